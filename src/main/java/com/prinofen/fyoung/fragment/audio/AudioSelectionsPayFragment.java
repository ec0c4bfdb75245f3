/*
 * Lets the user pick selection items of one audio that are unpaid and have a price, then sends the
 * picked ones to the payment screen. Pages load as in a plain paged list, but each page is first
 * filtered through the shared selections buffer, so only items with isPay 0 and a price above 0
 * reach the adapter. Taps toggle a row's check flag and adjust selectedCount, which also labels
 * the confirm button. The confirm button collects the checked rows' item ids and summed price and
 * starts AudioPayActivity. loadFirstPage resets the list, the count and the paging state;
 * loadNextPage appends the next filtered page.
 */
package com.prinofen.fyoung.fragment.audio;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.mine.AudioPayActivity;
import com.prinofen.fyoung.adapter.AudioSelectionsPayAdapter;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.AudioSelection;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.presenter.media.AudioSelectionModel;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter.LoadMoreScrollListener;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AudioSelectionsPayFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<AudioSelection>, SwipeRefreshLayout.OnRefreshListener{

	private AudioSelectionModel loader;

	private PtrFrameLayout refreshLayout;
	private  RecyclerView  recyclerView;//列表容器
	private  LinearLayoutManager layoutManager;//列表管理者
	private  AudioSelectionsPayAdapter adapter;
	private LoadMoreScrollListener loadMoreListener;


	/**
	 * Read from the arguments in onCreate. The id, cover and title are copied into the payment
	 * Bundle on confirm.
	 */
	private int audioId;
	private String audioTitle;
	private String audioNarrator;
	private String audioCover;
	/**
	 * Found in initTopBar and relabelled after each first-page load and each tap, so initTopBar
	 * has to run before any load completes; onViewCreated calls it first.
	 */
	private TextView confirmButton;


	/**
	 * Scratch buffer shared by both loaders. Each successful page clears it and refills it with
	 * that page's filtered rows before handing it to the adapter.
	 */
	private ArrayList<AudioSelection> selections = new ArrayList<>();

	/**
	 * Running number of checked rows. It is reset to 0 on a first-page load and moved by one on
	 * each tap.
	 */
	private int selectedCount = 0;

	public static Bundle newArguments(int audioId, int startPosition, ArrayList<Audio> audios, int audioSource, boolean isFavor){
		Bundle bundle = new Bundle();

		return bundle;
	}

	public int getFirstVisiblePosition(){
		return layoutManager.findFirstVisibleItemPosition();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, otherwise this line throws. Missing keys read as 0 or
		// null.
		this.audioId = getArguments().getInt("audioId");
		this.audioTitle = getArguments().getString("audioTitle");
		this.audioCover=getArguments().getString("audioCover");
		this.audioNarrator=getArguments().getString("audioNarrator");
		loader = new AudioSelectionModel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_selections_pay_list, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTopBar(view);

		initRefreshLayout(view);
		initList(view);

		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 200l);

	}

	/**
	 * Sets a fixed title and routes both the back and confirm buttons to onClick.
	 */
	private void initTopBar(View view) {
		((TextView) view.findViewById(R.id.top_title)).setText("选集选择");
		View back_btn= view.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		confirmButton=(TextView)view.findViewById(R.id.sure_btn);
		confirmButton.setOnClickListener(this);
	}

	/**
	 * Requests page 1, filters it, and replaces the adapter's rows, so a pull-to-refresh also
	 * drops every earlier check.
	 */
	public void loadFirstPage(){
		loader.loadAudioSelections(audioId,1, new HttpCallback<ArrayList<AudioSelection>>() {
			@Override
			public void onSuccess(ArrayList<AudioSelection> result, int what, Object extra) {
				selections.clear();
				// Example: rows with (isPay 1, price 3), (isPay 0, price 0) and (isPay 0, price 2)
				// leave only the last one in selections.
				for(int i=0;i<result.size();i++){
					if(result.get(i).getIsPay()==0){
						if(result.get(i).getPrice()>0){
							//未购买的付费集数
							selections.add(result.get(i));
						}
					}
				}

				adapter.getData().clear();
				adapter.appendData(selections);
				// The rows come back unchecked, so the running count starts again.
				selectedCount = 0;
				confirmButton.setText("确定(共"+selectedCount+"个选集)");
				// pageCount counts server pages, not filtered rows, so paging continues even when
				// a page filters down to nothing.
				int pageCount = (int) extra;
				adapter.pageIndex = 1;
				adapter.pageCount = pageCount;
				if(adapter.pageIndex >= adapter.pageCount){
					loadMoreListener.setHasMore(false);
				}else {
					loadMoreListener.setHasMore(true);
				}
				adapter.notifyDataSetChanged();

				refreshLayout.refreshComplete();
			}

			@Override
			public void onFailure(ShuHttpException error, Object extra) {
				refreshLayout.refreshComplete();
			}
		});

	}
	/**
	 * Replaces the list with a single AudioSelection with id -999, hides the load-more footer and
	 * turns load-more off.
	 */
	public void showPlaceholder() {
		AudioSelection audioSelection = new AudioSelection();
		audioSelection.setId(-999);
		ArrayList<AudioSelection> list = new ArrayList<>();
		list.add(audioSelection);
		adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
		adapter.setData(list);

		refreshLayout.refreshComplete();

		loadMoreListener.setHasMore(false);
	}

	/**
	 * Stops a scroll at the end from requesting a page beyond pageCount.
	 */
	public void loadNextPage() {
		if(adapter.pageIndex >= adapter.pageCount){
			loadMoreListener.setHasMore(false);
			return;
		}
		loader.loadAudioSelections(audioId, adapter.pageIndex + 1, new HttpCallback<ArrayList<AudioSelection>>() {
			@Override
			public void onSuccess(ArrayList<AudioSelection> result, int what, Object extra) {
				int pageCount = (int) extra;

				// Clearing first keeps the rows of the previous page from being appended a second
				// time.
				selections.clear();
				for(int i=0;i<result.size();i++){
					if(result.get(i).getIsPay()==0){
						if(result.get(i).getPrice()>0){
							//未购买的付费集数
							selections.add(result.get(i));
						}
					}
				}


				adapter.addData(selections, -1);
				adapter.pageCount = pageCount;
				// pageIndex advances only on success, so a failed request leaves it unchanged and
				// the same page is asked for again.
				adapter.pageIndex++;
				adapter.notifyDataSetChanged();

				// The full-page test uses result.size(), the count before filtering. A full page
				// whose rows were all filtered out therefore still keeps load-more on.
				if(adapter.pageIndex >= adapter.pageCount){
					loadMoreListener.setHasMore(false);
				}else if(result.size() < loader.getPageSize()){
					loadMoreListener.setHasMore(false);
				}else{
					loadMoreListener.setHasMore(true);
				}
				refreshLayout.refreshComplete();
			}

			@Override
			public void onFailure(ShuHttpException error, Object extra) {
				refreshLayout.refreshComplete();
			}
		});
	}
	/**
	 * The back button closes the screen. The confirm button scans every row held by the adapter,
	 * not just the visible ones, and builds the payment request from the checked rows.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back_btn){
			finish();
		}else if(id==R.id.sure_btn){
			//确认
			if(adapter!=null) {
				List<Integer> audioItemIds = new ArrayList<>();
				boolean checkHas = false;
				BigDecimal checkedPrice = BigDecimal.ZERO;
				for (int i = 0; i <adapter.getData().size(); i++) {
					if (adapter.getData().get(i).isCheck()) {
						audioItemIds.add(adapter.getData().get(i).getAudioitemid());
						checkHas = true;
						checkedPrice = checkedPrice.add(BigDecimal.valueOf(adapter.getData().get(i).getPrice()));
					}
				}
				// When no row is checked, nothing is started.
				if (checkHas) {
					Bundle bundle = new Bundle();
					bundle.putString("type", "1");
					bundle.putInt("audio_id", audioId);
					bundle.putString("audio_img", audioCover);
					bundle.putString("audio_title", audioTitle);
					// Count comes from the running total kept in onItemClick. The price is summed
					// in decimal from the checked rows, e.g. 5 becomes "5.0".
					bundle.putString("audio_num", "共" + selectedCount + "个选集");
					bundle.putString("audio_price", "" + checkedPrice);
					// The id list goes out as a comma-separated string: toString gives "[3, 7]",
					// and stripping the brackets leaves "3, 7", with the space kept.
					bundle.putString("audioItemIds", audioItemIds.toString().replace("[", "").replace("]", ""));
					AudioPayActivity.start(getActivity(), bundle);
				}
			}
		}
	}

	/**
	 * The check flag is flipped on the element that set returns, which is the one previously at
	 * position, and selectedCount moves with it.
	 */
	@Override
	public void onItemClick(int position, final AudioSelection audio, int type, int state, BaseListAdapter.ClickInfo info) {
		// Each tap flips the row's check flag and keeps selectedCount in step. Example: checking
		// two rows gives 2; unchecking one of them leaves 1.
		if(adapter.getData().get(position).isCheck()){
			//选中
			adapter.getData().set(position, audio).setCheck(false);
			selectedCount-=1;
		}else {
			//未选中
			adapter.getData().set(position, audio).setCheck(true);
			selectedCount+=1;
		}


		// Redrawing every row makes the new check state visible, and the button label is then
		// brought in line with the count.
		adapter.notifyDataSetChanged();

		confirmButton.setText("确定(共"+selectedCount+"个选集)");

	}

	/**
	 * The header serves as both the view and the UI handler; a handler registration failure is
	 * rethrown as a ClassCastException. A completed pull reloads and refilters from page 1.
	 */
	private void initRefreshLayout(View view) {
		//刷新视图
		refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
		ShuuuuRefreshHeader header = new ShuuuuRefreshHeader(getActivity());
		refreshLayout.setHeaderView(header);
		try {
			refreshLayout.addPtrUIHandler(header);
		}catch (Exception e){
			throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
		}
		refreshLayout.disableWhenHorizontalMove(true);
		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadFirstPage();
			}
		});

	}
	/**
	 * The item animator is off, so the redraw after each tap happens without animation. The
	 * load-more listener is registered on the RecyclerView, so scrolling near the end calls
	 * loadNextPage. The second scroll listener only delegates to its superclass.
	 */
	private void initList(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.main_feed);
		recyclerView.setItemAnimator(null);

		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		//列表适配器
		adapter = new AudioSelectionsPayAdapter(getContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		recyclerView.setAdapter(adapter);

		adapter.setItemClickListener(this);

		loadMoreListener = new LoadMoreScrollListener(layoutManager, adapter) {

			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		};
		recyclerView.addOnScrollListener(loadMoreListener);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);

			}
		});
	}

	/**
	 * The delayed first load and the pull gesture both go through loadFirstPage.
	 */
	@Override
	public void onRefresh() {
		loadFirstPage();
	}
}
