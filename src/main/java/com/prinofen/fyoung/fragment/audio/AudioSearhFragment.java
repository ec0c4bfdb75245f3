/*
 * Searches audios by the keyword in the input box and shows the results in a vertical list with
 * pull-to-refresh. onViewCreated wires the search button, the refresh header and the list, then
 * after 200 ms calls onRefresh, which runs search. A pull on the refresh layout and a tap on the
 * search button also run search. Each successful search replaces the contents of the shared audios
 * list and hands it to the adapter, and both success and failure end the refresh animation.
 * Tapping a row opens the detail screen with the row's fields packed into a Bundle.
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
import android.widget.EditText;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.adapter.AudioFeedAdapter;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.presenter.media.AudioRepository;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter.LoadMoreScrollListener;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;

import java.util.ArrayList;

public class AudioSearhFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<Audio>, SwipeRefreshLayout.OnRefreshListener{

	/**
	 * Created in onCreate, before onViewCreated schedules the first search, so it exists whenever
	 * search runs.
	 */
	private AudioRepository searchLoader;

	private PtrFrameLayout refreshLayout;
	private  RecyclerView  recyclerView;//列表容器
	private  LinearLayoutManager layoutManager;//列表管理者
	private  AudioFeedAdapter adapter;
	private LoadMoreScrollListener loadMoreListener;


	private int page;

	/**
	 * search clears and refills this same list before passing it to the adapter.
	 */
	private ArrayList<Audio> audios = new ArrayList<>();

	private EditText searchInput;
	public static Bundle newArguments(int audioId, int startPosition, ArrayList<Audio> audios, int audioSource, boolean isFavor){
		Bundle bundle = new Bundle();

		return bundle;
	}

	/**
	 * layoutManager is only assigned in initList, so calling this before onViewCreated throws a
	 * NullPointerException.
	 */
	public int getFirstVisiblePosition(){
		return layoutManager.findFirstVisibleItemPosition();
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchLoader = new AudioRepository();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_audio_search, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);
		initRefreshLayout(view);
		initList(view);

		// Posting to the refresh layout defers the first search by 200 ms, until after the setup
		// calls above have run.
		refreshLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		}, 200l);

	}

	public void initView(View view){
		View  search= view.findViewById(R.id.btn_search);
		search.setOnClickListener(this);
		searchInput = (EditText) view.findViewById(R.id.edit_search_key);
	}
	/**
	 * Reads the current text and passes 0 as the second argument. On success the old rows are
	 * dropped and replaced, not appended, so results of two searches never mix. On failure the
	 * list keeps its previous rows.
	 */
	public void search(){
		String key = searchInput.getText().toString();
		searchLoader.searchAudios(key, 0, new HttpCallback<ArrayList<Audio>>() {
			@Override
			public void onSuccess(ArrayList<Audio> result, int what, Object extra) {
				audios.clear();
				audios.addAll(result);
				adapter.setData(audios);
				adapter.notifyDataSetChanged();

				// Both callbacks call refreshComplete, so the header stops on success and on
				// failure.
				refreshLayout.refreshComplete();

			}

			@Override
			public void onFailure(ShuHttpException error, Object extra) {
				refreshLayout.refreshComplete();
			}
		});
	}
	public void loadMore(){
		
	}

	/**
	 * Swaps the list for a single Audio with id -999, hides the load-more footer and tells the
	 * scroll listener there is nothing more to load.
	 */
	public void showPlaceholder() {
		Audio addedEntity = new Audio();
		addedEntity.setId(-999);
		ArrayList<Audio> list = new ArrayList<>();
		list.add(addedEntity);
		adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
		adapter.setData(list);

		refreshLayout.refreshComplete();

		loadMoreListener.setHasMore(false);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.btn_search){
			search();
		}
	}



	@Override
	public void onItemClick(int position, final Audio audio, int type, int state, BaseListAdapter.ClickInfo info) {
		openDetail(position, audio);
	}

	/**
	 * Copies the row's id, title, cover, narrator and mp3 URL into a Bundle and passes this
	 * fragment's hashCode as the third argument.
	 */
	private void openDetail(int position, Audio audio) {
		Bundle bundle = new Bundle();
		bundle.putInt("audioid", audio.getAudioId());
		bundle.putString("audio_title", audio.getTitle());
		bundle.putString("audio_cover", audio.getCoverUrl());
		bundle.putString("audio_narrator", audio.getNarrator());
		bundle.putString("audio_mp3url", audio.getPlayMp3());

		AudioDetailActivity.startDetailWithBundle(getActivity(), bundle, this.hashCode());
	}

	/**
	 * The header is both the visible header view and a UI handler. If registering it as a handler
	 * throws, the exception is rethrown as a ClassCastException with a fixed message. A completed
	 * pull runs search.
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
		refreshLayout.setPtrHandler(new com.prinofen.fyoung.commonbase.ptr.PtrHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				search();
			}
		});

	}
	/**
	 * The item animator is switched off, so notifyDataSetChanged redraws rows without animation.
	 * The load-more listener built here calls loadMore when it fires.
	 */
	private void initList(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.main_feed);
		recyclerView.setItemAnimator(null);

		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(OrientationHelper.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		//列表适配器
		adapter = new AudioFeedAdapter(getContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		recyclerView.setAdapter(adapter);

		adapter.setItemClickListener(this);

		loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, adapter) {

			@Override
			public void onLoadMore() {
				loadMore();
			}
		};
	}

	/**
	 * The delayed first load and the refresh callback share the search button's path.
	 */
	@Override
	public void onRefresh() {
		search();
	}
}
