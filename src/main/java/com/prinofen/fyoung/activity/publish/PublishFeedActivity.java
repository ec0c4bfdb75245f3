/*
 * Builds and sends a feed post made of up to nine images, text capped at 150 characters with
 * highlighted links and mentions, and one category tag. Tapping a tile opens a camera-or-album
 * chooser, and onActivityResult routes each result by request code into onImagePicked: 100-108
 * come from the album and 120-128 from the camera. onImagePicked fills imagePaths and reveals the
 * next tile. On publish, the paths go to ImageUploader, and publishPost turns the uploaded URLs
 * and local image sizes into JSON content posted with the chosen tag id. The text watcher and
 * insertMention share ignoreTextChange and cursorPosition, and cameraFile is saved so a camera
 * result survives recreation.
 */
package com.prinofen.fyoung.activity.publish;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinofen.album.AlbumActivity;
import com.prinofen.album.Photo;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.commonbase.component.BaseActivity;
import com.prinofen.fyoung.entities.Clickable;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.club.ClubFeedPostContent;
import com.prinofen.fyoung.entities.club.ClubFeedType;
import com.prinofen.fyoung.entities.club.ContentImgsAttr;
import com.prinofen.fyoung.entities.club.FeedContentImgs;
import com.prinofen.fyoung.entities.diglogselect.Selectitem;
import com.prinofen.fyoung.entities.message.UserBean;
import com.prinofen.fyoung.post.ClubHomeModel;
import com.prinofen.fyoung.post.ImageUploader;
import com.prinofen.fyoung.util.ToastUtil;
import com.prinofen.fyoung.util.TextLinker;
import com.prinofen.fyoung.util.json.GsonUtil;
import com.prinofen.fyoung.net.ShuHttpException;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.widget.LoadingDialog;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.fyoung.widget.SelectListDialog;
import com.prinofen.ugc.supportandthirdpartlib.image.IImageItem;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every image tile, the publish, back and category controls, and
 * also as the item listener of the category dialog.
 */
public class PublishFeedActivity extends BaseActivity implements View.OnClickListener, SelectListDialog.ItemSelectListener {
    private static final String PUBLISH_SCHEME_URI = "fyoungs://com.prinofen.fyoung/publish";
    private static final String ACTION_FILTER = "com.prinofen.materialprocessor.ACTION_FILTER";
    /**
     * Cap on the post text: the watcher clamps the counter to it and trims anything past it after
     * each edit.
     */
    private static final int MAX_CONTENT_LENGTH = 150;
    private static final int REQUEST_CODE_MENTION_ALT = 30007;
    /**
     * Request code for the user-pick screen; it is above 200, so onActivityResult switches on it
     * directly instead of folding it into case 1.
     */
    private static final int REQUEST_CODE_AT_USER = 30008;

    /**
     * Intent key under which onImagePicked expects an IImageItem, whether the intent comes from
     * the album or is built here after a camera shot.
     */
    public static final String EXTRA_MODE_SINGLE_PATH = "extra_mode_single_path";

    private CheckBox closeCommentCheck;

    private EditText contentEdit;

    private View locationLayout;
    private TextView locationMark;
    private TextView locationAddress;
    private View locationRemove;

    private FlexboxLayout recommendTags;

    private TextView wordCounter;

    private View imageRow1;
    private View imageRow2;
    private View imageRow3;

    private ShuImageView coverImage1;
    private ShuImageView coverImage2;
    private ShuImageView coverImage3;
    private ShuImageView subCoverImage21;
    private ShuImageView subCoverImage22;
    private ShuImageView subCoverImage23;
    private ShuImageView subCoverImage31;
    private ShuImageView subCoverImage32;
    private ShuImageView subCoverImage33;

    /**
     * Index i in both arrays is the same tile; a click on tile i uses request code 100 + i, so
     * onImagePicked can subtract 100 to find the slot.
     */
    private ShuImageView[] coverImages;
    private String[] imagePaths;

    private TextView clubTypeText;
    private List<ClubFeedType> clubTypes;

    /**
     * File the camera writes into, set just before the capture intent; the camera branch of
     * onActivityResult reads it back, so it must survive activity recreation.
     */
    private File cameraFile;
    int mentionedUid;
    private LoadingDialog loadingDialog;

    private ShuImageView pendingImageView;

    /**
     * Category choices shown in the dialog, built from clubTypes in the same order; their ids are
     * what selectedTagId takes on selection.
     */
    private List<Selectitem> selectItems = new ArrayList<Selectitem>();
    /**
     * Tag id sent as tag_ids; 0 matches the entry that initImageTiles inserts at the front of the
     * list.
     */
    private int selectedTagId = 0;

    /**
     * Copies the caller's bundle into the intent, so the typelist extra read in onCreate must be
     * supplied here; the slide-in animation is applied right after the launch.
     */
    public static void start(Activity context, Bundle activityOptions, int requestCode) {
        Intent starter = new Intent(context, PublishFeedActivity.class);
        starter.putExtras(activityOptions);
        context.startActivity(starter);
        context.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    /**
     * Set by insertMention so the very next afterTextChanged skips span recoloring once and then
     * clears the flag.
     */
    private boolean ignoreTextChange;
    /**
     * Offset just past a typed "@", recorded by the watcher; the mention result deletes the one
     * character before it before inserting the chosen name.
     */
    private int cursorPosition;
    private ClubHomeModel clubHomeModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the pending camera file so a shot taken while the activity was destroyed can
        // still be placed into its tile.
        if (savedInstanceState != null) {
            cameraFile = (File) savedInstanceState.getSerializable("camera_file");
        }
        setContentView(R.layout.activity_publish_feed);

        setupViews();

        // Must be read before initImageTiles, which trims this list and builds the category
        // choices from it.
        clubTypes = (ArrayList<ClubFeedType>) getIntent().getSerializableExtra("typelist");

        initImageTiles();

    }

    private void initImageTiles() {
        imageRow1 = findViewById(R.id.img_view1);
        imageRow2 = findViewById(R.id.img_view2);
        imageRow3 = findViewById(R.id.img_view3);

        coverImage1 = (ShuImageView) findViewById(R.id.post_cover1);
        coverImage2 = (ShuImageView) findViewById(R.id.post_cover2);
        subCoverImage21 = (ShuImageView) findViewById(R.id.post_cover21);
        subCoverImage22 = (ShuImageView) findViewById(R.id.post_cover22);
        subCoverImage23 = (ShuImageView) findViewById(R.id.post_cover23);
        coverImage3 = (ShuImageView) findViewById(R.id.post_cover3);
        subCoverImage31 = (ShuImageView) findViewById(R.id.post_cover31);
        subCoverImage32 = (ShuImageView) findViewById(R.id.post_cover32);
        subCoverImage33 = (ShuImageView) findViewById(R.id.post_cover33);

        // Order here sets the slot index: 0-2 are the three main covers, 3-5 the second-row tiles
        // and 6-8 the third-row tiles.
        coverImages = new ShuImageView[9];
        imagePaths = new String[9];
        coverImages[0] = coverImage1;
        coverImages[1] = coverImage2;
        coverImages[2] = coverImage3;
        coverImages[3] = subCoverImage21;
        coverImages[4] = subCoverImage22;
        coverImages[5] = subCoverImage23;
        coverImages[6] = subCoverImage31;
        coverImages[7] = subCoverImage32;
        coverImages[8] = subCoverImage33;


        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;


        // Every tile starts hidden as a square add button a third of the screen wide, so a 1080 px
        // wide screen gives 360 x 360 px tiles.
        for (int i = 0; i < coverImages.length; i++) {
            coverImages[i].setVisibility(View.INVISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) coverImages[i].getLayoutParams();
            layoutParams.width = screenWidth / 3;
            layoutParams.height = screenWidth / 3;
            coverImages[i].setBackgroundResource(R.drawable.btn_add_feedback);

            coverImages[i].setOnClickListener(this);
        }

        // Only the first tile is offered at first; onImagePicked reveals each next tile after a
        // pick, and hidden rows come back once slots 2 or 5 are filled.
        coverImages[0].setVisibility(View.VISIBLE);

        imageRow2.setVisibility(View.GONE);
        imageRow3.setVisibility(View.GONE);

        clubTypeText = (TextView) findViewById(R.id.club_types_select_txt);
        clubTypeText.setOnClickListener(this);

        findViewById(R.id.club_publish_btn).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        // Drops the first three entries and puts a tag id 0 entry at the front; the list must hold
        // at least three entries or the removals throw.
        if (this.clubTypes != null) {
            this.clubTypes.remove(0);
            this.clubTypes.remove(0);
            this.clubTypes.remove(0);

            ClubFeedType clubFeedType = new ClubFeedType();
            clubFeedType.setTagid(0);
            clubFeedType.setTagname("全部");

            this.clubTypes.add(0, clubFeedType);

            for (int i = 0; i < clubTypes.size(); i++) {
                Selectitem item = new Selectitem(clubTypes.get(i).getTagid(), clubTypes.get(i).getTagname());
                selectItems.add(item);
            }
            clubTypeText.setText(selectItems.get(0).getName());

        }

    }

    /**
     * Camera results come back with requestCode + 20, which is how onActivityResult tells them
     * from album picks that keep the plain 100-based code.
     */
    private void showImageSourceChooser(final int requestCode) {
        int STATUSBAR_HEIGHT = 0;

        List<Selectitem> selectItems = new ArrayList<Selectitem>();

        selectItems.add(new Selectitem(0, "拍摄照片"));
        selectItems.add(new Selectitem(1, "从相册选择"));


        SelectListDialog.Builder builder = new SelectListDialog.Builder(this);
        builder.setTitle("选择照片");

        builder.setItemListener(new SelectListDialog.ItemSelectListener() {

            @Override
            public void onItemSelected(SelectListDialog dialog,
                                       Selectitem selectitem) {
                // Id 0 is the camera entry and id 1 the album entry, matching the two items added
                // above; either way the dialog is closed after the choice.
                if (selectitem.getId() == 0) {
                    openCamera(requestCode + 20);

                } else if (selectitem.getId() == 1) {

                    Intent albumIntent = new Intent(PublishFeedActivity.this, AlbumActivity.class);
                    albumIntent.putExtra("choice_type", 1);
                    albumIntent.putExtra("extra_content_type", 2);
                    albumIntent.putExtra("use_camera", 0);
                    startActivityForResult(albumIntent, requestCode);
                }
                dialog.dismiss();
            }
        });
        builder.create(STATUSBAR_HEIGHT, selectItems).show();
    }

    /**
     * Stores the target file in cameraFile before launching, because the camera result is read
     * from that file and not from the returned intent.
     */
    private void openCamera(int requestCode) {
        String path = Environment.getExternalStorageDirectory().getPath() + "/fyoung";
        // The file name uses the current time in milliseconds, so each shot gets a new file under
        // the fyoung folder on external storage, which is made if missing.
        cameraFile = new File(path, System.currentTimeMillis() + ".jpg");
        cameraFile.getParentFile().mkdirs();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(PublishFeedActivity.this, "com.prinofen.fyoung.fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void setupViews() {
        closeCommentCheck = (CheckBox) findViewById(R.id.close_comment);
        contentEdit = (EditText) findViewById(R.id.post_content);

        wordCounter = (TextView) findViewById(R.id.post_word_counter);

        locationLayout = findViewById(R.id.post_location_layout);
        locationMark = (TextView) findViewById(R.id.post_location_mark);
        locationAddress = (TextView) findViewById(R.id.post_location_address);
        locationRemove = findViewById(R.id.post_location_remove);

        recommendTags = (FlexboxLayout) findViewById(R.id.post_recommend_tags);

        loadingDialog = new LoadingDialog(self);


        closeCommentCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            }
        });


        // Keeps the word counter current, remembers where an "@" was typed, recolors links after
        // ordinary edits and trims the text to the length cap.
        contentEdit.addTextChangedListener(new TextWatcher() {
            boolean mentionTyped = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only a single-character insertion is checked, so a typed "@" counts but one
                // pasted inside a longer string does not; cursorPosition then points just past it.
                if (count == 1) {
                    String typeStr = s.subSequence(start, start + count).toString();
                    if (typeStr.equals("@")) {
                        mentionTyped = true;
                        cursorPosition = start + count;

                        textBeforeMention = s.toString();

                        Bundle args = new Bundle();
                        args.putInt("otheruid", mentionedUid);


                    }
                }
                // The counter is clamped to the cap, so pasting 160 characters shows 150 even
                // before afterTextChanged trims the text.
                int length = s.length();
                if (length > MAX_CONTENT_LENGTH) {
                    length = MAX_CONTENT_LENGTH;
                }
                wordCounter.setText(getString(R.string.input_limit, length));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            String textBeforeMention;

            @Override
            public void afterTextChanged(Editable s) {
                // A change made by insertMention consumes the flag here and skips recoloring,
                // which keeps the inserted mention's blue span in place.
                if (ignoreTextChange) {
                    ignoreTextChange = false;
                } else {
                    // After a typed "@", one afterTextChanged is skipped and mentionTyped is
                    // reset, so the recoloring below runs on every other plain edit.
                    if (!mentionTyped) {
                        int selectIndex = Selection.getSelectionStart(s);
                        // Removing the spans that touch the cursor lets a link that was just
                        // edited get a fresh span matching its new extent in the loop below.
                        ForegroundColorSpan[] spans = s.getSpans(selectIndex, selectIndex, ForegroundColorSpan.class);
                        if (spans != null && spans.length > 0) {
                            for (ForegroundColorSpan span : spans) {
                                s.removeSpan(span);
                            }
                        }
                        // Reparses the whole text on each edit and colors each clickable range
                        // returned; a range that already overlaps any color span is left as it is.
                        List<Clickable> list = TextLinker.parseClickables(s.toString());
                        for (Clickable clickable : list) {
                            int color = clickable.getColor();
                            int start = clickable.getStart();
                            int end = clickable.getEnd();
                            ForegroundColorSpan existsSpans[] = s.getSpans(start, end, ForegroundColorSpan.class);
                            if (existsSpans != null && existsSpans.length != 0) {
                                continue;
                            }
                            ForegroundColorSpan span = new ForegroundColorSpan(color);
                            s.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    } else {
                        mentionTyped = false;
                    }
                }

                // Deleting past the cap triggers the watcher again, but the second pass finds the
                // length at the cap and stops there.
                int length = s.length();
                if (length > MAX_CONTENT_LENGTH) {
                    s.delete(MAX_CONTENT_LENGTH, length);
                }
            }
        });

        locationLayout.setOnClickListener(this);
        locationRemove.setOnClickListener(this);
    }

    /**
     * The request code arrives in the 100-108 range, and subtracting 100 gives the slot index.
     */
    public void onImagePicked(Intent data, int requestCode) {
        IImageItem iPhoto = (IImageItem) data.getParcelableExtra(EXTRA_MODE_SINGLE_PATH);

        String imageUrl = null;


        // Prefers the local uri and falls back to the net uri.
        if (iPhoto.getUri() == null) {
            imageUrl = iPhoto.getNetUri();
        } else {
            imageUrl = iPhoto.getUri();
        }

        // Removes every "external_files/" segment from the path before it is shown or queued for
        // upload.
        if (imageUrl.contains("external_files")) {
            imageUrl = imageUrl.replaceAll("external_files/", "");
        }


        // For example, 103 gives slot 3: its path is stored, slot 4 becomes visible and the second
        // row is shown because 3 >= 2, while slot 8 reveals no further tile.
        requestCode -= 100;
        coverImages[requestCode].setLocalImageUrl(imageUrl);
        imagePaths[requestCode] = imageUrl;


        if (requestCode < 8) {
            coverImages[requestCode + 1].setVisibility(View.VISIBLE);
        }
        if (requestCode >= 2) {
            imageRow2.setVisibility(View.VISIBLE);
        }
        if (requestCode >= 5) {
            imageRow3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each tile passes 100 plus its index in coverImages, which is why post_cover3 uses 102
        // while the second-row tiles start at 103.
        switch (v.getId()) {
            case R.id.post_cover1:
                showImageSourceChooser(100);
                break;

            case R.id.post_cover2:
                showImageSourceChooser(101);
                break;

            case R.id.post_cover21:
                showImageSourceChooser(103);
                break;
            case R.id.post_cover22:
                showImageSourceChooser(104);
                break;
            case R.id.post_cover23:
                showImageSourceChooser(105);
                break;

            case R.id.post_cover3:
                showImageSourceChooser(102);
                break;
            case R.id.post_cover31:
                showImageSourceChooser(106);
                break;
            case R.id.post_cover32:
                showImageSourceChooser(107);
                break;
            case R.id.post_cover33:
                showImageSourceChooser(108);
                break;


            case R.id.close_comment:
                if (closeCommentCheck.isChecked()) {

                } else {

                }
                break;
            case R.id.post_location_layout:
            case R.id.post_location_remove:
                break;
            case R.id.club_publish_btn:
                // Logs an analytics event, then starts the upload-then-publish chain, which shows
                // the loading dialog itself.
                MobclickAgent.onEvent(self, "action_publish_club");

                resetPublishState();

                uploadAndPublish();

                break;

            case R.id.back_btn:
                finish();
                break;
            case R.id.club_types_select_txt:
                SelectListDialog.Builder builder = new SelectListDialog.Builder(this);
                builder.setTitle("选择发布的内容分类");
                builder.setItemListener(this);
                builder.create(0, selectItems).show();
                break;

            default:
                break;
        }
    }

    /**
     * The loading dialog stays up across both the upload and the post request and is closed on
     * each terminal path, either here or in publishPost.
     */
    private void uploadAndPublish() {
        loadingDialog.show();
        // When the first slot is empty, no upload happens and publishPost gets an empty list;
        // otherwise the whole nine-slot array, including null entries, goes to the uploader.
        if (imagePaths == null || imagePaths[0] == null || imagePaths.length == 0) {
            publishPost(new ArrayList<ImageUploader.UploadedImage>());
        } else {
            ImageUploader imUploader = new ImageUploader();
            imUploader.uploadImages("upimg", imagePaths, new HttpCallback<List<ImageUploader.UploadedImage>>() {
                @Override
                public void onSuccess(List<ImageUploader.UploadedImage> response,
                                     int status, Object args) {
                    // Status 200 means the upload is done and carries the final progress, 100 is a
                    // progress update that may have no value, and any other status ends the flow
                    // with an error toast.
                    if (status == 200) {
                        loadingDialog.setProgress((Integer) args);
                        publishPost(response);
                    } else if (status == 100) {
                        if (args != null) {
                            loadingDialog.setProgress((Integer) args);
                        }
                    } else {
                        loadingDialog.dismiss();
                        ToastUtil.show("图片错误");
                    }
                }

                @Override
                public void onFailure(ShuHttpException exp, Object args) {
                    ToastUtil.show("图片错误");
                    loadingDialog.dismiss();
                }

            });
        }

    }

    /**
     * Refuses to post when the text is empty and there are no uploaded images; otherwise it builds
     * the JSON content and sends it with the tag id and user id.
     */
    public void publishPost(List<ImageUploader.UploadedImage> uploadedImages) {


        if (contentEdit.getText().toString().length() == 0 && uploadedImages.size() == 0) {
            loadingDialog.dismiss();
            ToastUtil.show("请您添加一张照片或说点什么吧");
            return;
        }

        String text = contentEdit.getText().toString();

        // 构建content
        ClubFeedPostContent clubPostContent = new ClubFeedPostContent();
        FeedContentImgs[] imgs = new FeedContentImgs[uploadedImages.size()];
        for (int i = 0; i < uploadedImages.size(); i++) {
            // Decoding bounds only reads each local file's size without loading its pixels, so
            // every image's width and height can go into the post cheaply.
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(uploadedImages.get(i).localPath, opt);
            int bitmapWidth = opt.outWidth;
            int bitmapHeight = opt.outHeight;

            FeedContentImgs img = new FeedContentImgs();
            img.setUrl(uploadedImages.get(i).url);
            // The constructor takes height first and then width, so swapping these arguments would
            // flip every image's aspect ratio on the server side.
            img.setAttr(new ContentImgsAttr(bitmapHeight, bitmapWidth));

            imgs[i] = img;
        }
        clubPostContent.setImages(imgs);
        clubPostContent.setText(text);

        Gson gson = new Gson();
        String clubContent = gson.toJson(clubPostContent);


        // The content goes out as one JSON string under post_content and the category as tag_ids,
        // while the location and device fields carry fixed values.
        HttpRequest.post(ApiUrls.getPostAddUrl())
                .addParam("tag_ids", selectedTagId)
                .addParam("lbs_address", "1")
                .addParam("lbs_landmark", "1")
                .addParam("lbs_lon", 1)
                .addParam("lbs_lat", 1)
                .addParam("lbs_city", 1)
                .addParam("device_name", 1)
                .addParam("net_mode", 1)
                .addParam("uid", ShuApplication.getInstance().getUid())
                .addParam("clientIp", 1)
                .addParam("device_id", 1)
                .addParam("content_type", 1)
                .addParam("post_content", clubContent)
                .execute(new NetCallback() {
                    @Override
                    public void onResponse(boolean success, String response, HttpResponse raw) {
                        // A response that fails to parse leaves repResult null and is reported as
                        // a failure.
                        RepResult<Object> repResult = GsonUtil.getInstance()
                                .fromJson(response, new TypeToken<RepResult<Object>>() {
                                });

                        // Only code 0 counts as success. It closes the screen; either way the
                        // dialog closes.
                        if (repResult != null && repResult.getCode() == 0) {
                            loadingDialog.dismiss();
                            ToastUtil.show("发布成功");
                            finish();

                        } else {
                            loadingDialog.dismiss();
                            ToastUtil.show("发布失败");
                        }


                    }

                    @Override
                    public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
                        loadingDialog.dismiss();
                        ToastUtil.show("发布失败");
                    }
                });

    }


    /**
     * Request codes of 200 and below all fall into case 1, where the exact value separates album
     * picks from camera shots; codes above 200, such as the mention request, are switched on
     * directly.
     */
    @Override
    protected void onActivityResult(int intentRequestCode, int resultCode, Intent data) {
        super.onActivityResult(intentRequestCode, resultCode, data);

        int requestCode = 1;
        if (intentRequestCode > 200) {
            requestCode = intentRequestCode;
        } else {
            requestCode = 1;
        }

        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    // The album path needs result data, while the camera path does not check it
                    // because the shot is read from cameraFile.
                    if (intentRequestCode >= 100 && intentRequestCode < 120 && data != null) {
                        onImagePicked(data, intentRequestCode);
                    } else if (intentRequestCode >= 120 && intentRequestCode < 200) { // 返回的是照相

                        // Wraps the camera file in a Photo under the same extra key the album
                        // uses, so onImagePicked treats both sources alike.
                        Intent intent = new Intent();
                        Photo photo = new Photo();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            Uri uri = FileProvider.getUriForFile(PublishFeedActivity.this, "com.prinofen.fyoung.fileprovider", cameraFile);

                            intent.putExtra("extra_image_uri", uri);
                            photo.setFilePath(cameraFile.getPath());
                        } else {
                            intent.putExtra("extra_image_uri", Uri.fromFile(cameraFile));
                            photo.setFilePath(cameraFile.getPath());

                        }
                        intent.putExtra(EXTRA_MODE_SINGLE_PATH, photo);
                        // Subtracting 20 undoes the camera offset added in
                        // showImageSourceChooser, so onImagePicked receives the same 100-based
                        // code an album pick would. For example, 124 becomes 104, which is slot 4.
                        onImagePicked(intent, intentRequestCode - 20);

                    }
                }

                break;
            case REQUEST_CODE_AT_USER:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    final UserBean userInfo = (UserBean) data.getSerializableExtra("user_info");
                    if (userInfo != null) {
                        // Removes the "@" the user typed, just before cursorPosition, and then
                        // inserts the styled "@nickname" in its place.
                        contentEdit.getEditableText().delete(cursorPosition - 1, cursorPosition);
                        insertMention("@" + userInfo.getC_nickname());
                    }
                }
                break;

        }
    }

    @Override
    public void initContent() {

    }

    /**
     * Inserts the text in blue at the cursor, followed by a space, so the next typed character
     * falls outside the span.
     */
    private void insertMention(CharSequence displayStr) {
        // Only the first insert below is shielded from recoloring; the space insert triggers a
        // normal watcher pass, which leaves the blue span alone because it already has a color
        // span.
        ignoreTextChange = true;
        int selectionStart = contentEdit.getSelectionStart();

        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.parseColor("#007aff"));
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(displayStr);
        stringBuilder.setSpan(blueSpan, 0, displayStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentEdit.getEditableText().insert(selectionStart, stringBuilder);

        selectionStart += displayStr.length();
        contentEdit.getEditableText().insert(selectionStart, " ");
    }

    /**
     * Puts the clicked TextView's text into the post as a blue run at the cursor, the same way a
     * chosen mention is inserted.
     */
    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView view = (TextView) v;
            if (view != null) {
                insertMention(view.getText());
            }
        }
    };

    @Override
    public void onItemSelected(SelectListDialog dialog, Selectitem selectitem) {
        dialog.dismiss();

        clubTypeText.setText(selectitem.getName());
        selectedTagId = selectitem.getId();
    }

    private void resetPublishState() {
    }

    /**
     * Saves the pending camera file, which onCreate restores, so the camera result can still find
     * its output after the activity is recreated.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("camera_file", cameraFile);
    }
}
