/*
 * Lists the selection items of one audio page by page, and plays a tapped item or sends the user
 * to the VIP screen. onCreate reads the audio's id, title, cover, narrator and paid flag from the
 * arguments. onViewCreated builds the top bar, refresh layout and list, then after 200 ms calls
 * onRefresh. loadFirstPage replaces the adapter's rows with page 1. loadNextPage, fired by the
 * scroll listener near the end of the list, appends page pageIndex + 1. Both keep the paging state
 * in the adapter's pageIndex and pageCount fields and switch the load-more listener on or off to
 * match.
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
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.audio.MusicPlayerActivity;
import com.prinofen.fyoung.activity.mine.VIPActivity;
import com.prinofen.fyoung.adapter.AudioSelectionsAdapter;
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

import java.util.ArrayList;

public class AudioSelectionsFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<AudioSelection>, SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Created in onCreate and used with audioId for every page request.
	 */
	private AudioSelectionModel loader;

	private PtrFrameLayout refreshLayout;
	private  RecyclerView  recyclerView;//列表容器
	private  LinearLayoutManager layoutManager;//列表管理者
	private  AudioSelectionsAdapter adapter;
	private LoadMoreScrollListener loadMoreListener;
	/**
	 * Set from the arguments in onCreate. The cover and narrator are later copied into the player
	 * Bundle for each tapped row.
	 */
	private int audioId;
	private String audioTitle;
	private String audioNarrator;
	private String audioCover;


	private ArrayList<Audio> selections = new ArrayList<>();

	/**是否已付费 1是，0否*/
	private int isPay = 0;

	public static Bundle newArguments(int audioId, int startPosition, ArrayList<Audio> audios, int audioSource, boolean isFavor){
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * Only valid after initList has assigned layoutManager; earlier calls throw a
	 * NullPointerException.
	 */
	public int getFirstVisiblePosition(){
		return layoutManager.findFirstVisibleItemPosition();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() must be non-null, otherwise this line throws. Keys missing from the
		// Bundle read as 0 for ints and null for strings.
		this.audioId = getArguments().getInt("audioId");
		this.audioTitle = getArguments().getString("audioTitle");
		this.audioCover=getArguments().getString("audioCover");
		this.audioNarrator=getArguments().getString("audioNarrator");

		// A value of 1 makes every loaded row count as paid. Any other value, including a missing
		// key, leaves each row's own flag as it is.
		this.isPay = getArguments().getInt("audioIsPay");
		loader = new AudioSelectionModel();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_audio_list, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initTopBar(view);

		initRefreshLayout(view);
		initList(view);

		// Posting to the refresh layout defers the first load by 200 ms, until after the list and
		// refresh setup above have run.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 200l);

	}

	/**
	 * Sets a fixed title and routes the back button to onClick, which finishes the screen.
	 */
	private void initTopBar(View view) {
		((TextView) view.findViewById(R.id.top_title)).setText("点播选集");
		View back_btn= view.findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}

	/**
	 * Requests page 1 and replaces the adapter's rows instead of appending, so a pull-to-refresh
	 * starts the list and the page counter over from the beginning.
	 */
	public void loadFirstPage(){
		loader.loadAudioSelections(audioId,1, new HttpCallback<ArrayList<AudioSelection>>() {
			@Override
			public void onSuccess(ArrayList<AudioSelection> result, int what, Object extra) {

				// When the whole audio is paid, each row is forced to paid before display, so
				// onItemClick plays it without looking at its price.
				if(AudioSelectionsFragment.this.isPay==1) {
					for (int i = 0; i < result.size(); i++) {
						result.get(i).setIsPay(1);
					}
				}

					// Clearing the adapter's own list before appendData drops the rows from
					// earlier pages.
					adapter.getData().clear();
					adapter.appendData(result);
				// extra carries the last page number and must be an Integer. Example: pageCount 3
				// keeps load-more on after page 1, while pageCount 1 or 0 turns it off immediately.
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
	 * tells the scroll listener there is nothing more to load.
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

	public void loadNextPage() {
		// Stops a scroll at the end from requesting a page past pageCount.
		if(adapter.pageIndex >= adapter.pageCount){
			loadMoreListener.setHasMore(false);
			return;
		}
		// The page number sent is one past pageIndex; pageIndex itself changes only in onSuccess.
		loader.loadAudioSelections(audioId, adapter.pageIndex + 1, new HttpCallback<ArrayList<AudioSelection>>() {
			@Override
			public void onSuccess(ArrayList<AudioSelection> result, int what, Object extra) {
				int pageCount = (int) extra;

				if(AudioSelectionsFragment.this.isPay==1) {
					for (int i = 0; i < result.size(); i++) {
						result.get(i).setIsPay(1);
					}
				}

				adapter.addData(result, -1);
				adapter.pageCount = pageCount;
				// currentPage advances only after a successful page. Example: currentPage 2,
				// pageCount 3 requests page 3, then 3 >= 3 turns load-more off. A failed request
				// leaves currentPage unchanged, so the same page is asked for again.
				adapter.pageIndex++;
				adapter.notifyDataSetChanged();


				// Load-more stays on only if pages remain and this page came back full. Example:
				// if getPageSize returns 20, a page of 12 rows turns it off even when pageCount
				// says more pages exist.
				if(adapter.pageIndex >= adapter.pageCount){
					loadMoreListener.setHasMore( false);
				}else if(result.size() < loader.getPageSize()){
					loadMoreListener.setHasMore( false);
				}else{
					loadMoreListener.setHasMore( true);
				}
				// Both callbacks call refreshComplete, so the header stops whether the page
				// arrived or not.
				refreshLayout.refreshComplete();
			}

			@Override
			public void onFailure(ShuHttpException error, Object extra) {
				refreshLayout.refreshComplete();
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.back_btn){
			finish();
		}
	}

	private void onItemChanged(int position, AudioSelection audio) {
	}

	/**
	 * Acts only when the login check returns true. An unpaid row with a positive price opens the
	 * VIP screen if a second login check passes, and then closes this screen either way. An unpaid
	 * free row and a paid row both start the player with the same Bundle layout: the row's URL and
	 * name plus the audio's cover and narrator.
	 */
	@Override
	public void onItemClick(int position, final AudioSelection audio, int type, int state, BaseListAdapter.ClickInfo info) {

		if(ShuApplication.getInstance().checkLogin(getActivity())){

			Bundle bundle = new Bundle();
			if(audio.getIsPay()==0) {
				//未购买
				if(audio.getPrice()>0){
					//收费未购买
					//跳转到VIP页面
					if(ShuApplication.getInstance().checkLogin(getActivity())){
						VIPActivity.start(getActivity(), 0, "");
					}
					// finish() runs whether or not the VIP screen was started.
					finish();
				}else {
					//免费播放
					bundle.putString("mp3url", audio.getItemurl());
					bundle.putString("audioTitle", audio.getItemname());
					bundle.putString("audioCover", audioCover);
					bundle.putString("audioNarrator", audioNarrator);
					MusicPlayerActivity.start(getActivity(), bundle);
				}
			}else {
				//已购买
				bundle.putString("mp3url", audio.getItemurl());
				bundle.putString("audioTitle", audio.getItemname());
				bundle.putString("audioCover", audioCover);
				bundle.putString("audioNarrator", audioNarrator);
				MusicPlayerActivity.start(getActivity(), bundle);
			}
		}

	}

	/**
	 * The header serves as both the view and the UI handler; a handler registration failure is
	 * rethrown as a ClassCastException. A completed pull reloads from page 1.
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
	 * The item animator is off, so notifyDataSetChanged redraws rows without animation. The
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
		adapter = new AudioSelectionsAdapter(getContext(), new View.OnClickListener() {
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
