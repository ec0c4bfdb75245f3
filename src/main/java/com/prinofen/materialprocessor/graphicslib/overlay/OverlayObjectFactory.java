/*
 * Builds overlay objects and scales bitmaps for a touch overlay. Both scaling methods use one
 * rule: a portrait bitmap is fitted to the given view's height, and any other bitmap to the
 * displayWidth read in the constructor. The text and image creators decode the rotate and delete
 * icon drawables. They turn an alignment constant plus offsets into a starting point, using the
 * view size reported by a TouchOverlayController, and build the object there. Nothing is added to
 * the controller here; the caller does that.
 */
package com.prinofen.materialprocessor.graphicslib.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.prinofen.fyoung.R;

public class OverlayObjectFactory {
    private Context context;
    private int displayWidth;
    private int displayHeight;

    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_RIGHT = 2;
    public static final int ALIGN_BOTTOM = 3;
    public static final int ALIGN_BOTTOM_RIGHT = 4;
    public static final int ALIGN_CENTER = 5;

    /**
     * Display metrics are read once. displayWidth starts at 0, so the check passes on every
     * construction, and displayWidth is the value the scaling methods later divide by.
     */
    public OverlayObjectFactory(Context context) {
        this.context = context;
        if (displayWidth == 0) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            displayWidth = dm.widthPixels;
            displayHeight = dm.widthPixels;
        }
    }


    /**
     * Decodes the file as RGB_565, then applies the same fit rule as scaleBitmap. For example, a
     * 500x1000 portrait image in an 800 px tall view gets scale 0.8 and becomes 400x800, while a
     * 1000x500 image with displayWidth 1080 gets 1.08 and becomes 1080x540.
     */
    public Bitmap loadScaledBitmap(String path, View view) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        bitmap = BitmapFactory.decodeFile(path, options);

        int viewH = view.getHeight();
        int bitmapH = bitmap.getHeight();
        int bitmapW = bitmap.getWidth();

        // A square bitmap takes the width branch, because the test is strictly greater-than.
        float scale = (bitmapH > bitmapW)
                ? viewH / (bitmapH * 1.0f)
                : displayWidth / (bitmapW * 1.0f);
        // Scale is 0 when a portrait bitmap meets a view that has not been laid out (height 0), or
        // when displayWidth is 0; the bitmap is then returned unscaled instead of being shrunk to
        // nothing.
        if (scale != 0) {
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();

            Matrix m = new Matrix();
            m.postScale(scale, scale);
            // createBitmap returns a new filtered bitmap of w*scale by h*scale; the source bitmap
            // is not recycled here.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        }

        return bitmap;
    }

    /**
     * Same fit rule as loadScaledBitmap, applied to an already decoded bitmap; the caller gets
     * back either the input itself (scale 0) or a new scaled copy.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, View view) {
        int viewH = view.getHeight();
        int bitmapH = bitmap.getHeight();
        int bitmapW = bitmap.getWidth();
        float scale = (bitmapH > bitmapW)
                ? viewH / (bitmapH * 1.0f)
                : displayWidth / (bitmapW * 1.0f);

        if (scale != 0) {
            int h = bitmap.getHeight();
            int w = bitmap.getWidth();
            Matrix m = new Matrix();
            m.postScale(scale, scale);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, m, true);
        }

        return bitmap;
    }

    /**
     * Null or empty text shows a prompt toast and returns null; otherwise the object starts at the
     * fixed point (150, 150) with the rotate and delete icons.
     */
    public TextObject createTextObject(String text) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(context, R.string.input_content, Toast.LENGTH_SHORT).show();
            return null;
        } else {
            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.graphics_rotate);
            Bitmap c = BitmapFactory.decodeResource(context.getResources(), R.drawable.graphics_delete);

            TextObject textObject = new TextObject(context, text, 150, 150, b, c);
            textObject.setTextObject(true);
            return textObject;
        }
    }

    /**
     * Offsets are measured from the aligned edges. With a 1080x1920 view, offsets (100, 50) give
     * (980, 50) for ALIGN_RIGHT and (980, 1870) for ALIGN_BOTTOM_RIGHT. ALIGN_CENTER ignores the
     * offsets, and an unknown align value behaves like ALIGN_LEFT. The view size is read at call
     * time, so a view that is not yet laid out reports 0 and the right or bottom alignments give
     * negative coordinates.
     */
    public TextObject createTextObject(String text, TouchOverlayController controller, int align, int offsetX, int offsetY) {
        if (TextUtils.isEmpty(text)) {
            Toast.makeText(context, R.string.input_content, Toast.LENGTH_SHORT).show();
            return null;
        }
        int ox = offsetX;
        int oy = offsetY;
        int viewW_width = controller.getViewWidth();
        int viewW_height = controller.getViewHeight();

        switch (align) {
            case ALIGN_LEFT:
                break;
            case ALIGN_RIGHT:
                ox = viewW_width - offsetX;
                break;
            case ALIGN_BOTTOM:

                oy = viewW_height - offsetY;
                break;
            case ALIGN_BOTTOM_RIGHT:
                ox = viewW_width - offsetX;
                oy = viewW_height - offsetY;
                break;
            case ALIGN_CENTER:
                ox = viewW_width / 2;
                oy = viewW_height / 2;
                break;
        }

        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.graphics_rotate);
        Bitmap c = BitmapFactory.decodeResource(context.getResources(), R.drawable.graphics_delete);
        TextObject textObject = new TextObject(context, text, ox, oy, b, c);
        textObject.setTextObject(true);
        return textObject;
    }

    /**
     * Same alignment arithmetic as the text variant, but with no input check; the bitmap is handed
     * to ImageObject as given.
     */
    public ImageObject createImageObject(Bitmap bitmap, TouchOverlayController controller, int align, int offsetX, int offsetY) {
        Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.graphics_rotate);
        Bitmap c = BitmapFactory.decodeResource(context.getResources(), R.drawable.graphics_delete);

        int ox = offsetX;
        int oy = offsetY;
        int viewW_width = controller.getViewWidth();
        int viewW_height = controller.getViewHeight();

        switch (align) {
            case ALIGN_LEFT:
                break;
            case ALIGN_RIGHT:
                ox = viewW_width - offsetX;
                break;
            case ALIGN_BOTTOM:
                oy = viewW_height - offsetY;
                break;
            case ALIGN_BOTTOM_RIGHT:
                ox = viewW_width - offsetX;
                oy = viewW_height - offsetY;
                break;
            case ALIGN_CENTER:
                ox = viewW_width / 2;
                oy = viewW_height / 2;
                break;
        }

        ImageObject img = new ImageObject(bitmap, ox, oy, b, c);

        // The position is then set to the aligned point computed above.
        img.setPosition(new PointF(ox, oy));

        return img;
    }
}
