/*
 * Shows the signed-in user's own profile and lets them log out. initViews binds the same profile
 * views as the friend screen but fills them from the application's current MyUserInfo instead of a
 * network load. When that user is null, the views keep their layout defaults. Logout logs an
 * analytics event, deletes every stored user row, clears the in-memory user, sets
 * ClubFeedFragment.titleBarDirty to 1 and closes the screen, leaving the app running.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.fragment.ClubFeedFragment;
import com.prinofen.fyoung.widget.LoadingDialog;
import com.prinofen.fyoung.widget.ShuImageView;
import com.umeng.analytics.MobclickAgent;

/**
 * 登出
 *
 */

public class LoginOutActivity  extends BaseActivity implements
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
        setContentView(R.layout.activity_loginout);
        initViews();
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
        //组件内容加载
        birthday = (TextView) findViewById(R.id.my_birth_eidtxt);
        sex = (TextView) findViewById(R.id.my_sex_eidtxt);
        nameText = (TextView) findViewById(R.id.my_name_eidtxt);
        trueName = (TextView) findViewById(R.id.my_truename_eidtxt);
        community = (TextView) findViewById(R.id.my_community_choose);
        province = (TextView) findViewById(R.id.my_province_choose);
        city = (TextView) findViewById(R.id.my_city_choose);
        vipLevelIcon = (ImageView) findViewById(R.id.ic_vip_level);
        vipLevelIcon.setVisibility(View.GONE);
        userDesc  = (TextView) findViewById(R.id.user_desc);
        userDesc.setVisibility(View.GONE);

        // Read synchronously from the application object, so this screen needs no network callback
        // to fill its views.
        MyUserInfo loadInfo = ShuApplication.getInstance().getMyUserInfo();
        if(loadInfo!= null){
            headIcon.setNetImageUrl(loadInfo.getAvatar()); //头像

            nameText.setText(loadInfo.getName()); //昵称
            trueName.setText(loadInfo.getTrueName());     //姓名
            // Sex code 2 shows 女, and any other value shows 男.
            sex.setText( loadInfo.getSex() == 2? "女":"男" );        //性别
            birthday.setText(loadInfo.getBirthday());     //生日
            province.setText(loadInfo.getProvinceName());         //省份
            city.setText(loadInfo.getCityName());
            community.setText(loadInfo.getNursinghomeName());    //社区

            // Level 0 keeps the badge and description hidden. Levels 1, 2 and 3 map to the yellow,
            // blue and red icons, and any other nonzero level shows the icon without a new image.
            if(loadInfo.getVlevel() != 0){
                if(loadInfo.getVlevel() == 1){
                    vipLevelIcon.setImageResource(R.drawable.ic_v_yellow);
                }else if(loadInfo.getVlevel() == 2){
                    vipLevelIcon.setImageResource(R.drawable.ic_v_blue);
                }else if(loadInfo.getVlevel() == 3){
                    vipLevelIcon.setImageResource(R.drawable.ic_v_red);
                }

                vipLevelIcon.setVisibility(View.VISIBLE);

                // A null or empty explanation keeps the description hidden. Otherwise it shows as
                // 认证: followed by the text.
                if(loadInfo.getVlevelExplain() == null || "".equals(loadInfo.getVlevelExplain())){
                    userDesc.setVisibility(View.GONE);
                }else {
                    userDesc.setText("认证:"+loadInfo.getVlevelExplain());
                    userDesc.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //退出登陆按钮事件
            case R.id.btn_loginout:
                MobclickAgent.onEvent(self, "user_logout");
                //清空数据库中的userInfo
                MyUserDao myUserDao=new MyUserDao();
                // Clears the database rows first and then the application's cached user, so both
                // copies are emptied before the screen closes.
                myUserDao.deleteAll();
                ShuApplication.getInstance().clearUserInfo();
                // Same flag and value that the login screen sets after a successful login.
                ClubFeedFragment.titleBarDirty = 1;
                finish();
                break;

            case R.id.back_btn:
                this.finish();
                break;

        }
    }

    /**
     * The caller's Bundle is passed through as extras, though this screen reads nothing from it.
     * The push-left animations replace the default transition.
     */
    public static void start(Activity activity, Bundle bundle) {
        Intent in = new Intent(activity, LoginOutActivity.class);
        in.putExtras(bundle);
        activity.startActivity(in);
        activity.overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
    }

}
