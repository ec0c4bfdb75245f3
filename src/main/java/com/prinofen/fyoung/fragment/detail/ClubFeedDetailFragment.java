/*
 * Shows one club feed post with its replies in a pull-to-refresh list and handles the actions on
 * it: liking, following, sharing to WeChat, replying, deleting, and opening images, profiles or
 * child-reply lists. loadFeedDetail fetches the post into feedData and binds it as the adapter's
 * footer through bindFeedData; only after that succeeds does loadReplies fetch page 1 of the
 * replies, and loadMoreReplies appends later pages as the list scrolls. A single onClick
 * dispatches by view id for the fragment's own views, the footer holder's views and views tagged
 * with reply objects. After likes, deletions and replies it writes the feed id and change codes
 * into static fields of MyFeedActivity and ClubFeedFragment. The like and reply-count handlers use
 * replyCountText and likeCountText, which only the footer holder's constructor assigns, so the
 * footer must have been built before they run.
 */
package com.prinofen.fyoung.fragment.detail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.account.FriendInfoActivity;
import com.prinofen.fyoung.activity.account.MyFeedActivity;
import com.prinofen.fyoung.activity.club.BigImgActivity;
import com.prinofen.fyoung.activity.club.ReplyListActivity;
import com.prinofen.fyoung.adapter.TopicReplyAdapter;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.commonbase.ptr.PtrFrameLayout;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.club.ClubFeedDetailData;
import com.prinofen.fyoung.entities.diglogselect.Selectitem;
import com.prinofen.fyoung.entities.media.AudioTopic;
import com.prinofen.fyoung.entities.media.DetailReply;
import com.prinofen.fyoung.fragment.ClubFeedFragment;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.netnew.http.NetRequest;
import com.prinofen.fyoung.post.ClubActionModel;
import com.prinofen.fyoung.post.ClubFollowModel;
import com.prinofen.fyoung.post.ClubPostModel;
import com.prinofen.fyoung.post.PostOperations;
import com.prinofen.fyoung.util.BitmapCompressor;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.SelectListDialog;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.fyoung.widget.ShuuuuRefreshHeader;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Needs an argument bundle holding the int "feedid", and a layout with top_bar, back_btn, input,
 * send, feed_del_btn, reply_input_bar, ptrFrameLayout and recycler_view, since onViewCreated looks
 * each of them up and attaches listeners without null checks.
 */
public class ClubFeedDetailFragment extends BaseFragment implements View.OnClickListener, BaseListAdapter.OnItemClickListener<AudioTopic>{
    private View backButton;//返回按钮
    private View topBar;
    private PtrFrameLayout refreshLayout;
    private EditText replyInput;
    private View replyInputBar,sendButton,shareBar,followBar,moreBar;
    private TextView replyCountText,likeCountText;
    private RecyclerView recyclerView;
    private TopicReplyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ShuImageView headImage;
    private TextView titleText;
    private String pendingText = "";
    /**
     * Starts as an empty object and is replaced by each successful loadFeedDetail; loadReplies
     * keeps the reply list inside this object and hands that same list to the adapter, and the
     * like, follow, share and delete handlers all read and update it.
     */
    private ClubFeedDetailData feedData = new ClubFeedDetailData();
    private boolean isRefreshing = false;
    private ClubPostModel feedApi;
    /**
     * Read once in onCreate and used for every request, for the share link and for the static
     * result fields written after likes, deletions and replies.
     */
    private int feedId;
    /**
     * Created in initRecyclerView; loadReplies and loadMoreReplies switch its has-more flag so
     * scrolling stops requesting pages once the last page is loaded.
     */
    private BaseListAdapter.LoadMoreScrollListener loadMoreListener;
    private View deleteButton;
    private boolean isLoading;
    private boolean hasMore;
    /**
     * Sent by postReply as the pid. It is 0 for a reply to the post itself (set by
     * btn_club_feed_reply) and a reply's id when btn_audi_topic_reply was tapped, taken from that
     * view's integer tag.
     */
    private int replyTargetId = 0;//回复的id
    private IWXAPI wxApi;
    int childPosition = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shared by loadFeedDetail, loadReplies and loadMoreReplies.
        feedApi  = new ClubPostModel(0);
        Bundle bundle = getArguments();
        // getArguments returns null when no bundle was set, and then this line throws a
        // NullPointerException; a missing key gives feedId 0.
        feedId = bundle.getInt("feedid");
        // The third argument asks the WeChat SDK to check the app signature; the handle is later
        // used only in the share dialog's sendReq.
        wxApi = WXAPIFactory.createWXAPI(getActivity(),"YOUR_WX_APP_ID",true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_club_feed_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first because refreshLayout is assigned here and used at the end of this method
        // to schedule the first load.
        initRefreshLayout(view);

        topBar = view.findViewById(R.id.top_bar);
        topBar.setOnClickListener(this);
        backButton = view.findViewById(R.id.back_btn);//返回按钮
        backButton.setOnClickListener(this);

        replyInput = (EditText)view.findViewById(R.id.input);//回复框文本框
        sendButton = view.findViewById(R.id.send);//发送
        sendButton.setOnClickListener(this);

        deleteButton = view.findViewById(R.id.feed_del_btn);//删除按钮
        deleteButton.setOnClickListener(this);

        replyInputBar = view.findViewById(R.id.reply_input_bar);//回复框
        backButton = view.findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);
        initRecyclerView(view);


        //加载数据
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadFeedDetail();
            }
        },200);
    }

    public void refresh(){
        // Public entry for a full reload: post details, then page 1 of the replies.
        loadFeedDetail();
    }

    /**加载地板数据**/
    private void loadFeedDetail(){
        // On success the new object replaces feedData before binding, so the reply list cleared
        // and refilled by loadReplies belongs to the fresh data. On failure nothing is redrawn and
        // the replies are not reloaded.
        feedApi.loadFeedDetail(feedId, new HttpCallback<ClubFeedDetailData>() {
            @Override
            public void onSuccess(ClubFeedDetailData result, int respcod, Object args) {
                feedData = result;
                bindFeedData(result);

                // Always reloads replies from page 1 with mode 1 and newLoad true, so a
                // pull-to-refresh discards any pages appended by load-more.
                loadReplies(true, feedId,1);
            }

            @Override
            public void onFailure(ShuHttpException e, Object args) {
            }
        });
        // Runs as soon as the request is issued, so the pull-to-refresh header closes without
        // waiting for the response.
        refreshLayout.refreshComplete();
    }
    /**加载回复**/
    private void loadReplies(final boolean newLoad, int fid, int mode){
        // Always asks for page 1 with ApiUrls.pageSize entries; the callback's args carries the
        // total page count as an Integer, which the cast below relies on.
        feedApi.loadTopicReplies(fid, mode, 1, ApiUrls.pageSize, new HttpCallback<List<DetailReply>>() {
            @Override
            public void onSuccess(List<DetailReply> result, int respcod, Object args) {
                // newLoad true empties the list first so a reload does not stack page 1 on top of
                // older pages.
                if(newLoad) {
                    feedData.getDetailReplylist().clear();
                }
                feedData.getDetailReplylist().addAll(result);
                adapter.setData(feedData.getDetailReplylist());
                int pageCount = (Integer)args;
                // pageIndex is reset to 1 because page 1 was just loaded. With pageCount 3 the
                // check below leaves hasMore true; with pageCount 1 it turns loading off.
                adapter.pageIndex = 1;
                adapter.pageCount = pageCount;
                adapter.notifyDataSetChanged();
                refreshLayout.refreshComplete();

                //如果加载完毕
                if (adapter.pageIndex >= adapter.pageCount)
                    loadMoreListener.setHasMore(false);
                else
                    loadMoreListener.setHasMore(true);
            }

            @Override
            public void onFailure(ShuHttpException e, Object args) {
                refreshLayout.refreshComplete();
            }
        });
        // Called again right after the request is issued, in addition to the calls inside both
        // callbacks.
        refreshLayout.refreshComplete();
    }

    public void goBack() {
        getActivity().onBackPressed();
    }

    public void showContentMissing (){
        // Shows a long toast and then leaves the screen through the activity's back handling.
        ToastUtil.showLong("内容不存在");
        goBack();
    }
    /**显示保存结果**/
    public void showSaveResult(final String path) {
        // Posts to the UI thread so it can be called from a worker thread; a null or empty path
        // shows the failure toast instead of the path.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if(!TextUtils.isEmpty(path)){
                    ToastUtil.show("已保存到" + path);
                } else{
                    ToastUtil.show("保存失败");
                }
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Most branches that change data first pass
        // ShuApplication.checkLogin and do nothing when it returns false.
        switch (v.getId()) {
            case R.id.btn_club_feed_share:
                // Item ids matter: the selection listener sends to the timeline when the id is 1
                // and to a chat otherwise.
                final List<Selectitem> items2 = new ArrayList<>();
                items2.add(new Selectitem(0,"分享给微信联系人"));
                items2.add(new Selectitem(1,"分享到微信朋友圈"));
                SelectListDialog.Builder dialogbuilder = new SelectListDialog.Builder(getActivity());
                dialogbuilder.setTitle("内容分享").setItemListener(new SelectListDialog.ItemSelectListener() {
                    @Override
                    public void onItemSelected(SelectListDialog dialog, Selectitem item) {

                        WXWebpageObject webpage = new WXWebpageObject();
                        // The shared link is the share base URL with the numeric feed id appended,
                        // e.g. base + 57 for feed 57.
                        webpage.webpageUrl = ApiUrls.getShareFeedUrl() + feedId;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = "示例应用";
                        String des = null;
                        // Text over 45 characters is cut to its first 44 (a 100-character post
                        // gives 44 characters); text of 45 or fewer goes in whole; with no text
                        // the author's name plus a fixed phrase is used.
                        if(feedData.getContentTxt() != null){
                            if(feedData.getContentTxt().length()>45)
                                des = feedData.getContentTxt().substring(0,44);
                            else
                                des = feedData.getContentTxt();
                        }else{
                            des = feedData.getUserName() + "发布的最新动态";
                        }
                        msg.description = des;
                        // The bundled icon is decoded, compressed to JPEG bytes for thumbData and
                        // then recycled, since only the bytes are sent.
                        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_app_icon);
                        msg.thumbData = BitmapCompressor.compressToJpeg(thumb,true);
                        thumb.recycle();
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // A type prefix plus the current time in milliseconds gives each request
                        // its own transaction string.
                        req.transaction = createTransactionId("webpage");
                        req.message = msg;
                        req.scene = item.getId() == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                        // The success toast depends only on sendReq's return value, and the dialog
                        // is dismissed whatever that value is.
                        if (wxApi.sendReq(req)) {
                            Toast.makeText(getContext(),"分享成功",Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                        }
                });
                // The dialog is built with 0 and the two items and shown at once.
                Dialog shareDialog2 = dialogbuilder.create(0,items2);
                shareDialog2.show();
                break;
            case R.id.back_btn:
                goBack();
                break;
            case R.id.send:
                // Records an analytics event before sending; the text is sent as typed, with no
                // check for empty input.
                MobclickAgent.onEvent(activity,"action_club_reply");
                String replyContent = replyInput.getText().toString();
                // Sends the reply for this feed with the current replyTargetId as parent; the
                // keyboard is hidden and the input cleared right after the request is issued,
                // whatever its outcome.
                postReply(feedId, 1, replyTargetId, replyContent, 1);
                InputMethodManager inputMgr = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.hideSoftInputFromWindow(sendButton.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                replyInput.setText("");
                break;
            case R.id.btn_club_feed_reply:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    replyInputBar.setVisibility(View.VISIBLE);
                    replyInput.requestFocus();
                    // Resets the target so the reply goes to the post itself and not to a reply
                    // chosen earlier.
                    replyTargetId = 0;
                }
                break;
            case R.id.feed_del_btn:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // Deletion happens only after the user confirms in confirmDeleteFeed's dialog.
                    final int fid = feedId;
                    confirmDeleteFeed(fid);
                }
                break;
            case R.id.topic_child_more_count:
                // The tapped view carries its DetailReply as a tag; its fields are copied into the
                // bundle that ReplyListActivity receives.
                DetailReply co = (DetailReply)v.getTag();
                Bundle bundle = new Bundle();
                bundle.putInt("pid",co.getId());
                bundle.putInt("viplevel",co.getVlevel());
                bundle.putString("time",co.getCreateTime());
                bundle.putString("name",co.getUname());
                bundle.putString("headicon",co.getUlogo());
                bundle.putString("replytxt",co.getReplyContent());
                ReplyListActivity.start(getActivity(),bundle);
                break;
            case R.id.club_feed_reply_del:
                //删除当前地板回复
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // The view's tag must be an Integer holding the reply id; pid 0 and child
                    // index 0 mark it as a top-level reply in confirmDeleteReply.
                    int rid = (int) v.getTag();
                    confirmDeleteReply(0,(int)v.getTag(),0);
                }
                break;
            case R.id.btn_audi_topic_reply_like:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    final DetailReply topic = (DetailReply) v.getTag();
                    final int previousIsliked = topic.getIsliked();
                    // The like state and icon flip before the request is sent. A failed request
                    // puts the state back.
                    int newState = topic.getIsliked() == 1 ? 0 : 1;
                    topic.setIsliked(newState);
                    if (newState == 1) {
                        ((ImageView) v).setImageResource(R.drawable.reply_like_icon_selected);
                    } else {
                        ((ImageView) v).setImageResource(R.drawable.reply_like_icon_norrmal);
                    }
                    // Target type 1 marks a reply here, while the feed-like branch below sends 0;
                    // newState is the like state being requested.
                    new ClubActionModel().submitTargetAction(newState, topic.getId(), 1, new HttpCallback() {
                        @Override
                        public void onFailure(ShuHttpException e, Object args) {
                            topic.setIsliked(previousIsliked);
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onSuccess(Object result, int respcod, Object args) {

                        }
                    });
                    // Redraws at once so the toggled state shows before the response arrives.
                    adapter.notifyDataSetChanged();
                }
                break;
            case R.id.btn_audi_topic_reply:
                if(ShuApplication.getInstance().checkLogin(getActivity())) {
                    replyInputBar.setVisibility(View.VISIBLE);
                    replyInput.requestFocus();
                    // The tag must be an Integer holding the id of the reply being answered;
                    // postReply later sends it as pid.
                    replyTargetId = (Integer) v.getTag();
                }
                break;
            // The three child-reply delete buttons pass child indexes 0, 1 and 2, which
            // confirmDeleteReply uses to drop that entry from the parent's child array.
            case R.id.club_feed_child_reply_del1:
            {
                DetailReply dr = (DetailReply)v.getTag();
                confirmDeleteReply(dr.getReplyPid(),dr.getId(),0);
            }
            break;
            case R.id.club_feed_child_reply_del2:
            {
                DetailReply dr = (DetailReply)v.getTag();
                confirmDeleteReply(dr.getReplyPid(),dr.getId(),1);
            }
            break;
            case R.id.club_feed_child_reply_del3:
            {
                DetailReply dr = (DetailReply)v.getTag();
                confirmDeleteReply(dr.getReplyPid(),dr.getId(),2);
            }
            break;
            case R.id.club_feed_reply_like_count:
                if(ShuApplication.getInstance().checkLogin(getActivity())){
                    // Toggles the feed like locally, updates the count text, then sends the
                    // request. A failed request puts the local state back.
                    final int previousIsliked = feedData.getIsliked();
                    final int previousLikeCount = feedData.getLikeCount();
                    // Flips 1 to 0 and anything else to 1.
                    int newLikeState = feedData.getIsliked() == 1 ? 0:1;
                    feedData.setIsliked(newLikeState);
                    int newcount = feedData.getLikeCount();
                    if(newLikeState ==1) {
                        Drawable likeDraw = getResources().getDrawable(R.drawable.reply_like_icon_selected);
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(likeDraw, null, null, null);
                        // Code 2 after liking and 1 after unliking are written with the feed id
                        // into the static fields of both list screens.
                        MyFeedActivity.resultFeedId = feedData.getId();
                        MyFeedActivity.resultLikeAction = 2;
                        ClubFeedFragment.pendingFeedId = feedData.getId();
                        ClubFeedFragment.likeAction = 2;
                        newcount = newcount +1;
                    }else{
                        Drawable likeDraw = getResources().getDrawable(R.drawable.reply_like_icon_norrmal);
                        ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(likeDraw, null, null, null);
                        MyFeedActivity.resultFeedId = feedData.getId();
                        MyFeedActivity.resultLikeAction = 1;
                        ClubFeedFragment.pendingFeedId = feedData.getId();
                        ClubFeedFragment.likeAction = 1;
                        // Unliking never takes the count below 0: a count of 0 stays 0, a count of
                        // 5 becomes 4.
                        if(newcount>0)
                            newcount = newcount -1;
                    }
                    feedData.setLikeCount(newcount);
                    likeCountText.setText(""+feedData.getLikeCount());
                    // Target type 0 marks the feed itself, unlike the reply-like branch above.
                    new ClubActionModel().submitTargetAction(newLikeState, feedData.getId(), 0, new HttpCallback() {
                        @Override
                        public void onFailure(ShuHttpException e, Object args) {
                            feedData.setIsliked(previousIsliked);
                            feedData.setLikeCount(previousLikeCount);
                            likeCountText.setText(""+feedData.getLikeCount());
                            Drawable likeDraw = getResources().getDrawable(previousIsliked == 1 ? R.drawable.reply_like_icon_selected : R.drawable.reply_like_icon_norrmal);
                            ((TextView) v).setCompoundDrawablesWithIntrinsicBounds(likeDraw, null, null, null);
                            // Resets both action codes to 0 after restoring the count and icon;
                            // the stored feed ids are left as they were.
                            MyFeedActivity.resultLikeAction = 0;
                            ClubFeedFragment.likeAction = 0;
                        }

                        @Override
                        public void onSuccess(Object result, int respcod, Object args) {
                        }
                    });
                }
                break;
            case R.id.btn_friend_pub://关注
                if(ShuApplication.getInstance().checkLogin(getActivity())) {
                    // newfollow is 1 when the author is already followed and 0 otherwise; the
                    // success callback takes the resulting state from args as an Integer and picks
                    // the icon and toast from it.
                    int newfollow = feedData.getIsFollowed() == 1 ? 1 : 0;
                    new ClubFollowModel().changeFollow(feedData.getUid(), newfollow, new HttpCallback<String>() {
                        @Override
                        public void onSuccess(String result, int respcod, Object args) {
                            feedData.setIsFollowed((Integer) args);
                            if (feedData.getIsFollowed() == 1) {
                                ((ImageView) v).setImageResource(R.drawable.ic_del_guanzhu);
                                Toast.makeText(getActivity(),"关注成功",Toast.LENGTH_SHORT).show();
                            } else {
                                ((ImageView) v).setImageResource(R.drawable.ic_guanzhu);
                                Toast.makeText(getActivity(),"取消关注",Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(ShuHttpException e, Object args) {
                            Toast.makeText(getActivity(),"关注失败",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.club_feed_user_head:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    Bundle bund = new Bundle();
                    // Opens the author's profile, passing the author's uid under "fuid".
                    bund.putInt("fuid",feedData.getUid());
                    FriendInfoActivity.start(getActivity(),bund);
                }
                break;
            default:
                // Only views with an integer tag between 1000 and 1009 act here: the image views
                // tagged in FeedContentViewHolder. Other views with no tag are ignored.
                if(v.getTag() != null) {
                    int tag = (int) v.getTag();
                    if (tag >= 1000 && tag < 1010) {
                        ArrayList<String> bitmapurls = new ArrayList<String>();
                        // The viewer gets every image URL of the post in order, so the index
                        // chosen below is a position in this list.
                        int len = feedData.getPostContentObj().getImagesCount();
                        for(int i = 0;i < len;i++){
                            bitmapurls.add(feedData.getPostContentObj().getImages()[i].getUrl());
                        }
                        ShuImageView sv = (ShuImageView) v;
                        Bundle bundle2 = new Bundle();
                        bundle2.putStringArrayList("urls", bitmapurls);
                        // Tag 1000 is the single image (index 0). Tags 1001–1009 sit in a
                        // three-wide grid, so the image index is tag - 1001 (1007 → 6). With
                        // exactly four images the grid is 2×2 (image11, image12, image21,
                        // image22), so 1004 and 1005 become 2 and 3 rather than 3 and 4.
                        if (len == 4) {
                            if (tag == 1004){
                                bundle2.putInt("imgindex", 2);
                            }else if (tag == 1005){
                                bundle2.putInt("imgindex", 3);
                            }else {
                                bundle2.putInt("imgindex", tag - 1000 - 1);
                            }
                        }else if (tag == 1000) {
                            bundle2.putInt("imgindex", 0);
                        }else {
                            bundle2.putInt("imgindex", tag - 1000 - 1);
                        }
                        // The URL list and start index go to BigImgActivity with a final argument
                        // of 0.
                        BigImgActivity.startWithExtras(super.getActivity(), bundle2,0);
                    }
                }
                break;
        }
    }

    /**确认删除当前动态**/
    private void confirmDeleteFeed(final int fid){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("删除");
        builder.setMessage("您确定要删除该内容吗？");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is made through PostOperations.unlikePost with the feed id.
                new PostOperations().unlikePost(fid, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, int respcod, Object args) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        //==调用ClubFeedFragment更新列表的状态（移除）
                        MyFeedActivity.resultFeedId = feedId;
                        MyFeedActivity.resultRemoveFlag = 1;
                        ClubFeedFragment.pendingFeedId = feedId;
                        ClubFeedFragment.removeFlag = 1;
                        finish();

                    }

                    @Override
                    public void onFailure(ShuHttpException e, Object args) {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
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
    /**确认删除动态回复**/
    private void confirmDeleteReply(final int pid, final int rid, final int cindex){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setTitle("删除");
        builder.setMessage("您确定要删除该内容吗？");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The request is made through PostOperations.likePost with the reply id.
                new PostOperations().likePost(rid, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(String result, int respcod, Object args) {
                        Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_SHORT).show();
                        //==调用ClubFeedFragment更新列表的状态
                        MyFeedActivity.resultFeedId = feedId;
                        // Both reply deltas drop by one for each deletion, whatever the level; the
                        // exact count is also stored below once the matching entry is found.
                        MyFeedActivity.resultReplyDelta--;
                        ClubFeedFragment.pendingFeedId = feedId;
                        ClubFeedFragment.replyDelta--;
                        // pid 0 is a top-level reply. Only the first list entry whose id equals
                        // rid is removed, and the feed reply count is lowered by that entry and
                        // its child replies.
                        if(pid == 0){
                            for(int i = 0;i < adapter.getData().size();i++){
                                if(((DetailReply) adapter.getData().get(i)).getId() == rid){
                                    int currentcount = feedData.getReplyCount();
                                    // The removed reply takes its children with it: a count of 10
                                    // with a reply holding 3 child replies becomes 10 - 1 - 3 = 6.
                                    feedData.setReplyCount(currentcount - 1 - ((DetailReply) adapter.getData().get(i)).getChildReplyCount());
                                    replyCountText.setText(""+ feedData.getReplyCount());
                                    // Removed after its child count has been read for the update
                                    // above.
                                    adapter.getData().remove(i);
                                    ClubFeedFragment.replyCountOverride = feedData.getReplyCount();
                                    ClubFeedFragment.pendingFeedId = feedId;
                                    MyFeedActivity.resultReplyCount = feedData.getReplyCount();
                                    MyFeedActivity.resultFeedId = feedId;
                                    break;
                                }
                            }
                        }
                        if(pid > 0){
                            for(int i = 0;i < adapter.getData().size();i++) {
                                // Looks up the parent by pid; if no loaded entry matches, neither
                                // the list nor the count changes.
                                if (((DetailReply) adapter.getData().get(i)).getId() == pid) {
                                    DetailReply[] replys = ((DetailReply) adapter.getData().get(i)).getChildReply();
                                    int len = replys.length;
                                    // With 3 children and cindex 1 the new array is [child 0,
                                    // child 2] and the child count becomes 2; a single child
                                    // leaves a null array and count 0.
                                    if(len > 1){
                                        //多于一条，去掉被删除的那条
                                        DetailReply[] childs = new DetailReply[len-1];
                                        // j walks the old array and k the new one, so k only
                                        // advances for kept entries and the new array ends up
                                        // exactly full.
                                        for(int j = 0,k = 0;j < len; j++){
                                            if(j != cindex){
                                                childs[k] = replys[j];
                                                k++;
                                            }
                                        }
                                        ((DetailReply) adapter.getData().get(i)).setChildReply(childs);
                                        ((DetailReply) adapter.getData().get(i)).setChildReplyCount(len-1);
                                    }else{
                                        //只有一个
                                        ((DetailReply) adapter.getData().get(i)).setChildReplyCount(0);
                                        ((DetailReply) adapter.getData().get(i)).setChildReply(null);
                                    }

                                    // Deleting a child lowers the feed's reply count by exactly
                                    // one.
                                    int currentcount = feedData.getReplyCount() - 1;
                                    feedData.setReplyCount(currentcount);
                                    replyCountText.setText(""+ feedData.getReplyCount());
                                    ClubFeedFragment.replyCountOverride = feedData.getReplyCount();
                                    ClubFeedFragment.pendingFeedId = feedId;
                                    MyFeedActivity.resultReplyCount = feedData.getReplyCount();
                                    MyFeedActivity.resultFeedId = feedId;
                                    break;
                                }
                            }
                        }
                        // Runs on every success, even when no matching entry was found.
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(ShuHttpException e, Object args) {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                    }
                });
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
    /**
     * Initialize the refresh layout.
     */
    private void initRefreshLayout(View rootView) {
        // Attaches the custom header both as the header view and as a UI handler so it follows the
        // pull state.
        refreshLayout = (PtrFrameLayout) rootView.findViewById(R.id.ptrFrameLayout);
        final ShuuuuRefreshHeader header = new ShuuuuRefreshHeader(getActivity());
        refreshLayout.setHeaderView(header);
        try {
            refreshLayout.addPtrUIHandler(header);
        } catch (Exception e) {
            // Any failure while adding the handler is rethrown as a ClassCastException.
            throw new ClassCastException("PullRefreshHeaderView is not implement PtrUIHandler  ");
        }
        // Keeps sideways swipes from starting a refresh.
        refreshLayout.disableWhenHorizontalMove(true);

        refreshLayout.setPtrHandler(new com.prinofen.fyoung.commonbase.ptr.PtrHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the post and then page 1 of the replies.
                loadFeedDetail();
            }
        });

    }
    /**
     * Initialize the recycler view.
     */
    private void initRecyclerView(View rootView) {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // The fragment itself is passed as the adapter's second argument, and the third is a
        // listener that does nothing.
        adapter = new TopicReplyAdapter(getContext(),this,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
            }
        });



        recyclerView.setAdapter(adapter);
        // Without an item animator, notifyDataSetChanged redraws rows in place.
        recyclerView.setItemAnimator(null);
        recyclerView.setNestedScrollingEnabled(false);

        // The listener calls loadMoreReplies when the list is scrolled near its end; its has-more
        // flag is set after each page loads.
        loadMoreListener = new BaseListAdapter.LoadMoreScrollListener(layoutManager,adapter) {
            @Override
            public void onLoadMore() {
                loadMoreReplies();
            }
        };

        recyclerView.addOnScrollListener(loadMoreListener);

    }

    private void loadMoreReplies() {
        //提示全部加载完毕
        if(adapter.pageIndex >= adapter.pageCount){
            loadMoreListener.setHasMore(false);
            return;
        }
        // Requests page adapter.pageIndex + 1. pageIndex only advances in onSuccess, so a failed page is
        // requested again on the next load-more.
        feedApi.loadTopicReplies(feedId, 1, adapter.pageIndex+1, ApiUrls.pageSize, new HttpCallback<List<DetailReply>>() {
            @Override
            public void onSuccess(List<DetailReply> result, int respcod, Object args) {
                // args carries the updated total page count as an Integer; the new page is
                // appended and pageIndex moves forward by one.
                int pageCount = (Integer)args;
                //==追加回复名单
                adapter.addData(result,-1);
                adapter.pageCount = pageCount;
                //==追加mode标识
                adapter.pageIndex = adapter.pageIndex +1;

                adapter.notifyDataSetChanged();

                //如果加载完毕
                if (adapter.pageIndex >= adapter.pageCount)
                    loadMoreListener.setHasMore(false);
                else
                    loadMoreListener.setHasMore(true);

                refreshLayout.refreshComplete();
            }

            @Override
            public void onFailure(ShuHttpException e, Object args) {
                refreshLayout.refreshComplete();
            }
        });
    }


    public void bindFeedData(final ClubFeedDetailData feed) {
        // The delete button is shown only when the author's uid matches the logged-in uid; this
        // method never hides it again.
        if(feed.getUid() == ShuApplication.getInstance().getUid()){
            //显示删除按钮
            deleteButton.setVisibility(View.VISIBLE);
        }

        // The post itself is drawn as the adapter's footer, so every bind below runs whenever the
        // adapter binds that footer.
        adapter.setFooterFactory(new BaseListAdapter.FooterHolderFactory() {
            @Override
            public BaseListAdapter.FooterHolder createViewHolder(LayoutInflater inflater, ViewGroup parent) {
                View view = inflater.inflate(R.layout.club_detail_feed_content,parent,false);
                FeedContentViewHolder vholder = new FeedContentViewHolder(view);
                return vholder;
            }

            @Override
            public void bindViewHolder(BaseListAdapter.FooterHolder holder) {
                FeedContentViewHolder vholder = (FeedContentViewHolder)holder;
                // When called from loadFeedDetail, feed and feedData are the same object, so reads
                // of either give the same values.
                ClubFeedDetailData data = feed;
                if (data.getUserName() != null) {
                    vholder.userNameText.setText(data.getUserName());
                }
                // The badge starts hidden and is shown only for a nonzero level: 1 yellow, 2 blue,
                // 3 red; any other nonzero level shows the badge with no new image set.
                vholder.vipLevelIcon.setVisibility(View.GONE);
                data.setVlevel(feedData.getVlevel());
                // The follow button is hidden on the user's own post; otherwise its icon shows the
                // current follow state.
                if(feedData.getUid() == ShuApplication.getInstance().getUid()) {
                    vholder.followButton.setVisibility(View.GONE);
                }
                if(feedData.getIsFollowed() == 1)
                    vholder.followButton.setImageResource(R.drawable.ic_del_guanzhu);
                else
                    vholder.followButton.setImageResource(R.drawable.ic_guanzhu);
                if(feedData.getVlevel() != 0){
                    if(feedData.getVlevel() == 1) {
                        vholder.vipLevelIcon.setImageResource(R.drawable.ic_v_yellow);
                    }else if (feedData.getVlevel() == 2) {
                        vholder.vipLevelIcon.setImageResource(R.drawable.ic_v_blue);
                    }else if (feedData.getVlevel() == 3) {
                        vholder.vipLevelIcon.setImageResource(R.drawable.ic_v_red);
                    }
                    vholder.vipLevelIcon.setVisibility(View.VISIBLE);
                }
                if (data.getPostContentObj().getText() != null) {
                    vholder.contentText.setText(data.getPostContentObj().getText());
                }
                vholder.userHeadImage.setPlaceholderImage(R.drawable.ic_home_feed_head_default);
                if (data.getUlogo() != null) {
                    vholder.userHeadImage.setNetImageUrl(data.getUlogo());
                }
                if (data.getCreateTime()!= null) {
                    vholder.timeText.setText(data.getCreateTime());
                }
                // These fields are set by FeedContentViewHolder's constructor, which always runs
                // before this bind.
                replyCountText.setText(""+data.getReplyCount());
                likeCountText.setText(""+data.getLikeCount());
                // The feed data travels as the tag, and clicks go to onClick's
                // club_feed_reply_like_count branch.
                likeCountText.setTag(data);
                likeCountText.setOnClickListener(ClubFeedDetailFragment.this);

                if(data.getIsliked() == 1){
                    Drawable likeDraw = getActivity().getResources().getDrawable(R.drawable.reply_like_icon_selected);
                    likeCountText.setCompoundDrawablesWithIntrinsicBounds(likeDraw,null,null,null);
                }else{
                    Drawable likeDraw = getActivity().getResources().getDrawable(R.drawable.reply_like_icon_norrmal);
                    likeCountText.setCompoundDrawablesWithIntrinsicBounds(likeDraw,null,null,null);
                }
                /**配图数量**/
                int imgcount = data.getPostContentObj().getImagesCount();
                vholder.imageRow0.setVisibility(View.GONE);
                vholder.imageRow1.setVisibility(View.GONE);
                vholder.imageRow2.setVisibility(View.GONE);
                vholder.imageRow3.setVisibility(View.GONE);
                /**根据配图数量填充图片**/
                switch(imgcount){
                    case 1:
                        // A single image uses its own row and a controller listener given the
                        // screen size.
                        vholder.imageRow0.setVisibility(View.VISIBLE);
                        vholder.image01.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        ShuImageView.setControllerListener(vholder.image01,data.getPostContentObj().getImages()[0].getUrl(),ShuImageView.getScreenSize(getContext()));
                        break;
                    case 2:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        break;
                    case 3:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        vholder.image13.setNetImageUrl(data.getPostContentObj().getImages()[2].getUrl());
                        break;
                    // Four images use a 2×2 layout (image11, image12, image21, image22), which
                    // matches the special index mapping for tags 1004 and 1005 in onClick.
                    case 4:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.imageRow2.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        vholder.image21.setNetImageUrl(data.getPostContentObj().getImages()[2].getUrl());
                        vholder.image22.setNetImageUrl(data.getPostContentObj().getImages()[3].getUrl());
                        break;
                    case 5:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.imageRow2.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        vholder.image13.setNetImageUrl(data.getPostContentObj().getImages()[2].getUrl());
                        vholder.image21.setNetImageUrl(data.getPostContentObj().getImages()[3].getUrl());
                        vholder.image22.setNetImageUrl(data.getPostContentObj().getImages()[4].getUrl());
                        break;
                    case 6:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.imageRow2.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        vholder.image13.setNetImageUrl(data.getPostContentObj().getImages()[2].getUrl());
                        vholder.image21.setNetImageUrl(data.getPostContentObj().getImages()[3].getUrl());
                        vholder.image22.setNetImageUrl(data.getPostContentObj().getImages()[4].getUrl());
                        vholder.image23.setNetImageUrl(data.getPostContentObj().getImages()[5].getUrl());
                        break;
                    // From 7 to 9 images a third row is shown and filled from image31 onward,
                    // giving up to three full rows of three.
                    case 7:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.imageRow2.setVisibility(View.VISIBLE);
                        vholder.imageRow3.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        vholder.image13.setNetImageUrl(data.getPostContentObj().getImages()[2].getUrl());
                        vholder.image21.setNetImageUrl(data.getPostContentObj().getImages()[3].getUrl());
                        vholder.image22.setNetImageUrl(data.getPostContentObj().getImages()[4].getUrl());
                        vholder.image23.setNetImageUrl(data.getPostContentObj().getImages()[5].getUrl());
                        vholder.image31.setNetImageUrl(data.getPostContentObj().getImages()[6].getUrl());
                        break;
                    case 8:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.imageRow2.setVisibility(View.VISIBLE);
                        vholder.imageRow3.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        vholder.image13.setNetImageUrl(data.getPostContentObj().getImages()[2].getUrl());
                        vholder.image21.setNetImageUrl(data.getPostContentObj().getImages()[3].getUrl());
                        vholder.image22.setNetImageUrl(data.getPostContentObj().getImages()[4].getUrl());
                        vholder.image23.setNetImageUrl(data.getPostContentObj().getImages()[5].getUrl());
                        vholder.image31.setNetImageUrl(data.getPostContentObj().getImages()[6].getUrl());
                        vholder.image32.setNetImageUrl(data.getPostContentObj().getImages()[7].getUrl());
                        break;
                    case 9:
                        vholder.imageRow1.setVisibility(View.VISIBLE);
                        vholder.imageRow2.setVisibility(View.VISIBLE);
                        vholder.imageRow3.setVisibility(View.VISIBLE);
                        vholder.image11.setNetImageUrl(data.getPostContentObj().getImages()[0].getUrl());
                        vholder.image12.setNetImageUrl(data.getPostContentObj().getImages()[1].getUrl());
                        vholder.image13.setNetImageUrl(data.getPostContentObj().getImages()[2].getUrl());
                        vholder.image21.setNetImageUrl(data.getPostContentObj().getImages()[3].getUrl());
                        vholder.image22.setNetImageUrl(data.getPostContentObj().getImages()[4].getUrl());
                        vholder.image23.setNetImageUrl(data.getPostContentObj().getImages()[5].getUrl());
                        vholder.image31.setNetImageUrl(data.getPostContentObj().getImages()[6].getUrl());
                        vholder.image32.setNetImageUrl(data.getPostContentObj().getImages()[7].getUrl());
                        vholder.image33.setNetImageUrl(data.getPostContentObj().getImages()[8].getUrl());
                        break;
                }
            }
        });
    }

    /** 回复 **/
    private void postReply(int dynamicId,int targetType,int pid, String content,int source){
        NetRequest request = (NetRequest) HttpRequest.post(ApiUrls.getReplyAddUrl())
                .addParam("targetId", dynamicId)
                .addParam("pid", pid)
                .addParam("uid", ShuApplication.getInstance().getUid())
                .addParam("targetType", "1")
                .addParam("content", content);
        request.execute(new NetCallback() {
            @Override
            public void onFailure(boolean b, HttpResponse response, Exception e) {
                // A network failure hides the input bar and shows a failure toast; the typed text
                // was already cleared by the caller.
                replyInputBar.setVisibility(View.GONE);
                ToastUtil.show("评论失败");
            }
            @Override
            public void onSuccess(boolean b, String s, HttpResponse response) {
                // Parses the body as a RepResult with a raw JSON payload; only code 0 counts as
                // success.
                Type type = new TypeToken<RepResult<com.google.gson.JsonElement>>(){}.getType();
                RepResult<com.google.gson.JsonElement> represult = (RepResult<com.google.gson.JsonElement>) GsonUtil.getInstance().getGson().fromJson(s,type);
                if(represult.getCode() == 0){
                    replyInputBar.setVisibility(View.GONE);
                    ToastUtil.show("评论成功");
                    // A successful reply reloads the whole post and page 1 of the replies, then
                    // adds one to both list screens' reply deltas.
                    loadFeedDetail();
                    MyFeedActivity.resultFeedId = feedId;
                    MyFeedActivity.resultReplyDelta++;
                    ClubFeedFragment.pendingFeedId = feedId;
                    ClubFeedFragment.replyDelta++;
                }else{
                    ToastUtil.show("评论失败");
                    replyInputBar.setVisibility(View.GONE);
                }
            }
        });
    }

    private static void logDetail(String msg) {
        // Writes an info-level log line under a fixed tag.
        Log.i("DetailLogTag",msg);
    }

    private String createTransactionId(String type) {
        // Returns the current time in milliseconds, prefixed by type when type is not null.
        if (type == null)
            return System.currentTimeMillis() + "";
        else
            return type + System.currentTimeMillis();
    }

    @Override
    public void onItemClick(int itemIndex, AudioTopic object, int position, int viewType, BaseListAdapter.ClickInfo info) {
    }
    /** 隐藏回复栏，返回是否处于隐藏状态 **/
    public boolean hideReplyBar(){
        // Returns true when the bar was already hidden; otherwise hides it and returns false, so a
        // caller can tell whether this call did the hiding.
        if(replyInputBar.getVisibility() == View.GONE){
            return true;
        }else{
            replyInputBar.setVisibility(View.GONE);
            return false;
        }
    }


    /**
     * Binds the views of the post layout and sets this fragment as their click listener. It also
     * assigns the fragment's replyCountText and likeCountText, so those fields exist only after
     * the footer has been created.
     */
    class FeedContentViewHolder extends BaseListAdapter.FooterHolder {
        TextView userNameText,timeText;
        ShuImageView userHeadImage;
        ImageView vipLevelIcon;
        ImageView followButton;

        TextView contentText;
        View imageRow0;
        View imageRow1,imageRow2,imageRow3;
        ShuImageView image01,image11,image12,image13,image21,image22,image23,image31,image32,image33;

        FeedContentViewHolder(View itemView) {
            super(itemView);
            userNameText = (TextView)itemView.findViewById(R.id.club_feed_user_name);
            timeText = (TextView)itemView.findViewById(R.id.club_feed_time);
            userHeadImage = (ShuImageView)itemView.findViewById(R.id.club_feed_user_head);
            userHeadImage.setOnClickListener(ClubFeedDetailFragment.this);
            vipLevelIcon = (ImageView)itemView.findViewById(R.id.ic_vip_level);
            followButton = (ImageView)itemView.findViewById(R.id.btn_friend_pub);
            followButton.setOnClickListener(ClubFeedDetailFragment.this);

            imageRow0 =  itemView.findViewById(R.id.club_feed_item_layou0);
            imageRow1 =  itemView.findViewById(R.id.club_feed_item_layou1);
            imageRow2 =  itemView.findViewById(R.id.club_feed_item_layou2);
            imageRow3 =  itemView.findViewById(R.id.club_feed_item_layou3);

            image01 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img01);
            image11 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img11);
            image12 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img12);
            image21 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img21);
            image22 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img22);
            image23 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img23);
            image31 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img31);
            image32 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img32);
            image33 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img33);
            image13 =  (ShuImageView)itemView.findViewById(R.id.club_feed_item_img13);

            contentText = (TextView)itemView.findViewById(R.id.club_feed_content_txt);

            // These fragment fields are replaced each time a footer holder is built, so they
            // always point at the most recent footer's views.
            replyCountText = (TextView)itemView.findViewById(R.id.club_feed_reply_count);
            likeCountText = (TextView)itemView.findViewById(R.id.club_feed_reply_like_count);

            itemView.findViewById(R.id.btn_club_feed_share).setOnClickListener(ClubFeedDetailFragment.this);
            itemView.findViewById(R.id.btn_club_feed_like).setOnClickListener(ClubFeedDetailFragment.this);
            itemView.findViewById(R.id.btn_club_feed_reply).setOnClickListener(ClubFeedDetailFragment.this);

            // Tags 1000 to 1009 are what onClick's default branch turns into an image index: 1000
            // is the single image and 1001 onward fill the grid row by row.
            image01.setTag(1000);
            image01.setOnClickListener(ClubFeedDetailFragment.this);
            image12.setTag(1002);
            image11.setTag(1001);
            image11.setOnClickListener(ClubFeedDetailFragment.this);
            image12.setTag(1002);
            image12.setOnClickListener(ClubFeedDetailFragment.this);
            image13.setTag(1003);
            image13.setOnClickListener(ClubFeedDetailFragment.this);
            image21.setTag(1004);
            image21.setOnClickListener(ClubFeedDetailFragment.this);
            image22.setTag(1005);
            image22.setOnClickListener(ClubFeedDetailFragment.this);
            image23.setTag(1006);
            image23.setOnClickListener(ClubFeedDetailFragment.this);
            image31.setTag(1007);
            image31.setOnClickListener(ClubFeedDetailFragment.this);
            image32.setTag(1008);
            image32.setOnClickListener(ClubFeedDetailFragment.this);
            image33.setTag(1009);
            image33.setOnClickListener(ClubFeedDetailFragment.this);
        }
    }

    /**
     * Triggers onLoadMore when a NestedScrollView scroll brings the list's last item on screen,
     * checked through the wrapped layout manager and adapter.
     */
    private abstract static class LoadMoreScrollListener implements NestedScrollView.OnScrollChangeListener{

        private BaseListAdapter adapterRef;
        private LinearLayoutManager layoutManagerRef;
        private boolean autoLoadEnabled;
        private boolean loadingInProgress;

        public LoadMoreScrollListener(BaseListAdapter adapter,LinearLayoutManager layoutManager) {
            adapterRef = adapter;
            layoutManagerRef = layoutManager;
        }

        /**
         * True mean will auto perform load more when scrolled to bottom.
         */
        public void setAutoLoadEnabled(boolean enabled){
            autoLoadEnabled = enabled;

            loadingInProgress = false;

            if(enabled) {
                adapterRef.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_LOADING);
            } else {
                adapterRef.setLoadMoreState(BaseListAdapter.LoadMoreController.STATE_HIDDEN);
            }

        }
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            // The subclass hook runs first on every scroll change, before the bottom check.
            onScrolled(v,scrollX,scrollY,oldScrollX,oldScrollY);
            int lastCompletelyIndex = layoutManagerRef.findLastVisibleItemPosition();
            // Uses the last attached child and acts only when it is also the last visible
            // position, so a partly laid-out list does not trigger a load.
            View childView = layoutManagerRef.getChildAt(layoutManagerRef.getChildCount() -1);
            if(childView != null){
                if(layoutManagerRef.getPosition(childView) == lastCompletelyIndex){
                    Rect childBounds = new Rect();
                    Rect rvBounds = new Rect();
                    childView.getGlobalVisibleRect(childBounds);
                    v.getGlobalVisibleRect(rvBounds);
                    // Compares screen coordinates: the item counts as visible once its top edge is
                    // above the scroll view's bottom edge.
                    if(childBounds.top < rvBounds.bottom){
                        //最后一项已可见
                        //判断最后一项时否能自动加载最新数据
                        int lastViewType = adapterRef.getItemViewType(lastCompletelyIndex);
                        // Loads only when no load is in progress, auto-load is on and the last
                        // item's view type is neither 3 nor 1. loadingInProgress is cleared only
                        // by setAutoLoadEnabled, so each load must be followed by that call before
                        // another can start.
                        if(!loadingInProgress && autoLoadEnabled && (lastViewType != 3
                                && lastViewType != 1)) {
                            loadingInProgress = true;
                            onLoadMore();
                        }
                    }

                }
            }

        }

        /**
         * Called at most once per in-progress cycle, when the bottom item comes into view.
         */
        abstract void onLoadMore();
        /**
         * Receives every scroll change first, before the bottom check.
         */
        abstract void onScrolled(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
