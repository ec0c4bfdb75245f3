/*
 * Edits the signed-in user's profile: avatar, nickname, real name, sex, birthday, and a cascading
 * province, city and nursing home choice. initViews fills the screen from the cached MyUserInfo.
 * loadProvinces then starts a chain in which each successful load triggers the next level's load
 * for the id currently chosen. Choosing a different province or city in a picker clears the lower
 * levels and reloads them. Submitting first uploads a newly picked local image and sends its
 * returned URL with the profile; with no new image it sends the current network avatar URL. A code
 * 0 reply updates the cached user info and its database row.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.reflect.TypeToken;
import com.prinofen.album.AlbumActivity;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.friend.api.CityLoader;
import com.prinofen.fyoung.friend.api.NursingHomeLoader;
import com.prinofen.fyoung.friend.api.ProvinceLoader;
import com.prinofen.fyoung.post.ImageUploader;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.account.City;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.entities.account.Nursinghome;
import com.prinofen.fyoung.entities.account.Province;
import com.prinofen.fyoung.entities.diglogselect.Selectitem;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.widget.LoadingDialog;
import com.prinofen.fyoung.widget.SelectListDialog;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.supportandthirdpartlib.image.IImageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChanegHeadIconActivity extends BaseActivity implements View.OnClickListener, SelectListDialog.ItemSelectListener
{
    ShuImageView headIcon;
    private View submitIconView,submitInfoView;
    /**
     * Intent extra key under which the album result carries the picked IImageItem.
     */
    public static final String EXTRA_SINGLE_PATH = "extra_mode_single_path";
    /**
     * 1 shows as 男 and 2 as 女, matching the ids of the sex picker items; any stored sex other than
     * 2 loads as 1.
     */
    private int sexValue=1;
    private int unusedCount;
    /**
     * Stays empty until an image is picked. While empty, submit skips the upload and sends the
     * existing network avatar.
     */
    private String iconPath="";

    private EditText nameEdit;
    private EditText trueNameEdit;
    private TextView communityText;
    private TextView cityText;
    private TextView provinceText;
    private TextView sexText;
    private TextView birthText;
    /**
     * Replaced by each successful load and used to build the picker lists. While empty, tapping
     * that field does nothing.
     */
    private ArrayList<Province> provinces = new ArrayList<>();
    private ArrayList<City> cities = new ArrayList<>();
    private ArrayList<Nursinghome> nursinghomes = new ArrayList<>();
    /**
     * An id of 0 means no choice. The matching loader then adopts the first entry it receives and
     * zeroes the levels below it.
     */
    private int provinceId;
    private int cityId;
    private int nursinghomeId;

    /**
     * Shown while the avatar uploads and updated with the upload progress; dismissed on finish or
     * failure.
     */
    private LoadingDialog uploadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeheadicon);

        // This binds every view and fills the fields from the stored user info. It must run before
        // loadProvinces: the loader callbacks write to these views. The stored ids also keep the
        // loaders from replacing the user's current choice with the first entry.
        initViews();

        loadProvinces();
    }

    public static void start(Activity ctx,Bundle bundle)
    {
        Intent intent = new Intent(ctx, ChanegHeadIconActivity.class);
        intent.putExtras(bundle);
        ctx.startActivity(intent);

        ctx.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    private void loadProvinces()
    {
        new ProvinceLoader().loadProvinces(new HttpCallback<ArrayList<Province>>()
        {
            @Override
            public void onSuccess(ArrayList<Province> data, int respCode, Object extData)
            {
                // Replaces the list instead of appending, so repeated loads never duplicate
                // entries.
                provinces.clear();
                provinces.addAll(data);

                if (provinces.size() > 0)
                {
                    // A nonzero provinceId (from the stored profile) is kept. With 0, the first
                    // province is adopted and the city and home ids are reset so their loads also
                    // adopt their first entries.
                    if (provinceId == 0){
                        provinceText.setText(provinces.get(0).getName());
                        provinceId = data.get(0).getId();
                        cityId = 0;
                        nursinghomeId = 0;
                    }

                    // Runs even when the stored province is kept, so the city list exists for the
                    // picker.
                    loadCities(provinceId);
                }
                else
                {
                    provinceText.setText("无");
                    provinceId = 0;
                }
            }

            // On failure the lists keep their previous contents. On the first load they stay empty
            // and the pickers do nothing.
            @Override
            public void onFailure(ShuHttpException e, Object extData)
            {
            }
        });
    }

    /**
     * Loads the cities of provinceId into cities.
     */
    private void loadCities(int provinceId)
    {
        new CityLoader().loadCities(provinceId, new HttpCallback<ArrayList<City>>()
        {
            @Override
            public void onSuccess(ArrayList<City> data, int respCode, Object extData)
            {
                // Example: after picking a new province, onItemSelected has set cityId to 0. This
                // load then shows and adopts the first city, zeroes nursinghomeId, and loads that
                // city's homes, which in turn adopt the first home.
                cities.clear();
                cities.addAll(data);

                if (cities.size() > 0)
                {
                    if (cityId == 0){
                        cityText.setText(cities.get(0).getName());
                        cityId = cities.get(0).getId();
                        nursinghomeId = 0;
                    }
                    // Loads homes for the kept or newly adopted city, so the home picker list
                    // matches the city shown.
                    loadNursinghomes(cityId);
                }
                else
                {
                    cityText.setText("无");
                    cityId = 0;
                }
            }

            @Override
            public void onFailure(ShuHttpException e, Object extData)
            {
            }
        });
    }

    private void loadNursinghomes(int cityId)
    {
        new NursingHomeLoader().loadNursingHomes(cityId, new HttpCallback<ArrayList<Nursinghome>>()
        {
            @Override
            public void onSuccess(ArrayList<Nursinghome> data, int respCode, Object extData)
            {
                nursinghomes.clear();
                nursinghomes.addAll(data);
                // A nonzero nursinghomeId from the stored profile or an earlier pick is kept. Only
                // 0 adopts the first home.
                if (nursinghomes.size() > 0){
                    if (nursinghomeId == 0){
                        communityText.setText(nursinghomes.get(0).getHomeName());
                        nursinghomeId = nursinghomes.get(0).getHomeId();
                    }
                }

                else
                {
                    communityText.setText("无");
                    nursinghomeId = 0;
                }
            }

            @Override
            public void onFailure(ShuHttpException e, Object extData)
            {

            }
        });
    }

    /**
     * Binds the views, sets every click listener, and copies stored profile values into the fields
     * and the three ids. When no MyUserInfo is cached, the ids stay 0 and the loaders later pick
     * first entries.
     */
    private void initViews()
    {
        headIcon=(ShuImageView)findViewById(R.id.headicon);
        headIcon.setOnClickListener(this);
        headIcon.setPlaceholderImage(R.drawable.ic_home_feed_head_default);

        uploadDialog = new LoadingDialog(this);

        findViewById(R.id.back_btn).setOnClickListener(this);
        submitInfoView = findViewById(R.id.submit_myinfo);
        submitInfoView.setOnClickListener(this);

        submitIconView = findViewById(R.id.submit_myheadicon);
        submitIconView.setOnClickListener(this);

        birthText = (TextView)findViewById(R.id.my_birth_select_txt);
        sexText = (TextView)findViewById(R.id.my_sex_select_txt);

        nameEdit = (EditText)findViewById(R.id.my_name_eidtxt);
        trueNameEdit = (EditText)findViewById(R.id.my_truename_eidtxt);

        provinceText = (TextView)findViewById(R.id.my_province_select_txt);
        cityText = (TextView)findViewById(R.id.my_city_select_txt);
        communityText = (TextView)findViewById(R.id.my_community_select_txt);

        // Placeholder text shown until the stored names or the loaders overwrite it.
        provinceText.setText("无");
        cityText.setText("无");
        communityText.setText("无");

        provinceText.setOnClickListener(this);
        cityText.setOnClickListener(this);
        communityText.setOnClickListener(this);
        sexText.setOnClickListener(this);
        birthText.setOnClickListener(this);

        MyUserInfo model = ShuApplication.getInstance().getMyUserInfo();
        if (model != null){
            headIcon.setNetImageUrl(model.getAvatar());
            nameEdit.setText(model.getName());
            trueNameEdit.setText(model.getTrueName());
            // Restoring the stored ids here is what keeps the loaders from replacing the current
            // choices.
            nursinghomeId = model.getNursinghomeId();
            provinceId = model.getProvinceId();
            cityId = model.getCityId();

            communityText.setText(model.getNursinghomeName());
            cityText.setText(model.getCityName());
            provinceText.setText(model.getProvinceName());
            if (model.getSex() == 2){
                sexText.setText("女");
                sexValue = 2;
            }else{
                sexValue = 1;
                sexText.setText("男");
            }
            // A missing or empty birthday shows a default date in the same yyyy-MM-dd form the
            // picker writes.
            if (model.getBirthday() != null && !model.getBirthday().isEmpty()){
                birthText.setText(model.getBirthday());
            }else{
                birthText.setText("1960-01-01");
            }

        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // 请求码大于200的结果不处理
        if (requestCode <= 200) {
            // The album is opened with request code 0, which falls in this range. A cancelled pick
            // usually returns null data, which handleImageResult ignores.
            handleImageResult(data, requestCode);
        }
    }

    /**
     * Takes the picked image's local uri when present and otherwise its network uri. It shows the
     * image and remembers it in iconPath for the next submit.
     */
    public void handleImageResult(Intent data, int requestCode)
    {
        if (data == null) {
            return;
        }

        IImageItem imageItem = (IImageItem) data.getParcelableExtra(EXTRA_SINGLE_PATH);

        String url = null;
        if (imageItem.getUri() == null){
            url = imageItem.getNetUri();
        }else{
            url = imageItem.getUri();
        }

        headIcon.setLocalImageUrl(url);
        // A non-empty iconPath makes the submit button upload this image before saving the
        // profile.
        iconPath = url;
    }

    /**
     * Sends the whole profile. Names, texts, provinceId, cityId and nursinghomeId are all
     * captured at submit time. community is
     * always sent and stored as an empty string, and the nursing home name goes to
     * setNursinghomeName instead.
     */
    private void submitUserInfo(final String iconurl){
        String birth = birthText.getText().toString();
        final int sex = sexValue;
        final String name = nameEdit.getText().toString();
        final String trueName = trueNameEdit.getText().toString();
        final String community = communityText.getText().toString();
        final String city = cityText.getText().toString();
        final String province = provinceText.getText().toString();
        final String birthday = birth;
        final int savedProvinceId = provinceId;
        final int savedCityId = cityId;
        final int savedNursinghomeId = nursinghomeId;

        // The three ids are read from the fields at this moment, which gives the same values as
        // the saved copies used in the reply handler.
        HttpRequest.post(ApiUrls.getSaveInfoUrl())
                .addParam("uname",name)
                .addParam("ulogo",iconurl)
                .addParam("trueName",trueName)
                .addParam("birthday",birth)
                .addParam("sex",sex)
                .addParam("uid", ShuApplication.getInstance().getUid())
                .addParam("community","")
                .addParam("provinceId", provinceId)
                .addParam("cityId",cityId)
                .addParam("nursinghomeId",nursinghomeId)
                .execute(new NetCallback()
                {
                    @Override
                    public void onFailure(boolean isFromCache, HttpResponse netResponse, Exception e)
                    {
                        // Any transport failure shows the register_fail message; cached user info
                        // is left unchanged.
                        showMessage(R.string.register_fail, true);
                    }

                    @Override
                    public void onSuccess(boolean isFromCache, String body, HttpResponse netResponse)
                    {
                        // The reply is a RepResult. code 0 means success, and only then is the
                        // cached MyUserInfo updated and written through MyUserDao.
                        RepResult res = GsonUtil.getInstance().getGson().fromJson(body, new TypeToken<RepResult>(){}.getType());
                        if (res.getCode() == 0){//成功
                            MyUserInfo model = ShuApplication.getInstance().getMyUserInfo();
                            model.setName(name);

                            model.setCommunity("");
                            model.setBirthday(birthday);

                            model.setAvatar(iconurl);
                            model.setSex(sex);
                            model.setTrueName(trueName);
                            model.setProvinceId(savedProvinceId);
                            model.setProvinceName(province);
                            model.setCityId(savedCityId);
                            model.setCityName(city);
                            model.setNursinghomeId(savedNursinghomeId);
                            model.setNursinghomeName(community);

                            // Writes the updated cached model through to the local database, so
                            // the new values last across restarts.
                            MyUserDao dao = new MyUserDao();
                            dao.updateUserProfile(model);

                            ToastUtil.showToast("修改成功");
                        }else{
                            ToastUtil.showToast("修改失败");
                        }
                    }
                });
    }
    /**
     * An id and name pair; the save reply is read as a RepResult, not as this.
     */
    class SelectedOption{
        private int selectedId;
        private String selectedName;

        public int getSelectedId() {
            return selectedId;
        }

        public void setSelectedId(int selectedId) {
            this.selectedId = selectedId;
        }

        public String getSelectedName() {
            return selectedName;
        }

        public void setSelectedName(String selectedName) {
            this.selectedName = selectedName;
        }
    }

    /**
     * Uploads the given paths under the "upimg" name. The callback's second argument works as a
     * status code, not an index.
     */
    private void uploadImages(String[] images)
    {
        if (images == null || images.length == 0) {
            return;
        }

        new ImageUploader().uploadImages("upimg", images, new HttpCallback<List<ImageUploader.UploadedImage>>()
        {
            @Override
            public void onSuccess(List<ImageUploader.UploadedImage> images, int index, Object extData) {
                // Status 200 means finished: the first uploaded URL is submitted with the profile.
                // Status 100 is progress, with extData holding an Integer for the dialog. Any
                // other status closes the dialog without saving.
                if (index == 200) {
                    // Only one path is ever passed from onClick, so the first result is the new
                    // avatar.
                    submitUserInfo(images.get(0).url);
                    uploadDialog.dismiss();
                }else if (index == 100) {
                    if (extData != null) {
                        uploadDialog.setProgress(((Integer) extData).intValue());
                    }
                } else {
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void onFailure(ShuHttpException e, Object extData) {
                uploadDialog.dismiss();
            }
        });
    }

    /**
     * Opens the album for a single pick with request code 0, so the result reaches
     * handleImageResult through onActivityResult.
     */
    private void openAlbum() {

        Intent intent=new Intent(this,AlbumActivity.class);
        intent.putExtra("choice_type",1);
        intent.putExtra("extra_content_type",2);
        boolean isTakePhoto = false;
        // isTakePhoto is fixed false, so use_camera is always 0 and the album offers no camera.
        int takePhotoInt = isTakePhoto ? 1:0;
        intent.putExtra("use_camera",takePhotoInt);//0 不支持拍摄 ,1 支持拍摄
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v)
    {
        int i = v.getId();
        if (i == R.id.back_btn) {
            finish();
        }else if (i == R.id.headicon) {
            // Tapping the avatar and the change-avatar button do the same thing.
            openAlbum();
        }else if (i == R.id.submit_myheadicon) {
            openAlbum();
        }else if (i == R.id.submit_myinfo) {
            // With no picked image the current network avatar URL is saved directly. Otherwise the
            // dialog shows and saving waits for the upload.
            String[] images = new String[] { iconPath};
            if (images[0]==""){
                submitUserInfo(headIcon.getNetImageUrl());
            }else{
                uploadDialog.show();
                uploadImages(images);
            }
        }else if (i == R.id.my_city_select_txt) {

            // No cities loaded yet, or the province has none, so there is nothing to choose.
            if (cities.size() == 0){
                return;
            }

            List<Selectitem> selectitems = new ArrayList<Selectitem>();
            for (int rowCount = 0; rowCount < cities.size(); rowCount++) {
                selectitems.add(new Selectitem(cities.get(rowCount).getId(), cities.get(rowCount).getName()));
            }

            // The tag passed here comes back through getSelection in onItemSelected: 0 province, 1
            // city, 2 nursing home, 99 sex.
            showOptionPicker(1, selectitems);
        }else if (i == R.id.my_sex_select_txt) {

            List<Selectitem> sexitems = new ArrayList<Selectitem>();
            sexitems.add(new Selectitem(1, "男"));
            sexitems.add(new Selectitem(2, "女"));

            SelectListDialog.Builder builder = new SelectListDialog.Builder(this);
            builder.setTitle("选择性别").setItemListener(this);
            // Tag 99 marks the sex dialog, so onItemSelected stores the picked item's id, 1 or 2,
            // in sexValue.
            SelectListDialog dialog = builder.create(99, sexitems);
            dialog.show();
        } else if (i == R.id.my_birth_select_txt) {
            //时间选择器
            new TimePickerView.Builder(ChanegHeadIconActivity.this, new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    // Formats the picked date as yyyy-MM-dd, the same text submitUserInfo sends as
                    // the birthday.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String myDate = format.format(date);
                    birthText.setText(myDate);
                }
            })
                    .setType(new boolean[]{true, true, true,false, false, false})
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setContentSize(20)
                    .setTitleSize(18)
                    .setTitleText("选择生日")
                    .setOutSideCancelable(false)
                    .build().show();
        } else if (i == R.id.my_community_select_txt) {
            // No nursing homes are loaded for the current city, so the picker is not shown.
            if (nursinghomes.size() == 0){
                return;
            }
            List<Selectitem> selectitems = new ArrayList<Selectitem>();
            for (int rowCount = 0; rowCount < nursinghomes.size(); rowCount++) {
                selectitems.add(new Selectitem(nursinghomes.get(rowCount).getHomeId(), nursinghomes.get(rowCount).getHomeName()));
            }

            showOptionPicker(2, selectitems);
        } else if (i == R.id.my_province_select_txt) {

            if (provinces.size() == 0){
                return;
            }
            List<Selectitem> selectitems = new ArrayList<Selectitem>();
            for (int rowCount = 0; rowCount < provinces.size(); rowCount++) {
                selectitems.add(new Selectitem(provinces.get(rowCount).getId(), provinces.get(rowCount).getName()));
            }

            showOptionPicker(0, selectitems);
        }
    }

    /**
     * Uses the dialog's tag to decide which field the item fills. Every branch ends with the
     * dialog closing.
     */
    @Override
    public void onItemSelected(SelectListDialog listDlg, Selectitem selectitem) {
        if (listDlg.getSelection() == 0){
            // Picking the province already chosen changes nothing. A new one clears the city,
            // which also empties the home via the city load's reset, and reloads cities. Example:
            // moving from province 3 to 5 sets cityId 0 and calls loadCities(5).
            if (provinceId != selectitem.getId()){
                cityText.setText("无");
                cityId = 0;
                provinceText.setText(selectitem.getName());
                provinceId = selectitem.getId();

                loadCities(selectitem.getId());
            }

        }else if (listDlg.getSelection() == 1){
            // Same rule one level down: a new city clears the home choice and reloads homes, and
            // the load adopts the first home.
            if (cityId != selectitem.getId()){
                communityText.setText("无");
                nursinghomeId = 0;
                cityText.setText(selectitem.getName());
                cityId = selectitem.getId();

                loadNursinghomes(selectitem.getId());
            }

        }else if (listDlg.getSelection() == 2){
            // The lowest level, so nothing is reloaded; the id is simply replaced.
            communityText.setText(selectitem.getName());
            nursinghomeId = selectitem.getId();
        }else if (listDlg.getSelection() == 99){
            sexText.setText(selectitem.getName());
            sexValue = selectitem.getId();
        }

        listDlg.dismiss();

    }

    /**
     * The tag picks the title and is stored in the dialog for onItemSelected. A tag other than 0,
     * 1 or 2 keeps the province title.
     */
    private void showOptionPicker(int listViewTag,List<Selectitem> dialogData) {
        String title = "选择省份";
        if (listViewTag == 0){
            title = "选择省份";
        }else if (listViewTag == 1){
            title = "选择城市";
        }else if (listViewTag == 2){
            title = "养老院";
        }
        SelectListDialog.Builder builder = new SelectListDialog.Builder(this);
        builder.setTitle(title).setItemListener(this);
        SelectListDialog dialog = builder.create(listViewTag,dialogData);
        dialog.show();
    }
}
