/*
 * Fits the picture inside the view, centred, and routes each touch by operate mode: MAGNIFIER goes
 * to the magnifier dispatcher, SCRAWL to freehand strokes, and any other mode to the text and
 * sticker overlay controller. Strokes are kept in picture coordinates and drawn under the same
 * scale and offset as the picture. Overlays and magnifiers hold view coordinates and are drawn
 * after that transform is undone. getBitmap reverses the mapping to flatten everything into a copy
 * at the picture's size, and getPictureShader feeds that result back to the magnifier tools.
 */
package com.prinofen.materialprocessor.graphicslib.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.OperateMode;
import com.prinofen.materialprocessor.graphicslib.overlay.ImageObject;
import com.prinofen.materialprocessor.graphicslib.overlay.OverlayObjectFactory;
import com.prinofen.materialprocessor.graphicslib.overlay.TextObject;
import com.prinofen.materialprocessor.graphicslib.overlay.TouchOverlayController;
import com.prinofen.materialprocessor.graphicslib.touch.TouchDispatcher;
import com.prinofen.materialprocessor.graphicslib.touch.TouchItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the picture being edited: in SCRAWL mode a finger draws strokes in the brush size and
 * colour; in the other modes texts and stickers are laid over it and moved by the overlay
 * controller; in MAGNIFIER mode the magnifier tools are moved. getBitmap gives the picture with the
 * strokes, overlays and magnifiers drawn in.
 */
public class GraffitiView extends View {

    private Bitmap bitmap;
    /**
     * Brush width in screen pixels; each stroke stores it divided by the scale in force when the
     * stroke began.
     */
    private float paintSize = 10;
    private GraffitiColor color = new GraffitiColor(0xffff0000);
    /**
     * Strokes in picture coordinates, oldest first, so undo drops the last one drawn.
     */
    private final List<Stroke> strokes = new ArrayList<>();
    /**
     * The stroke the finger is drawing now; it is null between gestures, so a MOVE or UP without a
     * DOWN adds nothing.
     */
    private Stroke current;
    private OperateMode operateMode = OperateMode.SCRAWL;
    private final TouchOverlayController overlayController;
    private final OverlayObjectFactory objectFactory;
    private final TouchDispatcher magnifiers = new TouchDispatcher();

    public GraffitiView(Context context) {
        this(context, null);
    }

    public GraffitiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlayController = new TouchOverlayController(this);
        objectFactory = new OverlayObjectFactory(context);
        magnifiers.attachTo(this);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        overlayController.setBounds(w, h);
    }

    /**
     * The scale from the picture to the view, the picture fitted inside.
     */
    private float scale() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return 1;
        }
        // For a 1080 x 1600 view and a 2160 x 2160 picture the ratios are 0.5 and about 0.74, so
        // the scale is 0.5 and the whole picture fits, touching the view's sides.
        return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
    }

    /**
     * Where the fitted picture starts in the view: it is centred, so texts and stickers laid at the
     * view's centre land on it.
     */
    private float left() {
        return bitmap == null ? 0 : (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float top() {
        // With those numbers left() is (1080 - 1080) / 2 = 0 and top() is (1600 - 1080) / 2 = 260.
        return bitmap == null ? 0 : (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int save = canvas.save();
        float s = scale();
        // Translating before scaling puts a picture point p at left + p * s on screen; the strokes
        // share this transform.
        canvas.translate(left(), top());
        canvas.scale(s, s);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        drawStrokes(canvas);
        // The transform is restored before the overlays and magnifiers, which hold view
        // coordinates and would otherwise be shifted and scaled; magnifiers are drawn last, on
        // top.
        canvas.restoreToCount(save);
        overlayController.onDraw(canvas, null);
        magnifiers.draw(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : strokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (operateMode == OperateMode.MAGNIFIER) {
            return magnifiers.dispatchTouchEvent(event);
        }
        if (operateMode != OperateMode.SCRAWL) {
            return overlayController.onTouchEvent(event);
        }
        float s = scale();
        // The inverse of the draw transform maps the touch back into picture pixels: a touch at
        // (540, 760) with s = 0.5 and top 260 gives (1080, 1000).
        float x = (event.getX() - left()) / s;
        float y = (event.getY() - top()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Dividing by s keeps the line paintSize pixels wide on screen, so 10 at s = 0.5
                // gives 20 picture pixels; the stroke is added at once so it shows while it is
                // drawn.
                current = new Stroke(color, paintSize / s);
                current.path.moveTo(x, y);
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                }
                current = null;
                break;
        }
        // Returning true in scrawl mode keeps the rest of the gesture coming to this view.
        invalidate();
        return true;
    }

    /**
     * The picture with the strokes, texts and stickers drawn in, at the picture's size.
     */
    public Bitmap getBitmap() {
        if (bitmap == null) {
            return null;
        }
        // A mutable copy, so drawing leaves the shown picture untouched; strokes go on unscaled
        // because they are already in picture pixels.
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        drawStrokes(canvas);
        // Overlays and magnifiers are mapped in only once the view has a size; before layout the
        // copy holds just the picture and strokes.
        if (getWidth() > 0 && getHeight() > 0) {
            float s = scale();
            // Scaling before translating sends a view point v to (v - left) / s, the inverse of
            // onDraw's mapping, so the view-sized captures line up with the picture.
            canvas.scale(1 / s, 1 / s);
            canvas.translate(-left(), -top());
            canvas.drawBitmap(overlayController.captureBitmap(), 0, 0, null);
            if (!magnifiers.getItems().isEmpty()) {
                canvas.drawBitmap(magnifiers.renderToBitmap(), 0, 0, null);
            }
        }
        return out;
    }

    public void addText(TextObject.TextParams params) {
        Bitmap rotate = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_rotate);
        Bitmap delete = BitmapFactory.decodeResource(getResources(), R.drawable.graphics_delete);
        // The text is laid at the view's centre, and the two icons handed to the text object are
        // decoded again on each call.
        overlayController.addObject(new TextObject(getContext(), params, getWidth() / 2, getHeight() / 2, rotate, delete));
    }

    public void addStickerBitmap(Bitmap bm) {
        // A null bitmap adds nothing.
        if (bm != null) {
            ImageObject sticker = objectFactory.createImageObject(bm, overlayController,
                    OverlayObjectFactory.ALIGN_CENTER, 0, 0);
            // It is laid at the view's centre, as a text is.
            sticker.setPosition(new PointF(getWidth() / 2f, getHeight() / 2f));
            overlayController.addObject(sticker);
        }
    }

    /**
     * Lays a magnifier tool (CircleTool, ArcTool) over the picture, at the view's centre.
     */
    public void addMagnifier(TouchItem tool) {
        magnifiers.addItem(getWidth() / 2f, getHeight() / 2f, tool);
    }

    /**
     * The picture as it is shown, for a magnifier's lens.
     */
    public BitmapShader getPictureShader() {
        // The bitmap is view-sized and the flattened picture is drawn back at its fitted place, so
        // a lens sampling at view coordinates reads what lies under it; it includes any strokes,
        // overlays and magnifiers already laid. Call it only after layout, as createBitmap rejects
        // a zero width or height.
        Bitmap shown = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shown);
        canvas.translate(left(), top());
        canvas.scale(scale(), scale());
        canvas.drawBitmap(getBitmap(), 0, 0, null);
        return new BitmapShader(shown, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    public TouchOverlayController getOverlayController() {
        return overlayController;
    }

    public void setModifyTextListener(TouchOverlayController.TextClickListener listener) {
        overlayController.setTextClickListener(listener);
    }

    public void setImageTouchListener(TouchOverlayController.TouchListener listener) {
        overlayController.addTouchListener(listener);
    }

    public void setOperateMode(OperateMode mode) {
        this.operateMode = mode;
    }

    public OperateMode getOperateMode() {
        return operateMode;
    }

    public void setPaintSize(float paintSize) {
        // Only strokes begun later get the new size, since each stroke keeps its own Paint.
        this.paintSize = paintSize;
    }

    public float getPaintSize() {
        return paintSize;
    }

    public void setColor(int color) {
        // As with the size, a new colour reaches only strokes started afterwards.
        this.color = new GraffitiColor(color);
    }

    public void setColor(Bitmap bitmap) {
        this.color = new GraffitiColor(bitmap);
    }

    public GraffitiColor getGraffitiColor() {
        return color;
    }

    /**
     * Removes the strokes only; texts, stickers and magnifiers stay.
     */
    public void clear() {
        strokes.clear();
        invalidate();
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    /**
     * One freehand line: its path in picture coordinates and the paint fixed when it began.
     */
    private static class Stroke {
        final Path path = new Path();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        Stroke(GraffitiColor color, float size) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(size);
            // A bitmap brush is tiled with REPEAT in the picture's coordinates, since the stroke
            // is drawn under the picture transform.
            if (color.getType() == GraffitiColor.Type.BITMAP) {
                paint.setShader(new BitmapShader(color.getBitmap(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            } else {
                paint.setColor(color.getColor());
            }
        }
    }

    /**
     * The brush: a plain colour or a bitmap painted with.
     */
    public static class GraffitiColor {
        public enum Type {
            COLOR, BITMAP
        }

        private final Type type;
        private int color;
        private Bitmap bitmap;

        public GraffitiColor(int color) {
            this.type = Type.COLOR;
            this.color = color;
        }

        public GraffitiColor(Bitmap bitmap) {
            this.type = Type.BITMAP;
            this.bitmap = bitmap;
        }

        public Type getType() {
            return type;
        }

        public int getColor() {
            return color;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }
}
