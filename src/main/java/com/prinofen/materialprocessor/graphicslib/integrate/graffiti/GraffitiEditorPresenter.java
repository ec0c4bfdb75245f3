package com.prinofen.materialprocessor.graphicslib.integrate.graffiti;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.materialprocessor.graphicslib.OperateMode;
import com.prinofen.materialprocessor.graphicslib.gpu.models.ExifInfo;
import com.prinofen.materialprocessor.graphicslib.gpu.models.StickerInfo;
import com.prinofen.materialprocessor.graphicslib.graffiti.GraffitiView;
import com.prinofen.materialprocessor.graphicslib.integrate.editor.EditorPresenter;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.AddtextDialogFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.ChoosableFiltersFragment;
import com.prinofen.materialprocessor.graphicslib.overlay.ImageObject;
import com.prinofen.materialprocessor.graphicslib.overlay.TextObject;
import com.prinofen.materialprocessor.graphicslib.overlay.TouchOverlayController;
import com.prinofen.ugc.utilslib.AppContextHolder;

import java.util.ArrayList;

/**
 * Coordinates the graffiti editing screen: text-edit dialogs, a sticker panel that slides in and
 * out, and sticker data loaded in the background. The activity passed in must also implement
 * PanelListener, which is told whenever the panel should show or hide. Call bindViews before
 * setupListeners, since the listeners and animations use the bound views; setupListeners also
 * starts loading the stickers. Loading runs on the application executor and hands the finished
 * list to the handler, which stores it for getStickers.
 */
public class GraffitiEditorPresenter {

    private View view;

    private FragmentActivity activity;
    private final FragmentManager fragmentManager;
    private GraffitiView graffitiView;
    private Fragment fragment;
    private EditorPresenter presenterListener;
    private ArrayList<StickerInfo> stickers;
    private String defaultTag = "Scrawl";
    private ChoosableFiltersFragment filterFragment;
    private PanelListener panelListener;
    /**
     * Bound to the looper of the thread that creates the presenter, so the sticker list is
     * assigned on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Matches the what code that loadStickers sends with the finished list.
            if (msg.what == 31301) {
                stickers = (ArrayList<StickerInfo>) msg.obj;
            }
        }
    };

    public GraffitiEditorPresenter(FragmentActivity activity, EditorPresenter listener) {
        this.activity = activity;
        // Throws ClassCastException if the activity does not implement PanelListener.
        panelListener = (PanelListener) activity;
        fragmentManager = activity.getSupportFragmentManager();
        this.presenterListener = listener;
    }

    public void bindViews(GraffitiView graffitiView, View rootView) {
        this.graffitiView = graffitiView;
        view = rootView;
    }

    public void setupListeners() {
        graffitiView.setModifyTextListener(textModifyListener);
        // The panel is hidden while an overlay image is pressed and shown again on release.
        graffitiView.setImageTouchListener(new TouchOverlayController.TouchListener() {

            @Override
            public void onPress(final ImageObject object, float x, float y) {
                panelListener.onPanelVisible(false);
            }

            @Override
            public void onMove(ImageObject object, float x, float y) {
                //do nothing
            }

            @Override
            public void onRelease(ImageObject object, float x, float y) {
                panelListener.onPanelVisible(true);
            }
        });
        onReady();
    }

    private TouchOverlayController.TextClickListener textModifyListener = new TouchOverlayController.TextClickListener() {
        @Override
        public void onTextClick(TextObject object) {
            showTextDialog(object);
        }
    };

    /**
     * The object being edited is passed to the dialog under the key text_object, and the panel is
     * hidden while the dialog is open.
     */
    public void showTextDialog(TextObject objectToBeModify) {
        graffitiView.setOperateMode(OperateMode.ADDTEXT);
        Bundle bundle;
        bundle = new Bundle();
        bundle.putSerializable("text_object", objectToBeModify);
        AddtextDialogFragment.newInstance(presenterListener, bundle).show(fragmentManager, "Sticker");
        panelListener.onPanelVisible(false);
    }

    public void showStickerPanel(int page) {
        graffitiView.setOperateMode(OperateMode.ADDSTICKER);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.commit();
        // The slide-in is posted to the handler, so it runs on a later pass of its looper.
        handler.post(new Runnable() {
            @Override
            public void run() {
                animatePanel(view, true);
            }
        });
    }

    private void removeFragment() {
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            ft.commit();
            fragment = null;
        }
    }

    /**
     * Animates translationY over 300 ms. With a height of 400 and a fraction of 0.25, sliding in
     * gives 300 and sliding out gives 100. At the end, a slide-out also removes the tracked
     * fragment, and the panel listener gets the opposite of in.
     */
    public void animatePanel(final View fragment, final boolean in) {
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!in) {
                    removeFragment();
                }
                panelListener.onPanelVisible(!in);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The height is read on every frame, so a view resized mid-animation still ends
                // fully in or fully out.
                float height = fragment.getHeight();
                float y = 0;
                if (in) {
                    y = height * (1 - animation.getAnimatedFraction());
                } else {
                    y = height * animation.getAnimatedFraction();
                }
                fragment.setTranslationY(y);
            }
        });
        animator.start();
    }

    public void addSticker(StickerInfo info) {
        Bitmap bm = info.getStickerBitmap();
        graffitiView.addStickerBitmap(bm);
        // Adding a sticker closes the sticker panel, which shows the other panel again when the
        // slide-out ends.
        animatePanel(view, false);
    }

    public interface PanelListener {

        void onPanelVisible(boolean visible);
    }

    private void onReady() {
        loadStickers();
    }

    /**
     * The stickers loadStickers handed over; null until they have arrived.
     */
    public ArrayList<StickerInfo> getStickers() {
        return stickers;
    }

    public void applyExif(ExifInterface exif, ExifInfo info) {
    }

    /**
     * Reads seven string arrays of sticker file names and makes one StickerInfo per name, keeping
     * the order of the arrays. The list is created with the exact total capacity, and it is sent
     * to the handler only after all seven arrays have been added.
     */
    private void loadStickers() {
        ShuApplication.getInstance().getExecutor().execute(new Runnable() {
            private ArrayList<StickerInfo> list;

            @Override
            public void run() {
                String[] nature = AppContextHolder.getContext().getResources().getStringArray(R.array.Nature);
                String[] objects = AppContextHolder.getContext().getResources().getStringArray(R.array.Objects);
                String[] people = AppContextHolder.getContext().getResources().getStringArray(R.array.People);
                String[] people_5 = AppContextHolder.getContext().getResources().getStringArray(R.array.People_5);
                String[] places = AppContextHolder.getContext().getResources().getStringArray(R.array.Places);
                String[] symbols = AppContextHolder.getContext().getResources().getStringArray(R.array.Symbols);
                String[] lama = AppContextHolder.getContext().getResources().getStringArray(R.array.lama);
                int count = nature.length + objects.length + people.length + people_5.length + places.length + symbols.length + lama.length;
                list = new ArrayList<StickerInfo>(count);
                addStickers(nature);
                addStickers(objects);
                addStickers(people);
                addStickers(people_5);
                addStickers(places);
                addStickers(symbols);
                addStickers(lama);
                Message msg = handler.obtainMessage(31301, list);
                handler.sendMessage(msg);
            }

            void addStickers(String[] files) {
                for (String fileName : files) {
                    list.add(new StickerInfo(fileName));
                }
            }
        });
    }

    public void onDetach() {
    }

    /**
     * Requires bindViews to have run first; otherwise graffitiView is null.
     */
    public Bitmap getGraffitiBitmap() {
        return graffitiView.getBitmap();
    }
}
