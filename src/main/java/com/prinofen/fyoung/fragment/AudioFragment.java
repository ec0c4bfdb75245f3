/*
 * Shows the audio home screen: a pull-to-refresh, paged list of audio items and a bottom bar that
 * plays a live radio stream through a bound PlayerService. onRefresh and the pull handler ask the
 * presenter created in onCreate for page 1, and onLoadMore asks for later pages. The HomeView
 * callbacks fill the adapter and keep its pageIndex and the load-more listener's hasMore flag in
 * step. initPlayer starts loadFm, whose result sets the stream address and station id and then
 * starts and binds the service; the connection callback and onClickPlay start, pause or resume
 * playback, asking for confirmation when not on Wi-Fi. A receiver registered from onStart to
 * onStop updates the play icon from playback broadcasts and, each minute, shows the current
 * program and stores it on the feedback button.
 */
package com.prinofen.fyoung.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PlayerState;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.audio.AudioCategoryActivity;
import com.prinofen.fyoung.activity.audio.AudioSearchActivity;
import com.prinofen.fyoung.activity.audio.FmIndexActivity;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.adapter.AudioFeedAdapter;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrDefaultHandler;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.FmResultEntity;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.AudioHomeData;
import com.prinofen.fyoung.entities.media.FmProgram;
import com.prinofen.fyoung.entities.media.FoucsImag;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.NetworkChecker;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.presenter.media.AudioHomeContract;
import com.prinofen.fyoung.presenter.media.AudioHomePresenter;
import com.prinofen.fyoung.presenter.media.FmModel;
import com.prinofen.fyoung.feed2.AudioHomeModel;
import com.prinofen.fyoung.service.PlayerService;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.QaPublishDialog;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.customview.SwipeRefreshLayout;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the list's item-click listener, the HomeView for its presenter, the refresh listener
 * and the click listener for the title bar and player buttons.
 */
public class AudioFragment extends BaseFragment implements View.OnClickListener, AudioHomeContract.HomeView, BaseListAdapter.OnItemClickListener<Audio>, SwipeRefreshLayout.OnRefreshListener {


	/**
	 * Created in onCreate, before any view exists, so onRefresh and the pull handler can always
	 * reach it; setPresenter leaves it unchanged.
	 */
	AudioHomeContract.HomePresenter homePresenter;

	private LinearLayoutManager layoutManager;

	/**
	 *
	 * @return the adapter position of the first visible item
	 */
	public int getFirstVisiblePosition() {
		// Valid only after initList has run during onViewCreated; before that layoutManager is
		// null.
		return layoutManager.findFirstVisibleItemPosition();
	}


	public static Bundle newArguments(int feedModelType, int lastFeedId, ArrayList<Audio> mAudios, int type,
			boolean hideStory) {
		// The type argument is stored under the key "position", so readers must use that key
		// rather than a key named after the parameter.
		Bundle args = new Bundle();
		args.putInt("FeedModelType", feedModelType);
		args.putInt("LastFeedId", lastFeedId);
		args.putInt("position", type);
		args.putBoolean("HideStory", hideStory);
		return args;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AudioHomeModel audioHomeModel = new AudioHomeModel();
		 // The presenter receives this fragment as its view and a fresh AudioHomeModel for its
		 // data.
		 homePresenter = new AudioHomePresenter(getContext(),this,"tick",audioHomeModel);
	}

	@Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_audio, container, false);
		return view;
	}

	@Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// initView must run first because it assigns ptrLayout, feedAdapter and loadMoreListener,
		// which the load callbacks use.
		initView(view);
		// The first page load is posted 200 ms later through the refresh layout, so it runs on the
		// UI thread after the view is set up.
		ptrLayout.postDelayed(new Runnable() {
			@Override
			public void run() {
				onRefresh();
			}
		},200);

	}

	private PtrFrameLayout ptrLayout;
	private RecyclerView feedList;
	private AudioFeedAdapter feedAdapter;
	private boolean firstLoad = true;
	private BaseListAdapter.LoadMoreScrollListener loadMoreListener;
	private View bottomPlayer;
	/**
	 * Zero until loadFm succeeds; the bottom player passes this value to FmIndexActivity, so a tap
	 * before the load finishes sends fmid 0.
	 */
	private int fmId;
	/**
	 * Holds the station list and program schedule from loadFm; it stays null until then, which the
	 * minute tick checks before reading it.
	 */
	private FmResultEntity fmResult;
	private List<FoucsImag> focusImages;

	@Override
	public void onRefresh() {
		// Always requests page 1; the pull handler in initRefreshLayout makes the same call.
		homePresenter.loadFirstPage(1);
	}

	@Override
	public void showLoading() {
		// Replaces the list with a single Audio whose id is -999, hides the load-more footer, ends
		// any pull-refresh animation and stops load-more until a later callback sets hasMore
		// again.
		Audio audio = new Audio();
		audio.setId(-999);
		List<Audio> emptyList = new ArrayList<>();
		emptyList.add(audio);

		feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
		feedAdapter.setData(emptyList);
		ptrLayout.refreshComplete();
		loadMoreListener.setHasMore(false);

	}

	@Override
	public void hideLoading() {
		ptrLayout.refreshComplete();
	}

	@Override
	public void showEmpty() {
		// Only the footer switches to its error state; the data already in the adapter stays.
		feedAdapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
	}

	@Override
	public void showHomeData(AudioHomeData audioHomeData, boolean hasMore) {
		// pageIndex is the page counter that onLoadMore increments, so a fresh first page resets it
		// to 1.
		feedAdapter.pageIndex=1;
		feedAdapter.pageCount=audioHomeData.getMaxPageIndex();
		// The data is replaced rather than appended, and hasMore then turns onLoadMore on or off
		// for the new list.
		feedAdapter.setData(audioHomeData.getAudiolist());
		loadMoreListener.setHasMore(hasMore);
		ptrLayout.refreshComplete();
	}

	@Override
	public void appendHomeData(AudioHomeData audioHomeData, boolean hasMore) {
		// A null response or an empty list appends nothing, but hasMore is still applied, so an
		// empty page with hasMore false stops further loading.
		if(audioHomeData!=null&&audioHomeData.getAudiolist().size()>0) {
			feedAdapter.appendData(audioHomeData.getAudiolist());
		}
		loadMoreListener.setHasMore(hasMore);
		feedAdapter.notifyDataSetChanged();
	}

	@Override
	public void showError() {
		// Only redraws the current data; the footer state is not changed here.
		feedAdapter.notifyDataSetChanged();
	}

	@Override
	public void setPresenter(AudioHomeContract.HomePresenter presenter) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btn_go_audiotype:
				AudioCategoryActivity.launch(getActivity(),hashCode());
				break;
			case R.id.btn_go_audiosearch:
				AudioSearchActivity.start(getActivity(),hashCode());
				break;
			case R.id.back_btn:
				finish();
				break;
			case R.id.bottom_player:
				Bundle bundle = new Bundle();
				bundle.putInt("fmid",fmId);
				FmIndexActivity.start(getActivity(),bundle);
				break;
			case R.id.muisc_button_play:
				onClickPlay(v);
				break;
			case R.id.muisc_button_qa:
				// Feedback requires login; when checkLogin returns false nothing more happens
				// here.
				if(ShuApplication.getInstance().checkLogin(getActivity())) {
					// The tag is the current program that the minute tick in PlayerReceiver
					// stores. It stays null until a tick finds a program covering the current
					// time, so an earlier tap only shows a toast.
					if(v.getTag()==null){
						ToastUtil.show("当前时段无节目播出");
						return;
					}
					final FmProgram program = (FmProgram) v.getTag();
					String programDate = "您对今日" + "\n节目"+program.getTitle() ;
					programDate+="的意见:";
					QaPublishDialog.Builder builder = new QaPublishDialog.Builder(getActivity());
					builder.setTitle("收听反馈")
							.setMessage(programDate)
							.setNegativeButton("取消", new QaPublishDialog.NegativeListener() {
								@Override
								public void onNegativeClick(QaPublishDialog dialog) {
									dialog.dismiss();
								}
							}).setPositiveButton("提交", new QaPublishDialog.PositiveListener() {
						@Override
						public void onPositiveClick(QaPublishDialog dialog, String content) {
							// The program's id is sent as the schedule id, together with its
							// station id and day string.
							submitFeedback(program.getFmid(),program.getId(),program.getYmd(),content);
							dialog.dismiss();
						}
					});
					QaPublishDialog qaPublishDialog = builder.create();
					qaPublishDialog.show();
				}
				break;
		}
	}



	/**
	 * Holds the first station's stream address. It stays empty until loadFm succeeds, and it is
	 * read when bindPlayerService builds its intent and when onClickPlay restarts the service's
	 * player.
	 */
	String mp3Url ="";

	private void bindPlayerService() {
		// Starting the service before binding keeps it running after unbindService in
		// onDestroyView, because a started service lives until it is stopped; the extras carry the
		// stream address and a liveStreaming flag of 1.
		Intent intent = new Intent(activity, PlayerService.class);
		intent.putExtra("mp3url", mp3Url);
		intent.putExtra("liveStreaming", 1);
		activity.startService(intent);
		// serviceBound records whether binding succeeded, so onDestroyView unbinds only what was
		// actually bound.
		serviceBound = activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	private PlayerService playerService;
	private boolean serviceBound;

	private ServiceConnection serviceConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder service) {
			// Runs once binding completes. Playback starts at once on Wi-Fi, or only after the
			// user confirms in a dialog.
			playerService = ((PlayerService.PlayerBinder) service).getService();
			// usePLPlayer is set to true before any choice is made, so onClickPlay skips its
			// restart branch even if the user declines here.
			playerService.usePLPlayer = true;
			if (new NetworkChecker().isWifi(getContext())) {
				playerService.startPLPlayback();
				playerService.usePLPlayer = true;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("当前为非WiFi环境");
				builder.setMessage("您确定要继续播放吗？");
				builder.setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playerService.startPLPlayback();
						playerService.usePLPlayer = true;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Declining stops all playback in the service, while usePLPlayer stays
						// true.
						playerService.stopAll();
						playerService.usePLPlayer = true;
					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			// Cleared so that onClickPlay returns early while the service is gone.
			playerService = null;
		}
	};

	private PLMediaPlayer mediaPlayer;

	public void onClickPlay(View view) {
		// Does nothing until the service is connected, which requires a successful loadFm.
		if (playerService == null) {
			return;
		}
		// When usePLPlayer is false, the service is restarted on the current stream address;
		// execution then continues to the player checks below either way.
		if (!playerService.usePLPlayer) {
			playerService.stopAll();
			playerService.mp3Url = mp3Url;
			if (new NetworkChecker().isWifi(getContext())) {
				playerService.startPLPlayback();
				playerService.usePLPlayer = true;
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("当前为非WiFi环境");
				builder.setMessage("您确定要继续播放吗？");
				builder.setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playerService.startPLPlayback();
						playerService.usePLPlayer = true;
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		}
		// With no player yet, playback starts directly on Wi-Fi or after confirmation; otherwise
		// the current player state decides between pause and resume.
		if (playerService.getPLMediaPlayer() == null) {
			if (new NetworkChecker().isWifi(getContext())) {
				playerService.startPLPlayback();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setTitle("当前为非WiFi环境");
				builder.setMessage("您确定要继续播放吗？");
				builder.setCancelable(true);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						playerService.startPLPlayback();

					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
				AlertDialog alertDialog = builder.create();
				alertDialog.show();
			}
		} else {
			// PLAYING or BUFFERING pauses playback and shows the play icon; PAUSED or RECONNECTING
			// resumes it and shows the pause icon; any other state leaves both playback and the
			// icon unchanged.
			if(   playerService.getPLMediaPlayer().getPlayerState() == PlayerState.PLAYING
					||playerService.getPLMediaPlayer().getPlayerState() == PlayerState.BUFFERING) {
				playerService.getPLMediaPlayer().pause();
				playButton.setImageResource(R.drawable.ic_fm_play);
			}
			else if(playerService.getPLMediaPlayer().getPlayerState()== PlayerState.PAUSED
					||playerService.getPLMediaPlayer().getPlayerState()== PlayerState.RECONNECTING){
				// Off Wi-Fi, resuming waits for the dialog; the icon changes only when the user
				// confirms, and cancelling leaves playback paused.
				if (new NetworkChecker().isWifi(getContext())) {
					playerService.resumePlayback();
					playButton.setImageResource(R.drawable.ic_fm_pause);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					builder.setIcon(android.R.drawable.ic_dialog_info);
					builder.setTitle("当前为非WiFi环境");
					builder.setMessage("您确定要继续播放吗？");
					builder.setCancelable(true);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							playerService.resumePlayback();
							playButton.setImageResource(R.drawable.ic_fm_pause);
						}
					});
					builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					AlertDialog alertDialog = builder.create();
					alertDialog.show();
				}
			}

		}
	}

	@Override
	public void onItemClick(int position, Audio item, int action, int width, BaseListAdapter.ClickInfo clickInfo) {
		// Opens the detail screen first, then logs an analytics event named AudioItemClick.
		openAudioDetail(position, item);
		MobclickAgent.onEvent(activity,"AudioItemClick");
	}

	/**
	 * 音乐详情
	 */
	private void openAudioDetail(int position, Audio audio) {
		// Passes the item's audio id, title, cover, narrator, mp3 address and tip under fixed
		// keys, which AudioDetailActivity must read by the same names.
		Bundle bundle = new Bundle();
		bundle.putInt("audioid", audio.getAudioId());
		bundle.putString("audio_title", audio.getTitle());
		bundle.putString("audio_cover", audio.getCoverUrl());
		bundle.putString("audio_narrator", audio.getNarrator());
		bundle.putString("audio_mp3url", audio.getPlayMp3());
		bundle.putString("audio_tip",audio.getTip());
		AudioDetailActivity.startDetailWithBundle(getActivity(), bundle,hashCode());

	}

	private ShuImageView musicIcon;
	private TextView musicDesc;
	private TextView musicName;
	private ImageView playButton, qaButton;

	private void initView(View view) {
		// Order matters: initRefreshLayout and initList create ptrLayout, feedAdapter and
		// loadMoreListener before any load is posted, and initPlayer runs last.
		initTitleBar(view);
		initRefreshLayout(view);
		initList(view);
		initPlayer(view);
	}

	private void initPlayer(View view) {
		musicIcon = (ShuImageView) view.findViewById(R.id.music_icon);
		musicIcon.setPlaceholderImage(R.drawable.fmlogo);
		musicDesc = (TextView) view.findViewById(R.id.music_desc);
		musicName = (TextView) view.findViewById(R.id.music_name);
		// If the layout uses marquee ellipsizing, the TextView must be selected for the program
		// title to scroll.
		musicDesc.setSelected(true);

		playButton = (ImageView) view.findViewById(R.id.muisc_button_play);
		playButton.setOnClickListener(this);

		qaButton = (ImageView) view.findViewById(R.id.muisc_button_qa);
		qaButton.setOnClickListener(this);

		bottomPlayer = view.findViewById(R.id.bottom_player);
		bottomPlayer.setOnClickListener(this);
		// Called only after all player views are found, because the asynchronous callback writes
		// to musicName and musicIcon.
		loadFm();
	}

	/**
	 * Loads the schedule from today through two days later, as the home screen does, and binds the
	 * player to the first station's address.
	 */
	private void loadFm() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		String beginTime = formatter.format(calendar.getTime());
		// Calendar.add rolls across month and year ends, so the end date is always two calendar
		// days after the begin date; for example, the 30th of a 31-day month gives the 1st of the
		// next month.
		calendar.add(Calendar.DATE, 2);
		new FmModel().loadFmByTime(beginTime, formatter.format(calendar.getTime()), new HttpCallback<FmResultEntity>() {
			@Override
			public void onSuccess(FmResultEntity fmListEntity, int code, Object param) {
				// A null or empty station list leaves fmId at 0, mp3Url empty and the service
				// unbound, so the play button then does nothing.
				if (fmListEntity == null || fmListEntity.getFmlist().size() == 0) {
					return;
				}
				fmResult = fmListEntity;
				// Only the first station supplies the id, address, name and logo.
				fmId = fmResult.getFmlist().get(0).getFmid();
				mp3Url = fmResult.getFmlist().get(0).getFmAddress();
				musicName.setText(fmResult.getFmlist().get(0).getFmName());
				musicIcon.setNetImageUrl(fmResult.getFmlist().get(0).getFmLogo());
				// The service is started and bound only once a station address is known.
				bindPlayerService();
			}

			// On failure nothing is updated: the bar keeps its placeholder logo and the service is
			// never bound.
			@Override
			public void onFailure(ShuHttpException e, Object param) {
			}
		});
	}

	private void initTitleBar(View view) {
		view.findViewById(R.id.btn_go_audiotype).setOnClickListener(this);
		view.findViewById(R.id.btn_go_audiosearch).setOnClickListener(this);
		view.findViewById(R.id.back_btn).setOnClickListener(this);
	}

	private void initRefreshLayout(View view) {
		ptrLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
		final ShuuuuRefreshHeader pullHeaderView = new ShuuuuRefreshHeader(getActivity());
		ptrLayout.setHeaderView(pullHeaderView);
		// A header that cannot be registered as a UI handler is reported as a ClassCastException
		// instead of the original exception.
		try {
			ptrLayout.addPtrUIHandler(pullHeaderView);
		} catch (Exception ex) {
			throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
		}
		ptrLayout.setPullToRefresh(true);
		// A pull reloads page 1 exactly as onRefresh does; showHomeData, showLoading or
		// hideLoading later call refreshComplete to end the animation.
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				homePresenter.loadFirstPage(1);
			}
		});
	}

	private void initList(View view) {
		feedList = (RecyclerView) view.findViewById(R.id.main_feed);
		// With no item animator, replacing the data through setData does not animate changed rows.
		feedList.setItemAnimator(null);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		feedList.setLayoutManager(layoutManager);
		feedAdapter = new AudioFeedAdapter(getContext(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		feedList.setAdapter(feedAdapter);
		feedAdapter.setItemClickListener(this);

		// Built on the same adapter whose pageIndex onLoadMore advances and showHomeData resets.
		loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, feedAdapter) {
			@Override
			public void onLoadMore() {
				// Each load-more bumps pageIndex and requests that page number. After a first page
				// (pageIndex 1), the next request is page 2.
				feedAdapter.pageIndex++;
				homePresenter.loadNextPage(feedAdapter.pageIndex);
			}
		};
		// Load-more stays off until showHomeData or appendHomeData passes hasMore.
		loadMoreListener.setHasMore(false);
		feedList.addOnScrollListener(loadMoreListener);

		feedList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}
		});
	}

	@Override
	public void onStart() {
		/**注册时间广播接收器*/
		IntentFilter intentFilter = new IntentFilter();
		// A new receiver is created on each start and unregistered in onStop, so registrations
		// stay balanced across start and stop cycles; ACTION_TIME_TICK is only delivered to
		// receivers registered in code, as here.
		playerReceiver = new PlayerReceiver();
		intentFilter.addAction("player_action");
		intentFilter.addAction(Intent.ACTION_TIME_TICK);//每分钟变化
		activity.registerReceiver(playerReceiver, intentFilter);
		super.onStart();
	}

	@Override
	public void onResume() {
		// The receiver is unregistered while the fragment is stopped, so on return the icon is
		// resynced from the player's real state.
		if (playerService != null && playerService.getPLMediaPlayer() != null) {
			if (playerService.getPLMediaPlayer().isPlaying()) {
				playButton.setImageResource(R.drawable.ic_fm_pause);
			} else if (!playerService.getPLMediaPlayer().isPlaying()) {
				playButton.setImageResource(R.drawable.ic_fm_play);
			}
		}
		super.onResume();

		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("AudioMainScreen");
	}

	@Override
	public void onStop() {
		//停止时，不需要接收广播
		activity.unregisterReceiver(playerReceiver);
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPageEnd("AudioMainScreen");
	}

	@Override
	public void onDestroyView() {
		// Unbinds only when binding succeeded; clearing playerService makes onClickPlay return
		// early. The started service itself is not stopped here.
		if (serviceBound) {
			activity.unbindService(serviceConnection);
			serviceBound = false;
			playerService = null;
		}
		super.onDestroyView();
	}


	private void submitFeedback(String fmid, int schedule, String ymd, final String question) {
		// uid comes from the application, and scheduleId is the program id passed in by the
		// feedback dialog.
		HttpRequest.post(ApiUrls.getFeedbackAddUrl())
				.addParam("uid", ShuApplication.getInstance().getUid())
				.addParam("scheduleId", schedule)
				.addParam("ymd", ymd)
				.addParam("fmid", fmid)
				.addParam("question", question)
				.enqueue(new NetCallback() {
					@Override
					public void onFailure(boolean isRequestSend, HttpResponse response, Exception e) {
						ToastUtil.show("反馈失败");
					}

					@Override
					public void onSuccess(boolean isFormCache, String json, HttpResponse response) {
						// The reply is parsed as a RepResult; code 0 counts as success, and any
						// other code shows the same failure toast as a network failure.
						RepResult<Object> result = GsonUtil.getInstance().getGson().fromJson(json, new TypeToken<RepResult<Object>>() {
						}.getType());
						if (result.getCode() == 0) {
							ToastUtil.show("反馈成功");
						} else {
							ToastUtil.show("反馈失败");
						}
					}
				});
	}

	private PlayerReceiver playerReceiver;

	class PlayerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null)
				return;
			// Only the two actions registered in onStart are delivered to this receiver.
			switch (intent.getAction()) {
				case "player_action":
					Bundle bundle = intent.getExtras();
					if (bundle != null && playerService != null && playerService.getPLMediaPlayer() != null) {
						// playstate 1 sets the pause icon and 2 sets the play icon, each only when
						// the player's isPlaying agrees; other values, and a missing key (read as
						// 0), change nothing.
						int playState = bundle.getInt("playstate");
						if(playState==1){
							if(  playerService.getPLMediaPlayer().isPlaying()) {
								playButton.setImageResource(R.drawable.ic_fm_pause);
							}
						}
						else if(playState==2){
							if( !playerService.getPLMediaPlayer().isPlaying() ) {
								(playButton).setImageResource(R.drawable.ic_fm_play);
							}
						}
					}
					break;
				case Intent.ACTION_TIME_TICK://每隔一分钟，更新UI
					// Finds the first program whose half-open range satisfies start <= now < end;
					// with programs 10:00–11:00 and 11:00–12:00, at exactly 11:00 only the second
					// matches.
					Date todayDate = new Date(System.currentTimeMillis());
					// Until loadFm succeeds there is no schedule, so the description and the
					// feedback tag stay unset.
					if (fmResult == null) {
						Log.e("ACTION_TIME_TICK", "fm_data=null");
						return;
					}
					if (fmResult.getPrograms() == null) {
						Log.e("ACTION_TIME_TICK", "fm_datagetPrograms=null");
						return;
					}
					for (int i = 0; i < fmResult.getPrograms().size(); i++) {
						// A program with a missing start or end time throws here; the error is
						// logged, that program is skipped, and the search goes on.
						try {
							Date startTime = fmResult.getPrograms().get(i).getStartTime();
							Date endTime = fmResult.getPrograms().get(i).getEndTime();
							if (startTime.getTime() <= todayDate.getTime() && todayDate.getTime() < endTime.getTime()) {
								musicDesc.setText("播放:" + fmResult.getPrograms().get(i).getTitle());
								// The feedback click reads this tag; if no program covers the
								// current time, the previous tag remains.
								qaButton.setTag(fmResult.getPrograms().get(i));
								break;
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
					break;
			}
		}
	}

}
