/*
 * Shows another user's profile without allowing edits. The screen is opened through start with a
 * Bundle that carries the friend's id under "fuid". onCreate binds the views and then asks
 * FriendInfoLoader for that id, and the async callback fills in the name, real name, sex,
 * birthday, province, city, community and verification badge. The badge icon and its description
 * stay hidden unless the loaded level is nonzero. A logout button on the same layout deletes the
 * stored user rows and shuts the app down, while the back button just closes the screen.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prinofen.fyoung.ActivityStack;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.account.FriendInfo;
import com.prinofen.fyoung.friend.api.FriendInfoLoader;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.widget.LoadingDialog;
import com.prinofen.fyoung.widget.ShuImageView;

public class FriendInfoActivity  extends BaseActivity implements
        View.OnClickListener {
    private LoadingDialog loadingDialog;

    public static final String EXTRA_MODE_SINGLE_PATH = "extra_mode_single_path";
    private View logoutButton;
    ShuImageView headIcon;
    private TextView userDesc;
    private ImageView vipLevelIcon;

    private String defaultText = "";
    private TextView nameText;
    private TextView trueName;
    private TextView community;
    private TextView province;
    private TextView city;
    private TextView birthday;
    private TextView sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friendinfo);
        Bundle bundle=this.getIntent().getExtras();
        // Bundle.getInt returns 0 when "fuid" is absent, so callers of start must put the id there
        // or the load runs for uid 0.
        int fUid= bundle.getInt("fuid");
        // Views must be bound before the load starts, because the callback writes straight into
        // these fields.
        initViews();
        loadFriendInfo(fUid);
    }

    //设置点击监听器
    private void initViews() {

        headIcon = (ShuImageView) findViewById(R.id.headicon);
        headIcon.setOnClickListener(this);
        logoutButton = findViewById(R.id.btn_loginout);
        logoutButton.setOnClickListener(this);

        //显示一个默认头像
        headIcon.setPlaceholderImage(R.drawable.ic_home_feed_head_default);

        loadingDialog = new LoadingDialog(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        //组件id初始化
        birthday = (TextView) findViewById(R.id.my_birth_eidtxt);
        sex = (TextView) findViewById(R.id.my_sex_eidtxt);
        nameText = (TextView) findViewById(R.id.my_name_eidtxt);
        trueName = (TextView) findViewById(R.id.my_truename_eidtxt);
        community = (TextView) findViewById(R.id.my_community_choose);
        province = (TextView) findViewById(R.id.my_province_choose);
        city = (TextView) findViewById(R.id.my_city_choose);
        vipLevelIcon = (ImageView) findViewById(R.id.ic_vip_level);
        // The badge and description start hidden, and the load callback shows them only for a
        // nonzero verification level.
        vipLevelIcon.setVisibility(View.GONE);
        userDesc  = (TextView) findViewById(R.id.user_desc);
        userDesc.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出登陆按钮事件
            case R.id.btn_loginout:
                //清空数据库中的userInfo
                MyUserDao myUserDao=new MyUserDao();
                // Deletes every stored user row, then closes activities through ActivityStack and
                // ends the process.
                myUserDao.deleteAll();
                ActivityStack.getInstance().exitApp(this);
                System.exit(0);
                break;

            case R.id.back_btn:
                this.finish();
                break;

        }
    }

    /**
     * Passes the caller's Bundle through as extras, and it must contain the int "fuid" that
     * onCreate reads. The push-left animations replace the default transition.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent in = new Intent(activity, FriendInfoActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }
    private void loadFriendInfo(int fuid) {
        FriendInfoLoader friendInfoLoader=new FriendInfoLoader ();
        friendInfoLoader.loadFriendInfo(fuid, new HttpCallback<FriendInfo>() {
            @Override
            public void onSuccess(FriendInfo friendInfo, int respCode, Object obj) {
                // A null result is handled like a network failure and sent to onFailure, which
                // shows the same toast.
                if(friendInfo!= null){
                    if(friendInfo != null){
                        headIcon.setNetImageUrl(friendInfo.getAvatar()); //头像

                        nameText.setText(friendInfo.getName()); //昵称
                        trueName.setText(friendInfo.getTrueName());     //姓名
                        // Sex code 2 shows 女, and every other value, including 0, shows 男.
                        sex.setText( friendInfo.getSex() == 2? "女":"男" );        //性别
                        birthday.setText(friendInfo.getBirthday());     //生日
                        province.setText(friendInfo.getProvinceName());         //省份
                        city.setText(friendInfo.getCityName());
                        community.setText(friendInfo.getNursinghomeName());    //社区

                        // Level 0 leaves the icon and description hidden. Levels 1, 2 and 3 pick
                        // the yellow, blue and red icons, and any other nonzero level shows the
                        // icon without setting a new image.
                        if(friendInfo.getVlevel() != 0){
                            if(friendInfo.getVlevel() == 1){
                                vipLevelIcon.setImageResource(R.drawable.ic_v_yellow);
                            }else if(friendInfo.getVlevel() == 2){
                                vipLevelIcon.setImageResource(R.drawable.ic_v_blue);
                            }else if(friendInfo.getVlevel() == 3){
                                vipLevelIcon.setImageResource(R.drawable.ic_v_red);
                            }

                            vipLevelIcon.setVisibility(View.VISIBLE);

                            // A null or empty explanation keeps the description hidden. Otherwise
                            // it is shown with the 认证: prefix, so an explanation X displays as
                            // 认证:X.
                            if(friendInfo.getVlevelExplain() == null || "".equals(friendInfo.getVlevelExplain())){
                                userDesc.setVisibility(View.GONE);
                            }else {
                                userDesc.setText("认证:"+friendInfo.getVlevelExplain());
                                userDesc.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                } else {
                    onFailure(null, obj);
                }
            }

            @Override
            public void onFailure(ShuHttpException error, Object obj) {
                Toast.makeText(FriendInfoActivity.this, "获取好友信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
