/*
 * Shows one audio item's detail screen: the item's own card, a paged list of replies, and actions
 * for liking, replying, deleting, sharing to WeChat, collecting, playing and reading the text
 * aloud. onCreate reads the item's fields from the arguments and builds the presenter, the WeChat
 * API and the speech synthesizer. onViewCreated binds the views and, after a short delay, asks the
 * presenter to load; the presenter answers through showTopic, showReplies and appendReplies. The
 * item's card is drawn as the adapter's footer, and its bind step refreshes the title, cover,
 * narrator, summary, mp3 address, price and pay flag. The share, collect, play and purchase
 * actions read those refreshed values later.
 */
package com.prinofen.fyoung.fragment.detail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.adapter.TopicReplyAdapter;
import com.prinofen.fyoung.activity.audio.AudioSelectionsActivity;
import com.prinofen.fyoung.activity.club.ReplyListActivity;
import com.prinofen.fyoung.activity.media.StoreAudioActivity;
import com.prinofen.fyoung.activity.mine.AudioPayActivity;
import com.prinofen.fyoung.activity.mine.VIPActivity;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.commonbase.ptr.PtrHandler;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.AudioDao;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.entities.diglogselect.Selectitem;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.entities.media.AudioTopic;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.feed2.AudioDetailModel;
import com.prinofen.fyoung.feed2.ReplyChildModel;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.post.ClubActionModel;
import com.prinofen.fyoung.post.PostOperations;
import com.prinofen.fyoung.presenter.media.AudioTopicContract;
import com.prinofen.fyoung.presenter.media.AudioTopicPresenter;
import com.prinofen.fyoung.service.PlayerService;
import com.prinofen.fyoung.util.BitmapCompressor;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.fyoung.widget.SelectListDialog;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the view side of AudioTopicContract and as the one click listener for the top bar, the
 * input bar, the item card and the reply rows, telling them apart by view id in onClick.
 */
public class AudioDetailFragment extends BaseFragment implements View.OnClickListener,
        AudioTopicContract.TopicView, BaseListAdapter.OnItemClickListener<AudioTopic> {
    /**
     * Read from the "audioid" argument; loadDetail does nothing while this is 0.
     */
    private int audioId;
    private SpeechSynthesizer mTts;
    private IWXAPI wxApi;
    /**
     * Pay flag copied from the loaded topic; 0 means unpaid, and openSelections passes it on
     * unless the user has a nonzero VIP level.
     */
    private int isPay = 0;
    private PtrFrameLayout refreshLayout;

    private RecyclerView recyclerView;

    /**
     * configureTts takes the cloud branch only when this equals "cloud"; any other value selects
     * the local engine.
     */
    private String engineType = "cloud";
    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;
    private LinearLayoutManager layoutManager;
    private TopicReplyAdapter adapter;
    AudioTopicContract.TopicPresenter topicPresenter;

    private EditText replyInput;
    private View replyInputBar, topBar, sendButton, backButton, shareButton;
    private ImageView readTxtIcon, replyButton, likeButton;
    private TextView titleText, likeCountText, newRepliesText, collectButton;
    private ShuImageView audioImage;
    /**
     * These start empty, but onCreate overwrites the first five with argument values, which can be
     * null when a key is absent, until the footer bind replaces them with the topic's values.
     */
    private String audioTitle = "", coverUrl = "", narrator = "", mp3Url = "", summary = "", tip = "";
    private double price = 0.00;
    private boolean isCollected = false;
    private AudioTopic topic;
    /**
     * Parent id for the next reply: 0 replies to the audio item itself, and a reply's id makes the
     * next reply a child of it; it is sent as "pid".
     */
    private int replyTargetId = 0;
    private String voiceName ="xiaoyan";
    /**
     * Only a nonzero init code is logged; success is silent.
     */
    private InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != 0) {
                Log.d("InitListener_onInit"
                        , "InitListener init() code = " + code);
            }
        }
    };
    /**
     * Set only after the purchase dialog has actually been shown, so later footer rebinds do not
     * open it again.
     */
    private boolean payPromptShown = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, or the first call throws.
        audioId = getArguments().getInt("audioid");
        audioTitle = getArguments().getString("audio_title");
        coverUrl = getArguments().getString("audio_cover");
        narrator = getArguments().getString("audio_narrator");
        mp3Url= getArguments().getString("audio_mp3url");
        tip = getArguments().getString("audio_tip");
        ReplyChildModel replyModel = new ReplyChildModel(audioId);
        AudioDetailModel detailModel = new AudioDetailModel(audioId);
        // Both models and the presenter are built around the same audioId; the presenter reports
        // back to this fragment as its view.
        topicPresenter = new AudioTopicPresenter(getContext(), this, "tick", detailModel, replyModel);
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", true);
        // mTts is null-checked before use in the read-aloud click, onPause and onDestroy.
        mTts = SpeechSynthesizer.createSynthesizer(activity, initListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_audio_detail, parent, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the postDelayed below, which posts on refreshLayout.
        initRefreshLayout(view);
        topBar = view.findViewById(R.id.top_bar);
        topBar.setOnClickListener(this);
        titleText = (TextView) view.findViewById(R.id.top_title);
        titleText.setText(audioTitle);
        replyInput = (EditText) view.findViewById(R.id.input);
        sendButton = view.findViewById(R.id.send);
        sendButton.setOnClickListener(this);
        shareButton = view.findViewById(R.id.audio_share_btn);
        shareButton.setOnClickListener(this);
        replyInputBar = view.findViewById(R.id.reply_input_bar);
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        // The adapter and load-more listener created here must exist before any presenter callback
        // arrives, since every callback uses them.
        initRecyclerView(view);
        // The 200 ms delay lets the view finish attaching before the first load starts.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadDetail();
            }
        }, 200);
    }

    /**
     * Shared by the first load, pull-to-refresh and a successful reply, so each of them reloads
     * the whole topic.
     */
    private void loadDetail() {
        if (audioId != 0) {
            topicPresenter.loadTopic(audioId);
        }
    }

    @Override
    public void showLoading() {
        getActivity().onBackPressed();
    }

    @Override
    public void hideLoading() {
        ToastUtil.showLong("加载失败，请稍后再试");
    }

    @Override
    public void showEmpty() {
        // Puts the list's load-more footer into its error state as well as showing a toast.
        adapter.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_ERROR);
        ToastUtil.showLong("加载失败，请稍后再试");
    }

    /**
     * Keeps the topic for the like and read-aloud actions, then installs a footer factory; the
     * fields are copied inside bindViewHolder, so they change when the footer is bound, not when
     * this method returns.
     */
    @Override
    public void showTopic(final AudioTopic mTopic) {
        topic = mTopic;
        adapter.setFooterFactory(new BaseListAdapter.FooterHolderFactory() {
            @Override
            public BaseListAdapter.FooterHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View item = inflater.inflate(R.layout.audio_detail_topic_content, parent, false);
                return new BaseListAdapter.FooterHolder(item);
            }
            @Override
            public void bindViewHolder(BaseListAdapter.FooterHolder holder) {
                // These overwrite the argument values from onCreate; sharing, collecting, playing
                // and the purchase dialog read these fields afterwards.
                audioTitle = mTopic.getTitle();
                narrator = mTopic.getNarrator();
                coverUrl = mTopic.getCoverUrl();
                summary = mTopic.getSummary();
                mp3Url = mTopic.getPlayMp3();
                price=mTopic.getPrice();
                isPay = mTopic.getIsPay();
                ((TextView) holder.itemView.findViewById(R.id.mytitle)).setText(audioTitle);
                titleText.setText(audioTitle);
                collectButton = (TextView) holder.itemView.findViewById(R.id.btn_down);

                // The collect label and isCollected come from the local audio table, not from the
                // server topic.
                AudioDao audioDao = new AudioDao();
                if(audioDao.hasAudio(audioId)){
                    collectButton.setText("已收藏");
                    isCollected = true;
                }else{
                    collectButton.setText("收藏");
                    isCollected = false;
                }

                ((TextView) holder.itemView.findViewById(R.id.narrator)).setText(narrator);

                audioImage = (ShuImageView) holder.itemView.findViewById(R.id.imgaudio);
                // The cover is only requested when the URL is non-null and non-empty; otherwise
                // the image view keeps whatever it showed.
                if (coverUrl != null && !coverUrl.isEmpty()) {
                    audioImage.setNetImageUrl(coverUrl);
                }
                TextView contentTxt = (TextView) holder.itemView.findViewById(R.id.audio_content_txt);
                TextView summaryTxt = (TextView) holder.itemView.findViewById(R.id.audio_summary_txt);
                holder.itemView.findViewById(R.id.btn_audiodetail_play).setOnClickListener(AudioDetailFragment.this);
                holder.itemView.findViewById(R.id.btn_audiodetail_down).setOnClickListener(AudioDetailFragment.this);
                contentTxt.setOnClickListener(AudioDetailFragment.this);
                summaryTxt.setText(mTopic.getSummary());
                contentTxt.setText(mTopic.getContent());
                replyButton = (ImageView) holder.itemView.findViewById(R.id.btn_audi_main_topic_reply);
                replyButton.setOnClickListener(AudioDetailFragment.this);
                likeButton = (ImageView) holder.itemView.findViewById(R.id.btn_audi_main_topic_reply_like);

                likeButton.setOnClickListener(AudioDetailFragment.this);
                if (mTopic.getIsliked() == 1) {
                    likeButton.setImageResource(R.drawable.reply_like_icon_selected);
                } else {
                    likeButton.setImageResource(R.drawable.reply_like_icon_norrmal);
                }
                likeCountText = (TextView) holder.itemView.findViewById(R.id.topic_reply_count);
                likeCountText.setText("获得 " + mTopic.getLikeCount() + " 次点赞");
                newRepliesText = (TextView) holder.itemView.findViewById(R.id.txt_newreplys);

                // The "new replies" label is visible once the list holds at least one reply and
                // invisible, still taking space, when it holds none.
                if(adapter.getData().size()>0){
                    newRepliesText.setVisibility(View.VISIBLE);
                }else{
                    newRepliesText.setVisibility(View.INVISIBLE);
                }

                readTxtIcon = (ImageView) holder.itemView.findViewById(R.id.ic_audiodetail_readtxt);
                holder.itemView.findViewById(R.id.btn_audiodetail_readtxt).setOnClickListener(AudioDetailFragment.this);
                // For example, price 9.9 with isPay 0 opens the purchase prompt on the first bind;
                // isPay 1 or price 0 never does.
                if(price>0&&isPay==0&&!payPromptShown){
                    promptPurchase();
                }
            }
        });
        // Redraws the list so the new footer factory gets bound.
        adapter.notifyDataSetChanged();
    }

    /**
     * A fresh load replaces the list. adapter.pageIndex holds the last loaded page and pageCount the
     * total it is compared with. For example, pageIndex 1 and pageCount 3 leaves pages 2 and 3 for
     * load-more. totalCount must be a non-null Integer, or the cast throws.
     */
    @Override
    public void showReplies(List<DetailReply> replies, Object totalCount) {
        adapter.getData().clear();
        adapter.appendData(replies);
        int pageCount = (int) totalCount;
        adapter.pageIndex = 1;
        adapter.pageCount = pageCount;
        adapter.notifyDataSetChanged();
        refreshLayout.refreshComplete();
        if(adapter.pageIndex>=adapter.pageCount){
            loadMoreListener.setHasMore(false);
        }else{
            loadMoreListener.setHasMore(true);
        }
    }

    @Override
    public void appendReplies(List<DetailReply> replies, Object totalCount) {
        int pageCount = (int) totalCount;
        adapter.addData(replies, -1);
        adapter.pageCount = pageCount;
        adapter.pageIndex++;
        adapter.notifyDataSetChanged();
        if(adapter.pageIndex>=adapter.pageCount){
            loadMoreListener.setHasMore(false);
        }else{
            loadMoreListener.setHasMore(true);
        }
        // Also ends a pull-to-refresh gesture if one is still showing.
        refreshLayout.refreshComplete();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Tells the player service to play (2) or pause (3) while text is read aloud
    private void  sendPlayerBroadcast (Context ct,int i){
        Intent intent = new Intent(PlayerService.ACTION_TO_SERVICE);
        intent.putExtra(PlayerService.EXTRA_ACTION,i);
        ct.sendBroadcast(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_bar:
                // Taps on the top bar scroll to the first item unless that item is already visible
                // with its top at screen y 0.
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                if (firstVisibleItem == 0) {
                    View topView = layoutManager.findViewByPosition(firstVisibleItem);
                    int[] location = new int[2];
                    topView.getLocationOnScreen(location);
                    if (location[1] == 0) {
                        break;
                    }
                }
                recyclerView.smoothScrollToPosition(0);
                break;
            case R.id.user_head:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    topicPresenter.onLoadMore();
                }
                break;
            case R.id.follow_btn:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    topicPresenter.onResume();
                }
                break;
            case R.id.btn_audi_topic_reply_like:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // Updates the reply first: flips its like flag and icon, then sends the
                    // request and restores the old flag if the request fails. For example, a liked
                    // reply (1) sends 0 and shows the normal icon.
                    final DetailReply des = (DetailReply) v.getTag();
                    final int prevLiked = des.getIsliked();
                    int isok = 0;
                    if (des.getIsliked() != 1) {
                        isok = 1;
                    }
                    des.setIsliked(isok);
                    if (isok == 1) {
                        ((ImageView) v).setImageResource(R.drawable.reply_like_icon_selected);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.reply_like_icon_norrmal);
                    }
                    ClubActionModel clubActionModel = new ClubActionModel();
                    // The third argument is 1 for a reply like here and 2 for the audio item's own
                    // like below.
                    clubActionModel.submitTargetAction(isok, des.getId(), 1, new HttpCallback() {
                        @Override
                        public void onFailure(ShuHttpException ex, Object tag) {
                            des.setIsliked(prevLiked);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(Object response, int totalPages, Object tag) {
                        }
                    });
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_audi_topic_reply:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // The tag must be an Integer reply id; it becomes the parent of the next reply
                    // sent.
                    replyTargetId = (int) v.getTag();
                    replyInputBar.setVisibility(View.VISIBLE);
                    replyInput.requestFocus();
                }
                break;
            case R.id.topic_child_more_count:
                // Opens the full reply thread, passing the parent reply's id, VIP level, time,
                // name, avatar and text.
                DetailReply p = (DetailReply) v.getTag();
                Bundle params = new Bundle();
                params.putInt("pid", p.getId());
                params.putInt("viplevel", p.getVlevel());
                params.putString("time", p.getCreateTime());
                params.putString("name", p.getUname());
                params.putString("headicon", p.getUlogo());
                params.putString("replytxt", p.getReplyContent());
                ReplyListActivity.start(getActivity(), params);
                break;
            case R.id.btn_audi_main_topic_reply:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // Resets the parent to 0 so the next reply goes to the audio item itself.
                    replyTargetId = 0;
                    replyInputBar.setVisibility(View.VISIBLE);
                    replyInput.requestFocus();
                }
                break;
            case R.id.detail_like:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    topicPresenter.onStop();
                }
                break;
            case R.id.btn_audi_main_topic_reply_like:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // Updates the item's like first, then undoes it on failure. For example, 5
                    // likes and not liked gives 6 and liked; 5 and liked gives 4; 0 and liked
                    // stays at 0 because the count never goes negative.
                    int val = 0;
                    int likeCount = topic.getLikeCount();
                    // Saved before the change so onFailure can restore both the count and the
                    // icon.
                    final int prevLikeCount = topic.getLikeCount();
                    final int prevTopicLiked = topic.getIsliked();
                    if (topic.getIsliked() != 1) {
                        val = 1;
                    }
                    if (val == 1) {
                        likeCount++;
                        likeButton.setImageResource(R.drawable.reply_like_icon_selected);
                    } else {
                        if (likeCount > 0) likeCount--;
                        likeButton.setImageResource(R.drawable.reply_like_icon_norrmal);
                    }
                    topic.setLikeCount(likeCount);
                    topic.setIsliked(val);
                    likeCountText.setText("获得 " + topic.getLikeCount() + " 次点赞");
                    ClubActionModel clubActionModel = new ClubActionModel();
                    clubActionModel.submitTargetAction(val, audioId, 2, new HttpCallback() {
                        @Override
                        public void onFailure(ShuHttpException ex, Object tag) {
                            topic.setLikeCount(prevLikeCount);
                            topic.setIsliked(prevTopicLiked);
                            likeButton.setImageResource(prevTopicLiked == 1 ? R.drawable.reply_like_icon_selected : R.drawable.reply_like_icon_norrmal);
                            likeCountText.setText("获得 " + topic.getLikeCount() + " 次点赞");
                        }

                        @Override
                        public void onSuccess(Object response, int totalPages, Object tag) {

                        }
                    });
                }
                break;
            case R.id.detail_menu:
                topicPresenter.onPause();
                break;
            case R.id.back_btn:
                // The back button goes through showLoading, which hands the press to the hosting
                // activity.
                showLoading();
                break;
            case R.id.send:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    MobclickAgent.onEvent(activity, "action_audio_reply");
                    // The reply text is sent as typed, including an empty string.
                    String content = replyInput.getText().toString();
                    sendReply(audioId, replyTargetId, content, 1);
                    // The keyboard is hidden and the input cleared right away, before the server
                    // answers, so a failed reply loses its text.
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(sendButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    replyInput.setText("");

                }
                break;
            case R.id.detail_favor:
                topicPresenter.onStart();
                break;
            case R.id.detail_reply:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    topicPresenter.submitReply(0, "");
                }
                break;
            case R.id.audio_share_btn:
                // Item id 0 shares to a WeChat chat and id 1 to the WeChat timeline, as chosen at
                // the scene line below.
                List<Selectitem> items = new ArrayList<Selectitem>();
                items.add(new Selectitem(0, "分享给微信联系人"));
                items.add(new Selectitem(1, "分享到微信朋友圈"));
                SelectListDialog.Builder builder2 = new SelectListDialog.Builder(getActivity());
                builder2.setTitle("内容分享").setItemListener(new SelectListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(SelectListDialog dialog, Selectitem selectitem) {
                        WXWebpageObject webpage = new WXWebpageObject();
                        // The shared page address is the share base URL with the audio id
                        // appended.
                        webpage.webpageUrl = ApiUrls.getShareAudioUrl() + audioId;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = audioTitle;
                        msg.description = narrator;
                        // The thumbnail comes from the cover image view, which is assigned only
                        // when the footer is bound.
                        Bitmap thumb = audioImage.getCachedBitmap();
                        msg.thumbData = BitmapCompressor.compressToJpeg(thumb, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransactionId("music"); // transaction字段用于唯一标识一个请求
                        req.message = msg;
                        req.scene = selectitem.getId() == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        // 调用api接口发送数据到微信
                        if (wxApi.sendReq(req)) {
                            Toast.makeText(getContext(), "分享成功", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                builder2.create(0, items).show();
                break;
            case R.id.btn_audiodetail_play:
                // Play passes an empty pay type; promptPurchase passes "1" for its selection path.
                openSelections("", audioTitle, coverUrl, narrator);
                break;
            case R.id.btn_audiodetail_down:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // Toggles the collected state: removes the row from the local table, or sets
                    // the label first and then saves the current fields through storeAudio.
                    if (isCollected) {
                        AudioDao audioDao = new AudioDao();
                        audioDao.deleteByAid(audioId);
                        isCollected = false;
                        collectButton.setText("收藏");
                        ToastUtil.show("取消收藏成功");
                    } else {
                        collectButton.setText("已收藏");
                        isCollected = true;
                        storeAudio(audioId, mp3Url, audioTitle, narrator, summary);
                    }
                }
                break;
            case R.id.btn_audiodetail_readtxt:
                // Returns from onClick entirely, so nothing else runs for this click.
                if (null == mTts) {
                    Toast.makeText(activity, "语音合成失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // While speaking, a tap stops the speech and tells the player to pause (3);
                // otherwise it sets up the engine, tells the player to play (2) and starts reading
                // the topic's content.
                if(mTts.isSpeaking()){
                    readTxtIcon.setImageResource(R.drawable.play_icon);
                    mTts.stopSpeaking();
                    sendPlayerBroadcast(getContext(),3);
                }else {
                    // Needs the topic loaded; before showTopic has run this field is null.
                    String text = topic.getContent();
                    configureTts();
                    sendPlayerBroadcast(getContext(),2);
                    int code = mTts.startSpeaking(text, new SynthesizerListener() {
                        @Override
                        public void onSpeakBegin() {

                        }

                        @Override
                        public void onSpeakPaused() {
                            sendPlayerBroadcast(getContext(),3);
                        }

                        @Override
                        public void onSpeakResumed() {

                        }

                        @Override
                        public void onBufferProgress(int i, int i1, int i2, String s) {

                        }

                        @Override
                        public void onSpeakProgress(int i, int i1, int i2) {

                        }

                        @Override
                        public void onCompleted(SpeechError speechError) {
                            // Runs on both normal completion and error, resetting the player and
                            // the icon either way.
                            sendPlayerBroadcast(getContext(),3);
                            readTxtIcon.setImageResource(R.drawable.play_icon);
                        }

                        @Override
                        public void onEvent(int i, int i1, int i2, Bundle bundle) {

                        }
                    });
                    // A nonzero start code sends 3 to undo the earlier 2, and the icon stays as it
                    // was; 0 switches the icon to stop.
                    if (code != 0) {
                        sendPlayerBroadcast(getContext(),3);
                        Toast.makeText(activity, "语音合成失败,错误码: " + code, Toast.LENGTH_SHORT).show();
                    } else {
                        readTxtIcon.setImageResource(R.drawable.stop_icon);
                    }
                }

                break;
            case R.id.club_feed_reply_del:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // A top-level reply is deleted with parent 0; the three child buttons below
                    // pass the parent's id and the child slot 0, 1 or 2 on screen.
                    int pid = (int) v.getTag();
                    showDeleteDialog(0, (int) v.getTag(),0);
                }
                break;
            case R.id.club_feed_child_reply_del1:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    DetailReply details1 = (DetailReply) v.getTag();
                    showDeleteDialog(details1.getReplyPid(), details1.getId(),0);
                }
                break;
            case R.id.club_feed_child_reply_del2:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    DetailReply details2 = (DetailReply) v.getTag();
                    showDeleteDialog(details2.getReplyPid(), details2.getId(),1);
                }
                break;
            case R.id.club_feed_child_reply_del3:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    DetailReply details3 = (DetailReply) v.getTag();
                    showDeleteDialog(details3.getReplyPid(), details3.getId(),2);
                }
                break;
        }
    }

    /**
     * Asks for confirmation, sends the request for replyId and, on success, updates the list
     * locally without reloading. Parent 0 removes the top-level reply with that id; a positive
     * parent rebuilds that reply's child array without the slot childIndex, chosen by button
     * position rather than by id.
     */
    private void showDeleteDialog(final int parentPid, final int replyId,final int childIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("删除");
        builder.setMessage("您确定要删除该内容吗？");
        builder.setCancelable(true);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        PostOperations postOperations = new PostOperations();
                        postOperations.likePost(replyId, new HttpCallback<String>() {
                            @Override
                            public void onSuccess(String response, int totalPages, Object tag) {
                                Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                                int i;
                                if (parentPid == 0) {
                                    for (i = 0; i < adapter.getData().size(); i++) {
                                        if (adapter.getData().get(i).getId() == replyId) {
                                            adapter.getData().remove(i);
                                            break;
                                        }
                                    }
                                }
                                if (parentPid > 0) {
                                    for (i = 0; i < adapter.getData().size(); i++) {
                                        if (adapter.getData().get(i).getId() == parentPid) {
                                            DetailReply[] dataReply = adapter.getData().get(i).getChildReply();
                                            // For example, three children with childIndex 1 keep
                                            // children 0 and 2, and the count becomes 2; a single
                                            // child leaves the array null and the count 0.
                                            int length = dataReply.length;
                                            int count = length;
                                            if (length > 1) {
                                                DetailReply[] childs = new DetailReply[length - 1];
                                                int k = 0;
                                                for (int j = 0; j < count; j++) {
                                                    if (j != childIndex) {
                                                        childs[k] = dataReply[j];
                                                        k++;
                                                    }
                                                }
                                                adapter.getData().get(i).setChildReply(childs);
                                                adapter.getData().get(i).setChildReplyCount(length - 1);
                                            } else {
                                                adapter.getData().get(i).setChildReplyCount(0);
                                                adapter.getData().get(i).setChildReply(null);
                                            }
                                            break;
                                        }
                                    }
                                }
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailure(ShuHttpException exception, Object tag) {
                                Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
        // Cancel only closes the dialog.
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * The cover and tip come from the fields rather than from the parameters, so they reflect the
     * last footer bind or the arguments.
     */
    private void storeAudio(int audioId, String mp3Url, String audioTitle, String narrator, String summary) {
        Audio audio = new Audio();
        audio.setAudioId(audioId);
        audio.setTitle(audioTitle);
        audio.setCoverUrl(coverUrl);
        audio.setPlayMp3(mp3Url);
        audio.setDesc(summary);
        audio.setNarrator(narrator);
        audio.setTip(tip);
        StoreAudioActivity.addToFavorites(audio);
    }

    /**
     * Starts the episode screen with the item's fields. audioIsPay is 1 for any user whose VIP
     * level is nonzero and is isPay otherwise, including when no user info is available.
     */
    private void openSelections(String payType, String audioTitle, String coverUrl, String narrator) {
        Bundle params = new Bundle();
        params.putInt("audioId", audioId);
        params.putString("audioTitle", audioTitle);
        params.putString("audioCover", coverUrl);
        params.putString("audioNarrator", narrator);
        params.putString("type", payType);
        MyUserInfo mInfo = ShuApplication.getInstance().getMyUserInfo();
        if (mInfo != null) {
            if (mInfo.getVlevel() != 0) {
                params.putInt("audioIsPay", 1);
            } else {
                params.putInt("audioIsPay", isPay);
            }
        } else {
            params.putInt("audioIsPay", isPay);
        }
        AudioSelectionsActivity.start(getActivity(), params);
    }

    /**
     * Posts the reply with targetType "2" and pid as the parent. A response code of 0 hides the
     * input bar and reloads the detail; any other code also hides it and shows a failure toast,
     * while a network error leaves the bar open.
     */
    private void sendReply(int id, int replyTargetId, String content, int type) {
        HttpRequest.post(ApiUrls.getReplyAddUrl())
                .addParam("targetId", id)
                .addParam("uid", ShuApplication.getInstance().getUid())
                .addParam("pid", replyTargetId)
                .addParam("targetType", "2")
                .addParam("content", content)
                .execute(new NetCallback() {
                    @Override
                    public void onSuccess(boolean isSucc, String respJsonStr, HttpResponse resp) {
                        Gson gson = GsonUtil.getInstance().getGson();
                        // The response is read only for its code; the payload type is left as
                        // Object.
                        RepResult<Object> mData = gson.fromJson(respJsonStr, new TypeToken<RepResult<Object>>
                                () {
                        }.getType());
                        if (mData.getCode() == 0) {
                            replyInputBar.setVisibility(View.GONE);
                            ToastUtil.show("评论成功");
                            loadDetail();
                        } else {
                            ToastUtil.show("评论失败");
                            replyInputBar.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(boolean isSuccess, HttpResponse response, Exception ex) {
                        ToastUtil.show("评论失败");
                    }
                });
    }

    /**
     * Uses the custom header both as the pull view and as its UI handler; pulling down calls
     * loadDetail, which reloads the topic.
     */
    private void initRefreshLayout(View view) {
        refreshLayout = (PtrFrameLayout) view.findViewById(R.id.ptrFrameLayout);
        ShuuuuRefreshHeader shuuuuRefreshHeader = new ShuuuuRefreshHeader(getActivity());
        refreshLayout.setHeaderView(shuuuuRefreshHeader);
        try {
            refreshLayout.addPtrUIHandler(shuuuuRefreshHeader);
        } catch (Exception e) {
            // Any exception from registering the header is rethrown as a ClassCastException.
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        // Horizontal drags do not start a refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDetail();
            }
        });
    }

    private void initRecyclerView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The fragment is handed to the adapter, and the third listener does nothing.
        adapter = new TopicReplyAdapter(getContext(), AudioDetailFragment.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        recyclerView.setAdapter(adapter);
        // With no item animator, the frequent notifyDataSetChanged calls redraw rows without
        // change animations.
        recyclerView.setItemAnimator(null);
        // Nested scrolling is turned off so the list does not pass its scroll to a parent.
        recyclerView.setNestedScrollingEnabled(false);
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager, adapter) {
            @Override
            public void onLoadMore() {
                // Stops paging once the last loaded page reaches the total. Otherwise it asks for
                // the page after adapter.pageIndex.
                if (adapter.pageIndex >= adapter.pageCount) {
                    loadMoreListener.setHasMore(false);
                    return;
                }
                topicPresenter.loadReplies(audioId, adapter.pageIndex + 1);
            }
        };
        // The listener only fires onLoadMore while setHasMore was last set to true.
        recyclerView.addOnScrollListener(loadMoreListener);
    }

    @Override
    public void onItemClick(int viewType, AudioTopic item, int position, int action, BaseListAdapter
            .ClickInfo clickInfo) {

    }

    /**
     * Nothing is stored here; the presenter is created in onCreate.
     */
    @Override
    public void setPresenter(AudioTopicContract.TopicPresenter presenter) {

    }


    /**
     * Stops any reading and resets the icon when the screen leaves the foreground; readTxtIcon
     * stays null until the footer has been bound, and then this step is skipped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(mTts!=null&&readTxtIcon!=null){
            readTxtIcon.setImageResource(R.drawable.play_icon);
            mTts.stopSpeaking();
        }
    }

    /**
     * Stops speech and releases the synthesizer, which is not used again after this.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mTts != null) {
            mTts.stopSpeaking();
            mTts.destroy();
        }
    }

    private static void logDebug(String msg) {
        Log.i("DetailLogTag", msg);
    }

    /**
     * Adds the current time in milliseconds to the type, giving "music" followed by the millis; a
     * null type gives just the millis.
     */
    private String buildTransactionId(final String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }

    /**
     * Returns true when the bar was already hidden, so nothing was consumed; otherwise hides it
     * and returns false.
     */
    public boolean hideReplyBar() {
        if (replyInputBar.getVisibility() == View.GONE) {
            return true;
        } else {
            replyInputBar.setVisibility(View.GONE);
            return false;
        }
    }

    /**
     * Must run before startSpeaking. Clearing "params" first resets earlier settings; the cloud
     * branch then sets the voice, speed, pitch and volume, and both branches set the stream, audio
     * focus, PCM format and the output file under external storage.
     */
    private void configureTts(){
        mTts.setParameter("params", null);
        if(engineType.equals("cloud")){
            mTts.setParameter("engine_type", "cloud");
            mTts.setParameter("tts_data_notify", "1");
            mTts.setParameter("voice_name", voiceName);
            mTts.setParameter("speed", "60");
            mTts.setParameter("pitch", "50");
            mTts.setParameter("volume", "50");
        }else {
            mTts.setParameter("engine_type", "local");
            mTts.setParameter("voice_name", "");
        }
        mTts.setParameter("stream_type", "3");
        mTts.setParameter("request_audio_focus", "true");
        mTts.setParameter("audio_format", "pcm");
        mTts.setParameter("tts_audio_path",
                Environment.getExternalStorageDirectory() + "/msc/tts.pcm");
    }

    /**
     * Only a logged-in user whose VIP level is 0 sees the purchase dialog, and only then is
     * payPromptShown set; with no user info nothing happens and the flag stays false, so a later
     * bind tries again.
     */
    private void promptPurchase() {
        MyUserInfo mInfo = ShuApplication.getInstance().getMyUserInfo();
        if (mInfo != null) {
            if (mInfo.getVlevel() == 0) {
                List<Selectitem> items = new ArrayList<Selectitem>();
                items.add(new Selectitem(2, "VIP 购买"));
                SelectListDialog.Builder builder = new SelectListDialog.Builder(getActivity());
                builder.setTitle("请选择购买类别").setItemListener(new SelectListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(SelectListDialog dialog, final
                    Selectitem selectitem) {
                        // Id 0 opens the pay screen for the whole set at the item's price, id 1
                        // opens the episode screen with pay type "1", and any other id opens the
                        // VIP screen.
                        if (selectitem.getId() == 0) {
                            Bundle params = new Bundle();
                            params.putString("type", "0");
                            params.putInt("audio_id", audioId);
                            params.putString("audio_img", coverUrl);
                            params.putString("audio_title", audioTitle);
                            params.putString("audio_num", "整套");
                            params.putString("audio_price", price + "");
                            params.putString("audioItemIds", "");
                            AudioPayActivity.start(getActivity(), params);
                        } else if (selectitem.getId() == 1) {
                            openSelections("1", audioTitle, coverUrl, narrator);
                        } else {
                            VIPActivity.start(getActivity(), 0, "");
                        }
                    }
                });
                builder.create(0, items).show();
                payPromptShown = true;
            }
        }
    }
}
