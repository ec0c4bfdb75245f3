/*
 * Lets the user pick a photo or video from the device's albums, or take a new picture, and hands
 * the choice back to the calling activity through setResult. Once storage read access is
 * available, a MediaLoader runs on the application's executor. Its callback fills the album list
 * and the photo grid with the folder named by currentAlbumKey, which starts at the all-media
 * folder. Taps on grid items, on the title bar and on album rows either change that key or finish
 * with a result. Replies from the camera and from other screens come back through
 * onActivityResult. The position helpers and most handlers read albumsByName, which stays null
 * until the loader calls back.
 */
package com.prinofen.album;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.constant.Constant;
import com.prinofen.ugc.utilslib.DensityUtils;
import com.prinofen.ugc.viewslib.adapter.BaseListAdapter;
import com.prinofen.ugc.viewslib.customview.ShuImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class AlbumActivity extends Activity implements View.OnClickListener {

    private static final String captureAction = "com.prinofen.fyoung.ACTION_CAPTURE_AND_RECORD";
    private static final String captureUri = "fyoungs://com.prinofen.fyoung/camera";

    /**
     * The action and this custom-scheme data URI together address the video editor, which opens
     * for type-2 items in single-choice mode.
     */
    private static final String editorAction = "com.prinofen.materialprocessor.VIDEO_EDITOR";
    private static final String editorUri = "fyoungs://com.prinofen.fyoung/video_editor";

    private static final String filterAction = "com.prinofen.materialprocessor.ACTION_FILTER";

    private static final String publishUri = "fyoungs://com.prinofen.fyoung/publish";

    private static final String publishFeedUri = "fyoungs://com.prinofen.fyoung/publishfeed";

    /**
     * Column count. The cell width computed in onCreate divides the screen by the same value, so
     * the columns and the cell size match only while both use this constant.
     */
    private static final int gridSpanCount = 4;

    /**
     * Request code that onActivityResult uses to recognise the camera's reply.
     */
    private static final int cameraRequestCode = 2;

    private RecyclerView photoGrid;

    private PhotoAdapter photoAdapter;

    /**
     * Selection mode read from the "choice_type" extra. The item-click handler acts on 1, 2 and 4,
     * and onCreate shows the confirm button only for 2.
     */
    private int choiceType = 1;

    private int contentType = 2;
    private View titleOk;

    private View albumsLayout;
    private TextView titleCenter;
    private RecyclerView albumList;
    private MaterialProgressBar loadingBar;

    /**
     * Albums keyed by folder path, filled when the loader finishes and null until then.
     */
    private LinkedHashMap<String, AlbumFolder> albumsByName;
    private AlbumAdapter albumAdapter;
    private boolean useCamera = false;
    /**
     * File the camera writes to. It is set in openCamera and read again when the capture result
     * arrives.
     */
    private File cameraFile;
    private MediaLoader albumLoader;
    /**
     * Key of the album shown in the grid. It changes when an album row is tapped, and every lookup
     * into albumsByName uses it.
     */
    private String currentAlbumKey = AlbumFolder.ALL_DIRECTORY;
    private final int fixedMode = 2;

    /**
     * Starts the picker for a result. A chooseType of 0 or 1 is sent as choice_type 4 and any
     * other value as 5, and the camera entry is always requested.
     */
    public static void start(Activity activity, int chooseType, int contentType, int requestCode) {

        Intent intent = new Intent(activity, AlbumActivity.class);

        if (chooseType != 1 && chooseType != 0) {
            intent.putExtra("choice_type", 5);
        } else {
            intent.putExtra("choice_type", 4);
        }
        intent.putExtra("extra_content_type", contentType);

        intent.putExtra("use_camera", 1);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);

        albumList = (RecyclerView) findViewById(R.id.albums);
        albumsLayout = findViewById(R.id.albums_layout);
        albumsLayout.setVisibility(View.GONE);
        albumsLayout.setOnClickListener(this);

        titleCenter = (TextView) findViewById(R.id.title_center);
        titleCenter.setOnClickListener(this);
        titleOk = findViewById(R.id.title_ok);
        titleOk.setOnClickListener(this);
        findViewById(R.id.title_back).setOnClickListener(this);
        loadingBar = (MaterialProgressBar) findViewById(R.id.indeterminate_loading);

        Intent extraIntent = getIntent();

        // These defaults apply when the activity is started without start(): choice type 1,
        // content type 1 and no camera entry.
        choiceType = extraIntent.getIntExtra("choice_type", 1);
        contentType = extraIntent.getIntExtra("extra_content_type", 1);
        useCamera = 1 == extraIntent.getIntExtra("use_camera", 0);

        // The values 4 and 5 sent by start() match neither case, so the confirm button keeps
        // whatever visibility the layout gives it.
        switch (choiceType) {

            case 1:

                titleOk.setVisibility(View.GONE);
                break;


            case 2:
                titleOk.setVisibility(View.VISIBLE);
                break;
        }

        photoGrid = (RecyclerView) findViewById(R.id.photo_grid);

        GridLayoutManager layoutManager = new GridLayoutManager(this, gridSpanCount);

        DisplayMetrics dm = getResources().getDisplayMetrics();

        // One density-independent pixel, rounded to whole pixels, used as the divider width
        // between columns.
        int dividerWidth = (int) (1 * dm.density + 0.5);

        // Screen width minus gridSpanCount - 1 dividers, split across the columns. For example, at
        // density 3.0 the divider is 3 px, and a 1080 px wide screen gives (1080 - 9) / 4 = 267 px
        // per square cell, with the fraction dropped.
        int cellWidth = (dm.widthPixels - (gridSpanCount - 1) * dividerWidth) / gridSpanCount;

        photoAdapter = new PhotoAdapter(cellWidth, cellWidth);

        photoAdapter.setSelectMode(choiceType);
        photoAdapter.setListener(new PhotoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, PhotoItem item) {

                // A type of -1 marks the camera tile, and tapping it starts a capture instead of
                // choosing an item.
                if (item.getType() == -1) {
                    openCamera();
                } else {

                    HashMap<Integer, Integer> positions = photoAdapter.getCheckedPositions();
                    // The grid only has items after the loader's callback has run, so albumsByName
                    // is set by the time a tap reaches this line.
                    ArrayList<Photo> data = new ArrayList(albumsByName.get(currentAlbumKey).getPhotos());
                    if (data.size() > 0) {
                        data.get(0).getType();
                    }

                    // When the album list starts with the camera tile, the checked positions are
                    // lowered by one so that they count from the first real item.
                    positions = shiftPositionsDown(positions);

                    switch (choiceType) {


                        case 1:

                            // Single choice: a photo (type 1) is returned at once. A video (type
                            // 2) goes to the editor first, and the editor's reply arrives in
                            // onActivityResult under request code 100.
                            if (item.getType() == 1) {

                                Intent it = new Intent();

                                it.putExtra("extra_mode_single_path", item);

                                it.putExtra("extra_image_uri", Uri.parse(item.getUri()));

                                setResult(Activity.RESULT_OK, it);

                                finish();
                            } else if (item.getType() == 2) {

                                Intent it = new Intent(editorAction, Uri.parse(editorUri));

                                it.putExtra("extra_mode_single_path", item);

                                it.putExtra("extra_image_uri", Uri.parse(item.getUri()));

                                it.putExtra("post_type", Constant.PostType.TOPIC);

                                startActivityForResult(it, 100);
                            }

                            break;


                        // In mode 2 a tap leaves the result alone. The picks are returned from the
                        // adapter's selected items when the confirm button is pressed.
                        case 2:

                            break;


                        // Mode 4, which start() sends for single choice, returns any tapped item,
                        // photo or video, with no editor step.
                        case 4:

                            Intent it = new Intent();

                            it.putExtra("extra_mode_single_path", item);

                            it.putExtra("extra_image_uri", Uri.parse(item.getUri()));


                            setResult(Activity.RESULT_OK, it);

                            finish();

                            break;
                    }
                }
            }
        });

        photoGrid.setLayoutManager(layoutManager);
        photoGrid.setItemAnimator(null);
        photoGrid.setAdapter(photoAdapter);


        photoGrid.addItemDecoration(new GridDividerDecoration(this));


        // The loader is told whether to include the camera entry and which content type to load.
        // Its callback replaces albumsByName and refreshes both adapters.
        albumLoader = new MediaLoader(this, useCamera, contentType, new MediaLoader.LoadCallback() {
            @Override
            public void onLoaded(LinkedHashMap<String, AlbumFolder> albumsByName, ArrayList<AlbumFolder> albums) {

                loadingBar.setVisibility(View.GONE);

                AlbumActivity.this.albumsByName = albumsByName;

                albumAdapter.setData(albums);

                // The grid shows the album under currentAlbumKey, which must therefore be present
                // in the loaded map.
                photoAdapter.setItems(AlbumActivity.this.albumsByName.get(currentAlbumKey).getPhotos());
            }
        });


        //android 6.0
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            // From Android 6.0, reading storage needs a runtime grant. Without it the load waits
            // for onRequestPermissionsResult, which starts the load if access is approved.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {

                // onRequestPermissionsResult matches request code 100. The editor launch also uses
                // 100, but its reply comes through onActivityResult instead.
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 100);

            } else {
                // The load runs on the application's shared executor.
                ShuApplication.getInstance().execute(albumLoader);
                // The spinner stays until the loader's callback hides it, or until finish hides
                // it.
                loadingBar.setVisibility(View.VISIBLE);
            }

        } else {
            ShuApplication.getInstance().execute(albumLoader);
            loadingBar.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager albumManager = new LinearLayoutManager(this);
        albumManager.setOrientation(LinearLayoutManager.VERTICAL);
        albumList.setLayoutManager(albumManager);

        albumAdapter = new AlbumAdapter(this);
        albumList.setAdapter(albumAdapter);


    }


    /**
     * 打开相机拍照
     *
     */
    private void openCamera() {
        // The file is named by the current time in milliseconds and placed in the external storage
        // root, so each capture gets a fresh name.
        cameraFile = new File(Environment.getExternalStorageDirectory().getPath(),
                System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //适配android 7.0
        if (Build.VERSION.SDK_INT >= 24) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // getUriForFile throws IllegalArgumentException when no provider with this authority
            // covers the file's directory.
            Uri contentUri = FileProvider.getUriForFile(this, "com.hansion.chosehead", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
        }
        startActivityForResult(intent, cameraRequestCode);


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled replies are ignored, so the picker stays open.
        if (resultCode == RESULT_OK) {
            // A capture returns one Photo that holds only the file path, plus the same kind of URI
            // given to the camera: a content URI from API 24 and a file URI before that.
            if (requestCode == cameraRequestCode) {
                Intent i = new Intent();
                Photo image = new Photo();
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    uri = FileProvider.getUriForFile(this, "com.hansion.chosehead", cameraFile);
                    i.putExtra("extra_image_uri", uri);
                    image.setFilePath(cameraFile.getPath());
                } else {
                    uri = Uri.fromFile(cameraFile);
                    i.putExtra("extra_image_uri", uri);
                    image.setFilePath(cameraFile.getPath());
                }
                i.putExtra("extra_mode_single_path", image);

                setResult(RESULT_OK, i);
                finish();
            } else if ("selected".equals(data.getAction())) {
                Intent it = new Intent();
                switch (choiceType) {
                    case 1:
                        // The parcelled item is passed on unchanged under a different extra name.
                        Parcelable photo = data.getParcelableExtra("result_selected_item");
                        it.putExtra("result_item", photo);
                        break;
                    case 2:

                        HashMap<Integer, Integer> selectedPositions =
                                (HashMap<Integer, Integer>) data.getSerializableExtra("result_selected_positions");

                        // When the album list begins with the camera tile, the returned positions
                        // are raised by one so they skip past it. For example, values {0, 2}
                        // become keys and values {1, 3}.
                        selectedPositions = shiftPositionsUp(selectedPositions);

                        ArrayList<Photo> selectedItems = new ArrayList<>(selectedPositions.size());

                        ArrayList<Photo> photos = albumsByName.get(currentAlbumKey).getPhotos();
                        // Items are added in the map's key iteration order, which a HashMap does
                        // not tie to the order in which they were picked.
                        for (Integer i : selectedPositions.keySet()) {
                            selectedItems.add(photos.get(selectedPositions.get(i)));
                        }

                        it.putExtra("result_items", selectedItems);
                        break;
                }

                setResult(RESULT_OK, it);
                finish();
            } else if ("delete".equals(data.getAction())) {

                switch (choiceType) {

                    case 1:
                        Photo photo = data.getParcelableExtra("result_selected_item");

                        // remove matches by Photo.equals, which compares path, type, size and
                        // modification time, so the parcelled copy finds the loaded item. The item
                        // is removed from both the current album and the all-media album.
                        albumsByName.get(currentAlbumKey).getPhotos().remove(photo);

                        albumsByName.get(AlbumFolder.ALL_DIRECTORY).getPhotos().remove(photo);

                        photoAdapter.notifyDataSetChanged();
                        break;

                    case 2:

                        HashMap<Integer, Integer> deleteSelectedPositions =
                                (HashMap<Integer, Integer>) data.getSerializableExtra("result_selected_positions");

                        deleteSelectedPositions = shiftPositionsUp(deleteSelectedPositions);

                        ArrayList<Photo> deleteSelectedItems = new ArrayList<>(deleteSelectedPositions.size());

                        ArrayList<Photo> deletePhotos = albumsByName.get(currentAlbumKey).getPhotos();

                        break;
                }
            }
        }

    }


    @Override
    public void finish() {

        // Hides the spinner before leaving in case the load is still running.
        if (loadingBar.getVisibility() == View.VISIBLE) {
            loadingBar.setVisibility(View.GONE);
        }

        super.finish();


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 100:

                // Loading starts only when the first result is a grant. An empty result, which
                // happens when the request is interrupted, counts as a refusal and shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && albumLoader != null) {
                    ShuApplication.getInstance().execute(albumLoader);
                    loadingBar.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(this, "拒绝访问相册", Toast.LENGTH_SHORT).show();
                }


        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            finish();
        } else if (id == R.id.title_center) {

            // isShown is true only when the panel and all of its ancestors are visible. Hiding
            // passes the current title, so the title stays the same.
            if (albumsLayout.isShown()) {
                hideAlbumList(titleCenter.getText().toString());
            } else {
                showAlbumList();
            }

        } else if (id == R.id.title_ok) {
            Intent it = new Intent();
            // Multi-choice results are the adapter's selected items, sent under a plural extra
            // name.
            it.putParcelableArrayListExtra("extra_mode_single_paths", photoAdapter.getSelectedItems());
            setResult(RESULT_OK, it);
            finish();
        }
    }

    /**
     * When the current album's list starts with the camera tile (type -1), this returns a new map
     * whose keys and values are each input value plus one; for example, values {0, 4} give {1 to
     * 1, 5 to 5}. The input keys are dropped and equal values merge into one entry. With no camera
     * tile, or an empty album, the same map comes back unchanged.
     */
    private HashMap<Integer, Integer> shiftPositionsUp(HashMap<Integer, Integer> positions) {
        HashMap<Integer, Integer> ret = new HashMap<>();
        ArrayList<Photo> newData = albumsByName.get(currentAlbumKey).getPhotos();

        if (newData.size() > 0) {

            if (newData.get(0).getType() == -1) {
                for (Integer i : positions.values()) {
                    ret.put(i + 1, i + 1);
                }

                return ret;
            }

        }
        return positions;
    }

    /**
     * 如果photoAdapter的数据源 添加了item， 实际数据源的position需要减1
     */
    private HashMap<Integer, Integer> shiftPositionsDown(HashMap<Integer, Integer> positions) {
        HashMap<Integer, Integer> ret = new HashMap<>();
        ArrayList<Photo> newData = albumsByName.get(currentAlbumKey).getPhotos();

        if (newData.size() > 0) {

            if (newData.get(0).getType() == -1) {
                for (Integer i : positions.values()) {
                    ret.put(i - 1, i - 1);
                }

                return ret;
            }

        }
        return positions;
    }

    /**
     * Slides the album list out and fades the backdrop over 400 ms. The panel is set GONE only in
     * onAnimationEnd so that the fade stays visible, while the title and the down arrow change at
     * once.
     */
    private void hideAlbumList(String title) {

        albumList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_out));
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(400);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                albumsLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        albumsLayout.startAnimation(aa);
        titleCenter.setText(title);

        titleCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_photos_arrow_down, 0);
    }

    private void showAlbumList() {
        // The panel must be visible before its fade-in starts, or the animation would not be
        // drawn.
        albumsLayout.setVisibility(View.VISIBLE);

        AlphaAnimation aa = new AlphaAnimation(0.0f, 1.0f);
        aa.setDuration(400);

        albumsLayout.startAnimation(aa);

        albumList.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_down_in));
        titleCenter.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_select_photos_arrow_up, 0);
    }


    /**
     * Holds the cover and label views of one album row.
     */
    class AlbumViewHolder extends RecyclerView.ViewHolder {

        public ShuImageView coverImage;
        public TextView nameText;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            coverImage = (ShuImageView) itemView.findViewById(R.id.item_choose_album_icon);
            nameText = (TextView) itemView.findViewById(R.id.item_choose_album_name);
        }
    }


    /**
     * Binds album folders into the dropdown list. Tapping a row switches the grid to that folder.
     */
    class AlbumAdapter extends BaseListAdapter<AlbumFolder, AlbumViewHolder> {

        private final int cellSize = DensityUtils.dp2px(80f);

        public AlbumAdapter(Context context) {
            super(context);

        }

        @Override
        protected AlbumViewHolder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
            AlbumViewHolder vh = new AlbumViewHolder(inflater.inflate(R.layout.ah_item_choose_album, parent, false));
            return vh;
        }

        @Override
        protected void bindItem(AlbumViewHolder holder, int viewType, final AlbumFolder item, int position) {

            // The label is the text after the last slash of the folder path. With no slash,
            // lastIndexOf gives -1 and the whole path is used. For example, "/storage/DCIM/Camera"
            // holding 12 items shows "Camera (12)".
            String displayName = item.getPath().substring(item.getPath().lastIndexOf("/") + 1, item.getPath().length());

            holder.nameText.setText(displayName + " (" + item.getPhotos().size() + ")");

            // The folder's name field serves as a local image address for the cover, and an empty
            // one gets a plain grey fill.
            if (TextUtils.isEmpty(item.getName())) {
                holder.coverImage.setImageDrawable(new ColorDrawable(getResources().getColor(R.color.color05_cccccc)));
            } else {
                holder.coverImage.setCornerRadius(8f).setLocalImageUrl(item.getName());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The key is switched before the grid reloads, so later lookups, such as the
                    // position shifts and delete handling, use the new album.
                    AlbumFolder folder = albumsByName.get(item.getPath());
                    currentAlbumKey = item.getPath();

                    photoAdapter.setItems(folder.getPhotos());

                    hideAlbumList(folder.getDisplayName());
                }
            });

        }
    }


}
