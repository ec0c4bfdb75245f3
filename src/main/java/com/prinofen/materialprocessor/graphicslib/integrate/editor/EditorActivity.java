/*
 * Loads the picture named by extra_image_uri, shrunk toward the screen size, into a GraffitiView,
 * and swaps one bottom panel fragment per tool: scrawl, filters or magnifier. Text and stickers go
 * through GraffitiEditorPresenter. Each tool tap also sets the GraffitiView's mode, so touches
 * reach strokes, overlays or magnifiers. Filters are rendered from the loaded picture with
 * GPUImage and replace the view's bitmap, and magnifier tools sample a shader of the picture as
 * shown. Confirm flattens everything through the presenter into a JPEG in the app's storage folder
 * and returns it with RESULT_OK.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinofen.album.Photo;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.constant.Constant;
import com.prinofen.materialprocessor.graphicslib.OperateMode;
import com.prinofen.materialprocessor.graphicslib.gpu.GPUImage;
import com.prinofen.materialprocessor.graphicslib.gpu.models.NamedBitmap;
import com.prinofen.materialprocessor.graphicslib.gpu.models.StickerInfo;
import com.prinofen.materialprocessor.graphicslib.gpu.util.GPUImageFilterTools;
import com.prinofen.materialprocessor.graphicslib.graffiti.GraffitiView;
import com.prinofen.materialprocessor.graphicslib.graffiti.ImageUtils;
import com.prinofen.materialprocessor.graphicslib.integrate.FilterThumbnailGenerator;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.MvpActivity;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.ChoosableFiltersFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.MagnifierFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.ScrawlFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.graffiti.GraffitiEditorPresenter;
import com.prinofen.materialprocessor.graphicslib.overlay.TextObject;
import com.prinofen.materialprocessor.graphicslib.overlay.TrashView;
import com.prinofen.materialprocessor.graphicslib.shape.handle.ArcTool;
import com.prinofen.materialprocessor.graphicslib.shape.handle.CircleTool;
import com.prinofen.ugc.utilslib.DensityUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Edits the picture of com.prinofen.materialprocessor.ACTION_FILTER: doodle, text, filters,
 * magnifier and stickers over the GraffitiView. Done writes the edited picture to a file and
 * returns it as the album returns a pick: extra_mode_single_path (a Photo) and extra_image_uri.
 */
public class EditorActivity extends MvpActivity<EditorListener, EditorPresenter>
        implements EditorListener, GraffitiEditorPresenter.PanelListener, MagnifierFragment.OnModeChangedListener,
        FilterThumbnailGenerator.OnThumbnailReadyListener, View.OnClickListener {

    private GraffitiView graffitiView;
    private GraffitiEditorPresenter graffitiPresenter;
    private FilterThumbnailGenerator thumbnailGenerator;
    private Uri imageUri;
    /**
     * The picture as loaded; every filter starts from it, while the view's bitmap holds the
     * current filtered one.
     */
    private Bitmap picture;
    /**
     * Set on the first filter tap, so thumbnails are generated once per screen.
     */
    private boolean thumbnailsLoaded;

    private ScrawlFragment scrawlFragment;
    private ChoosableFiltersFragment filtersFragment;
    private MagnifierFragment magnifierFragment;

    private View panel;
    private View tabs;
    private View stickerPanel;
    private LinearLayout stickerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        graffitiView = (GraffitiView) findViewById(R.id.graffiti_view);
        panel = findViewById(R.id.editor_panel);
        tabs = findViewById(R.id.editor_tabs);
        stickerPanel = findViewById(R.id.sticker_panel);
        stickerList = (LinearLayout) findViewById(R.id.sticker_list);
        int[] buttons = {R.id.editor_cancel, R.id.editor_confirm, R.id.editor_scrawl, R.id.editor_text,
                R.id.editor_filter, R.id.editor_magnifier, R.id.editor_sticker};
        for (int id : buttons) {
            findViewById(id).setOnClickListener(this);
        }

        // The camera sends the picture's path, the album its Uri.
        Object source = getIntent().getExtras().get("extra_image_uri");
        // Any value that is not a Uri is read as a file path through String.valueOf.
        imageUri = source instanceof Uri ? (Uri) source : Uri.fromFile(new File(String.valueOf(source)));
        picture = loadPicture(imageUri);
        // A picture that cannot be read or decoded closes the screen before any view is wired.
        if (picture == null) {
            finish();
            return;
        }
        graffitiView.setBitmap(picture);

        TrashView trashView = (TrashView) findViewById(R.id.graffiti_trash);
        // The trash view listens to the overlay controller, and the view's touch listener reports
        // overlay touches to the trash view.
        trashView.setTrashViewListener(graffitiView.getOverlayController());
        graffitiView.setImageTouchListener(trashView);

        graffitiPresenter = new GraffitiEditorPresenter(this, presenter);
        graffitiPresenter.bindViews(graffitiView, stickerPanel);
        graffitiPresenter.setupListeners();
        // Its thumbnails come back one by one through onThumbnailReady.
        thumbnailGenerator = new FilterThumbnailGenerator(this, this);

        scrawlFragment = ScrawlFragment.newInstance(this);
        filtersFragment = ChoosableFiltersFragment.newInstance(presenter);
        magnifierFragment = MagnifierFragment.newInstance(this);
        // The screen opens on the scrawl panel, matching the view's default SCRAWL mode.
        showPanel(scrawlFragment);
    }

    private Bitmap loadPicture(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads the whole stream into memory up to its end, then decodes at a power-of-two
            // sample: a 4000 x 3000 photo on a 1080 x 1920 screen stays at sample 1, as 3000 / 2
            // is under 1920, while on a 1000 x 700 screen it gets 4.
            for (int n; (n = in.read(buffer)) > 0; ) {
                data.write(buffer, 0, n);
            }
            return ImageUtils.Companion.decodeBitmap(data.toByteArray(),
                    DensityUtils.getScreenWidth(), DensityUtils.getScreenHeight());
        } catch (IOException e) {
            return null;
        }
    }

    private void showPanel(Fragment fragment) {
        // commitNow runs the replace at once, so the fragment's views exist when the next line
        // runs; only one tool panel is present at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.editor_panel, fragment).commitNow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editor_cancel) {
            finish();
        } else if (id == R.id.editor_confirm) {
            confirm();
        } else if (id == R.id.editor_scrawl) {
            graffitiView.setOperateMode(OperateMode.SCRAWL);
            showPanel(scrawlFragment);
        } else if (id == R.id.editor_text) {
            // Text keeps the current panel and mode and opens the presenter's text dialog.
            graffitiPresenter.showTextDialog(null);
        } else if (id == R.id.editor_filter) {
            graffitiView.setOperateMode(OperateMode.FILTER);
            showPanel(filtersFragment);
            // The thumbnails go into the list, which exists once the fragment has been shown.
            if (!thumbnailsLoaded) {
                thumbnailsLoaded = true;
                // Thumbnails are made from the original Uri, not from the edited bitmap.
                thumbnailGenerator.loadImage(imageUri);
            }
        } else if (id == R.id.editor_magnifier) {
            graffitiView.setOperateMode(OperateMode.MAGNIFIER);
            showPanel(magnifierFragment);
        } else if (id == R.id.editor_sticker) {
            showStickers();
        }
    }

    private void showStickers() {
        ArrayList<StickerInfo> stickers = graffitiPresenter.getStickers();
        // The list is built once, on the first tap that finds stickers; later taps only show the
        // panel. Each sticker becomes an 80 dp wide, full-height image whose tap adds it through
        // the presenter.
        if (stickerList.getChildCount() == 0 && stickers != null) {
            int size = DensityUtils.dp2px(80);
            for (final StickerInfo sticker : stickers) {
                ImageView view = new ImageView(this);
                view.setImageBitmap(sticker.getStickerBitmap());
                view.setContentDescription(sticker.getFileName());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStickerAdded(sticker);
                    }
                });
                stickerList.addView(view, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        stickerPanel.setVisibility(View.VISIBLE);
        graffitiPresenter.showStickerPanel(0);
    }

    private void confirm() {
        Bitmap edited = graffitiPresenter.getGraffitiBitmap();
        // The name carries the current time in milliseconds, so each confirm writes a new file.
        File file = new File(Constant.appStorageDir, "edit_" + System.currentTimeMillis() + ".jpg");
        // The size is read before saving, since saveBitmap is told to recycle the bitmap.
        int width = edited.getWidth();
        int height = edited.getHeight();
        // When the file cannot be written, the screen stays open and no result is set.
        if (!ImageUtils.Companion.saveBitmap(edited, file, Bitmap.CompressFormat.JPEG, true)) {
            return;
        }
        Intent data = new Intent();
        data.putExtra("extra_mode_single_path", new Photo(file.getPath(), null, 1, width, height, file.lastModified()));
        data.putExtra("extra_image_uri", Uri.fromFile(file));
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onThumbnailReady(String filterName, Bitmap bitmap) {
        // Each thumbnail joins the filter list as it arrives.
        filtersFragment.addFilter(filterName, bitmap);
    }

    @Override
    public void onFilterChosen(NamedBitmap filter) {
        // Each filter starts from the picture as it came, so choosing another replaces the last.
        GPUImage gpuImage = new GPUImage(this);
        // The filter is looked up by its name and rendered over the loaded picture; strokes and
        // overlays stay, as the view holds them apart from its bitmap.
        gpuImage.setFilter(GPUImageFilterTools.createFilter(this, GPUImageFilterTools.getFilterType(filter.name)));
        graffitiView.setBitmap(gpuImage.getBitmapWithFilterApplied(picture));
    }

    @Override
    public void onModeChanged(int mode) {
        float x = graffitiView.getWidth() / 2f;
        float y = graffitiView.getHeight() / 2f;
        // The shader is taken when the tool is added, so it shows the picture as it is then; mode
        // 1 gives a CircleTool and any other mode an ArcTool, both centred on the view.
        BitmapShader shader = graffitiView.getPictureShader();
        graffitiView.addMagnifier(mode == 1 ? new CircleTool(x, y, shader) : new ArcTool(x, y, shader));
    }

    @Override
    public void onStickerAdded(StickerInfo sticker) {
        graffitiPresenter.addSticker(sticker);
    }

    @Override
    public void onTextAdded(TextObject text) {
        // The text dialog has laid its text on the GraffitiView; the panels it hid come back.
        onPanelVisible(true);
    }

    @Override
    public void onPanelVisible(boolean visible) {
        // Hidden, not gone: the picture keeps its size, so the texts and stickers stay on it.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        panel.setVisibility(visibility);
        tabs.setVisibility(visibility);
    }

    @Override
    public GraffitiView getGraffitiView() {
        return graffitiView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.graphics_activity_editor;
    }

    @Override
    protected EditorPresenter createPresenter() {
        return new EditorPresenter();
    }
}
