/*
 * Shows the user's profile page: avatar, name, VIP badge, expiry and certification text, plus
 * entries that open other screens. initView binds the views and fills them from the user info
 * cached in ShuApplication. onResume then calls refreshUserInfo, which re-reads that cache and,
 * for a signed-in user, asks the server for friend info to recompute the VIP level. applyVipState
 * turns a level, expiry and explanation into view visibility and text, and stores level and expiry
 * in the fields that onClick later passes to VIPActivity. initView must bind the views before
 * applyVipState or refreshUserInfo touch them, which the fragment lifecycle ensures because
 * onViewCreated runs before onResume.
 */
package com.prinofen.fyoung.fragment.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.account.AboutActivity;
import com.prinofen.fyoung.activity.account.ChanegHeadIconActivity;
import com.prinofen.fyoung.activity.account.LoginOutActivity;
import com.prinofen.fyoung.activity.account.MyFeedActivity;
import com.prinofen.fyoung.activity.detail.AudioDetailActivity;
import com.prinofen.fyoung.activity.media.StoreAudioActivity;
import com.prinofen.fyoung.activity.mine.OrderListActivity;
import com.prinofen.fyoung.activity.mine.VIPActivity;
import com.prinofen.fyoung.commonbase.component.BaseFragment;
import com.prinofen.fyoung.entities.account.FriendInfo;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.entities.media.Audio;
import com.prinofen.fyoung.friend.api.FriendInfoLoader;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.util.DateUtil;
import com.prinofen.fyoung.widget.ShuImageView;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    ShuImageView avatarView;
    private LinearLayoutManager layoutManager;

    private ImageView vipIconView;
    private View msgLayout;


    private TextView userNameView;
    private TextView userDescView;
    private TextView openVipView;
    private TextView openVipTimeView;
    /**
     * 0 means no VIP; applyVipState maps 1, 2 and 3 to yellow, blue and red badges, while
     * loadFriendInfo only ever sets 0 or 1.
     */
    private int vipLevel = 0;
    /**
     * Date part of the VIP expiry, shown in the expiry label; stays empty until a server reply
     * carries a future expiry.
     */
    private String vipExpire = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }


    /**
     * Asynchronous: the callback recomputes the VIP level from the server's expiry, updates the
     * views, then writes the level and explanation to the local user record for this uid.
     */
    private void loadFriendInfo(final int uid) {

        new FriendInfoLoader().loadFriendInfo(uid, new HttpCallback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo data, int index, Object att) {
                if (data != null) {
                    String expired = data.getVipExpire();
                    if (!TextUtils.isEmpty(expired)) {
                        // Expiry is parsed to epoch milliseconds so it can be compared directly
                        // with System.currentTimeMillis().
                        long myvip = DateUtil.parseToMillis(data.getVipExpire());
                        long now = System.currentTimeMillis();
                        if (myvip > now) {
                            vipLevel = 1;
                            // Splitting on a space keeps only the text before the first space, so
                            // a "date time" value is shown as just its date.
                            vipExpire = data.getVipExpire().split(" ")[0];
                        } else {
                            vipLevel = 0;
                        }
                    } else {
                        vipLevel = 0;
                    }

                    // UI is updated first, then the local database gets the same level, so both
                    // agree after a successful reply.
                    applyVipState(vipLevel, vipExpire, data.getVlevelExplain());
                    //同时更新本地UserINfo数据库
                    MyUserDao dao = new MyUserDao();
                    dao.updateVlevel(uid, vipLevel, data.getVlevelExplain());

                }
            }

            @Override
            public void onFailure(ShuHttpException exception, Object att) {

            }
        });
    }

    //初始化VIP状态显示
    private void applyVipState(int vlevel, String vipexpired, String explain) {

        // Stored so that a later tap on the open-VIP or expiry label hands VIPActivity exactly
        // what is on screen.
        vipLevel = vlevel;
        vipExpire = vipexpired;

        // Any nonzero level counts as VIP: the open-VIP prompt is hidden and the expiry label
        // shown instead.
        if (vipLevel != 0) {
            openVipView.setVisibility(View.GONE);
            openVipTimeView.setVisibility(View.VISIBLE);
            openVipTimeView.setText("到期时间：" + vipExpire);

            // Levels above 3 pick no new image, so the badge keeps its previous drawable but is
            // still made visible.
            if (vlevel == 1) {
                vipIconView.setImageResource(R.drawable.ic_v_yellow);
            } else if (vlevel == 2){
                vipIconView.setImageResource(R.drawable.ic_v_blue);
            } else if (vlevel == 3){
                vipIconView.setImageResource(R.drawable.ic_v_red);
            }

            vipIconView.setVisibility(View.VISIBLE);
            // Explanation is shown as certification text only when it is non-empty; otherwise the
            // description line is hidden.
            if (explain != null && !explain.isEmpty()){
                userDescView.setText("认证:"+explain);
                userDescView.setVisibility(View.VISIBLE);
            } else {
                userDescView.setVisibility(View.GONE);
            }
        } else {
            vipIconView.setVisibility(View.GONE);
            openVipView.setVisibility(View.VISIBLE);
            openVipTimeView.setVisibility(View.GONE);

            // Non-VIP path clears the certification text and swaps the badge for the open-VIP
            // prompt.
            userDescView.setText("");

        }

    }

    /**
     * Every clickable entry is routed to this fragment's onClick, which dispatches on view id.
     */
    private void initView(View view) {
        view.findViewById(R.id.back_btn).setOnClickListener(this);
        view.findViewById(R.id.lay_login).setOnClickListener(this);
        view.findViewById(R.id.lay_myaudio).setOnClickListener(this);
        view.findViewById(R.id.lay_myfeed).setOnClickListener(this);
        view.findViewById(R.id.lay_myshare_app).setOnClickListener(this);
        view.findViewById(R.id.lay_help).setOnClickListener(this);
        view.findViewById(R.id.lay_order).setOnClickListener(this);


        this.userNameView = (TextView) view.findViewById(R.id.user_name);
        this.avatarView = (ShuImageView) view.findViewById(R.id.user_head_icon);
        avatarView.setOnClickListener(this);
        avatarView.setPlaceholderImage(R.drawable.ic_home_feed_head_default);


        this.msgLayout = view.findViewById(R.id.lay_msg);
        msgLayout.setOnClickListener(this);

        this.userDescView = (TextView) view.findViewById(R.id.user_desc);
        // Description and both VIP labels start hidden; applyVipState below decides which become
        // visible.
        userDescView.setVisibility(View.GONE);

        this.openVipView = (TextView) view.findViewById(R.id.open_vip);
        openVipView.setOnClickListener(this);
        openVipView.setVisibility(View.GONE);

        this.openVipTimeView = (TextView) view.findViewById(R.id.open_vip_time);
        openVipTimeView.setOnClickListener(this);
        openVipTimeView.setVisibility(View.GONE);

        this.vipIconView = (ImageView) view.findViewById(R.id.ic_vip_level);

        // Cached user info gives an immediate first render; the expiry is passed empty here, so a
        // cached VIP shows the expiry label with no date until loadFriendInfo replies.
        MyUserInfo userInfo = ShuApplication.getInstance().getMyUserInfo();

        if (userInfo != null) {
            avatarView.setNetImageUrl(userInfo.getAvatar());
            userNameView.setText(userInfo.getName());

           applyVipState(userInfo.getVlevel(), "", userInfo.getVlevelExplain());
        } else {
            // Signed-out state: empty image URL with the default placeholder, a login label, and
            // the non-VIP layout.
            avatarView.setNetImageUrl("");
            avatarView.setPlaceholderImage(R.drawable.ic_home_feed_head_default);
            userNameView.setText("登录");

            applyVipState(0,"","");
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.user_head_icon:
            // Avatar and message row both open the head-icon screen, but only after the login
            // check passes.
            case R.id.lay_msg:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    Bundle bundle = new Bundle();
                    ChanegHeadIconActivity.start(getActivity(), bundle);
                }
                break;
            case R.id.lay_login:
                // Uses the two-argument overload of checkLogin, unlike the other entries.
                if (ShuApplication.getInstance().checkLogin(getActivity(), false)){
                    Bundle bundle = new Bundle();
                    LoginOutActivity.start(getActivity(), bundle);
                }
                break;
            case R.id.lay_myaudio:

                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    // This fragment's hashCode is passed along with the request to open stored
                    // audio.
                    StoreAudioActivity.start(getActivity(), hashCode());
                }
                break;
            case R.id.lay_myfeed:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    MyFeedActivity.launch(getActivity());
                }
                break;
            case R.id.lay_myshare_app:
                // Share entry only shows a toast and opens nothing.
                Toast.makeText(getContext(), "该功能还在调试中", Toast.LENGTH_SHORT).show();
                break;
            case R.id.lay_help:
                // Help opens without a login check.
                AboutActivity.start(getActivity());
                break;
            case R.id.lay_order:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    OrderListActivity.start(getActivity());
                }
                break;
            case R.id.open_vip:
            case R.id.open_vip_time:
                if (ShuApplication.getInstance().checkLogin(getActivity())) {
                    VIPActivity.start(getActivity(), vipLevel, vipExpire);
                }
                break;
        }

    }


    /**
     * Only the audio id is put into the bundle under "audioid"; the position argument is not used.
     */
    private void openAudioDetail(int posotion, Audio audio) {

        Bundle bundle = new Bundle();
        bundle.putInt("audioid", audio.getAudioId());
        AudioDetailActivity.startDetailWithBundle(getActivity(), bundle, hashCode());
    }



    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume lets changes made in other screens, such as a new avatar,
        // appear on return.
        refreshUserInfo();
    }

    /**
     * Unlike initView, the signed-in path here does not apply the cached VIP level; the badge is
     * updated only when loadFriendInfo's reply arrives.
     */
    private void refreshUserInfo() {
        MyUserInfo userInfo = ShuApplication.getInstance().getMyUserInfo();
        if (userInfo != null) {
            avatarView.setNetImageUrl(userInfo.getAvatar());
            userNameView.setText(userInfo.getName());

            loadFriendInfo(userInfo.getUid());
        } else {
            avatarView.setNetImageUrl("");
            avatarView.setPlaceholderImage(R.drawable.ic_home_feed_head_default);
            userNameView.setText("登录");
            applyVipState(0,"","");
        }
    }
}
