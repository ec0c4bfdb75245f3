/*
 * Runs EditorActivity under Robolectric, starting it with the intent a camera still arrives with
 * and checking the picture it returns after doodles, text, stickers, filters, the magnifier, undo
 * or cancel. setUp writes a 200 x 300 white JPEG to the camera's last-frame path, cameraIntent
 * points the editor at that file, and start resolves the intent, launches the activity and drains
 * the main looper. Tests feed touches through drag and tap, turning picture coordinates into view
 * coordinates with onView, then confirm checks the result intent and decodes the JPEG it names.
 * Pixel predicates such as dark and red then judge that bitmap in picture coordinates.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.editor;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.prinofen.album.Photo;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.camera.CameraActivity;
import com.prinofen.fyoung.activity.camera.CameraActivityTest;
import com.prinofen.fyoung.constant.Constant;
import com.prinofen.materialprocessor.graphicslib.graffiti.GraffitiView;
import com.prinofen.materialprocessor.graphicslib.integrate.FilterThumbnailGenerator;
import com.prinofen.materialprocessor.graphicslib.integrate.fragments.AddtextDialogFragment;
import com.prinofen.ugc.utilslib.BitmapUtils;
import com.prinofen.ugc.utilslib.DensityUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Native graphics mode gives real Bitmap, Canvas and JPEG code, so the pixels read back are what
 * the editor actually drew and encoded.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorActivityTest {

    /**
     * The camera's still file, rewritten before each test; cameraIntent hands its path to the
     * editor and tests read pixels at its 200 x 300 size.
     */
    private File still;

    @Before
    public void setUp() {
        AppHarness.server();
        // the camera's still: a white picture where it writes its last frame
        still = new File(Constant.videoDir + "/record", "lastframe.jpg");
        // The record directory may not exist yet; mkdirs creates it, and its false result when the
        // directory already exists is ignored.
        still.getParentFile().mkdirs();
        // The 200 x 300 size must agree with the constants in onView and the width check in
        // confirm.
        Bitmap white = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        BitmapUtils.saveJpeg(white, 90, still.getPath());
    }

    /** The intent CameraActivity sends with a still. */
    private Intent cameraIntent() {
        // start asserts that this action and fyoungs URI resolve to EditorActivity through the
        // manifest, so both must match its intent filter.
        Intent intent = new Intent("com.prinofen.materialprocessor.ACTION_FILTER",
                Uri.parse("fyoungs://com.prinofen.fyoung/publish"));
        intent.putExtra("extra_mode_single_path", new Photo(still.getPath(), "file://" + still.getPath(), 1,
                720, 1280, still.lastModified()));
        // Here the extra is a plain path string; the result that confirm reads carries a file Uri
        // under the same key.
        intent.putExtra("extra_image_uri", still.getPath());
        intent.putExtra("post_type", Constant.PostType.STORY);
        return intent;
    }

    private EditorActivity start() {
        Intent intent = cameraIntent();
        // Resolving through the package manager checks manifest routing, which buildActivity alone
        // would skip since it instantiates the class directly.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(EditorActivity.class.getName(), info.activityInfo.name);
        // setup runs create, start and resume and makes the window visible; idling then runs work
        // posted during startup before tests touch the views.
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** A finger on the view, the looper running between its steps as on a device. */
    private static void drag(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time t; ten moves at 20 ms spacing walk the straight line, so
        // for x0 = 40 and x1 = 240 the fifth move lands at 140. The looper idles after every event
        // so anything the view posts runs before the next one, and UP comes at t + 500 on the end
        // point.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        shadowOf(getMainLooper()).idle();
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
            shadowOf(getMainLooper()).idle();
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Down and up go out back to back, 50 ms apart at the same point, with no idle between them;
     * only then does the looper run.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The view point over the picture's point x, y (the 200 x 300 picture is fitted and centred). */
    private static float[] onView(GraffitiView view, float x, float y) {
        // s is the smaller of the two fit factors; for a 720 x 1000 view s = min(3.6, 3.33) =
        // 3.33, the picture spans 667 px starting at x = 26.7, and picture point (100, 150) maps
        // to (360, 500).
        float s = Math.min(view.getWidth() / 200f, view.getHeight() / 300f);
        return new float[]{(view.getWidth() - 200 * s) / 2 + x * s, (view.getHeight() - 300 * s) / 2 + y * s};
    }

    /** Done: the result the callers read, and the picture it names. */
    private Bitmap confirm(Activity activity) throws IOException {
        // The click must finish the activity synchronously: isFinishing and the result are checked
        // with no looper idle in between.
        activity.findViewById(R.id.editor_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        Photo photo = result.getParcelableExtra("extra_mode_single_path");
        // The returned Photo and extra_image_uri must name the same file, the Uri being the file
        // Uri of the Photo's path.
        assertEquals(Uri.fromFile(new File(photo.getFilePath())), result.getParcelableExtra("extra_image_uri"));
        byte[] data = Files.readAllBytes(new File(photo.getFilePath()).toPath());
        // decodeByteArray returns null for bytes that are not an image, which assertNotNull turns
        // into a failure.
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertNotNull(picture);
        // Width 200 shows the saved picture keeps the still's size rather than the view's, so
        // tests index pixels in picture coordinates.
        assertEquals(200, picture.getWidth());
        return picture;
    }

    /**
     * True only when all three channels are below 64, so white and bright brush colours never
     * count as dark.
     */
    private static boolean dark(int pixel) {
        return Color.red(pixel) < 64 && Color.green(pixel) < 64 && Color.blue(pixel) < 64;
    }

    /**
     * Red above 200, green above 150 and blue below 100; white fails on blue.
     */
    private static boolean yellow(int pixel) {
        return Color.red(pixel) > 200 && Color.green(pixel) > 150 && Color.blue(pixel) < 100;
    }

    /**
     * No swatch is picked, so passing needs the default brush to be dark; the stroke runs along
     * picture row 150 from x 20 to 180, and row 50 staying light shows the whole picture was not
     * darkened.
     */
    @Test
    public void aDoodleStrokeIsInThePictureThatComesBack() throws IOException {
        EditorActivity activity = start();
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        float[] from = onView(graffiti, 20, 150);
        float[] to = onView(graffiti, 180, 150);

        drag(graffiti, from[0], from[1], to[0], to[1]);

        Bitmap picture = confirm(activity);
        assertTrue(dark(picture.getPixel(100, 150)));
        assertFalse(dark(picture.getPixel(100, 50)));
    }

    /**
     * Runs the real camera flow first: a back camera is registered as id 0, the record button is
     * held for 250 ms of looper time, and the intent the camera then starts is resolved and used
     * to launch the editor. The stroke is drawn at view fractions, 30% to 70% of the width at mid
     * height, because onView assumes the 200 x 300 setUp picture.
     */
    @Test
    public void aStillFromTheCameraComesBackWithTheDoodle() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        AppHarness.grantAll();
        CameraActivity camera = CameraActivityTest.open();
        View record = camera.findViewById(R.id.record_layout);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        record.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        AppHarness.pass(100);
        // This local still is the camera's outgoing intent, not the File field of the same name.
        Intent still = shadowOf(camera).getNextStartedActivity();
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(still, 0);
        assertEquals(EditorActivity.class.getName(), info.activityInfo.name);
        EditorActivity editor = Robolectric.buildActivity(EditorActivity.class, still).setup().get();
        shadowOf(getMainLooper()).idle();

        // the camera's still is dark: a white stroke across its middle
        RecyclerView swatches = editor.findViewById(R.id.graffiti_choosable_colors);
        // Swatch position 1 must already be laid out; findViewHolderForAdapterPosition returns
        // null otherwise and the click throws.
        swatches.findViewHolderForAdapterPosition(1).itemView.performClick();
        GraffitiView graffiti = editor.findViewById(R.id.graffiti_view);
        drag(graffiti, graffiti.getWidth() * .3f, graffiti.getHeight() / 2f, graffiti.getWidth() * .7f, graffiti.getHeight() / 2f);
        editor.findViewById(R.id.editor_confirm).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Photo edited = shadowOf(editor).getResultIntent().getParcelableExtra("extra_mode_single_path");
        byte[] data = Files.readAllBytes(new File(edited.getFilePath()).toPath());
        Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
        // The picture before editing is read from the path the camera put in extra_image_uri, so
        // its centre can be compared with the edited one's.
        byte[] taken = Files.readAllBytes(new File(still.getStringExtra("extra_image_uri")).toPath());
        Bitmap before = BitmapFactory.decodeByteArray(taken, 0, taken.length);
        // Dark before and not dark after at the same centre point shows the white stroke reached
        // the returned file.
        assertTrue(dark(before.getPixel(before.getWidth() / 2, before.getHeight() / 2)));
        assertFalse(dark(picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2)));
    }

    /**
     * Two horizontal strokes, at picture rows 100 and 200, both from x 20 to 180; undo must remove
     * only the second, later one.
     */
    @Test
    public void undoTakesTheLastStrokeBack() throws IOException {
        EditorActivity activity = start();
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        float[] a = onView(graffiti, 20, 100);
        float[] b = onView(graffiti, 180, 200);
        // The first stroke keeps a's y and the second keeps b's y, so each stays horizontal.
        drag(graffiti, a[0], a[1], b[0], a[1]);
        drag(graffiti, a[0], b[1], b[0], b[1]);

        activity.findViewById(R.id.scrawl_undo).performClick();

        Bitmap picture = confirm(activity);
        assertTrue(dark(picture.getPixel(100, 100)));
        assertFalse(dark(picture.getPixel(100, 200)));
    }

    private static boolean red(int pixel) {
        return Color.red(pixel) > 180 && Color.green(pixel) < 100 && Color.blue(pixel) < 100;
    }

    /**
     * Draws the same row-150 stroke as the first test, so pixel (100, 150) lies on it.
     */
    private static void strokeAcross(GraffitiView graffiti) {
        float[] from = onView(graffiti, 20, 150);
        float[] to = onView(graffiti, 180, 150);
        drag(graffiti, from[0], from[1], to[0], to[1]);
    }

    /**
     * Swatch position 2 must give a red brush; the width check makes sure the swatch was laid out
     * before it is clicked.
     */
    @Test
    public void aSwatchColoursTheBrush() throws IOException {
        EditorActivity activity = start();
        RecyclerView swatches = activity.findViewById(R.id.graffiti_choosable_colors);
        View third = swatches.findViewHolderForAdapterPosition(2).itemView;
        assertTrue(third.getWidth() > 0);

        third.performClick();
        strokeAcross(activity.findViewById(R.id.graffiti_view));

        assertTrue(red(confirm(activity).getPixel(100, 150)));
    }

    /**
     * Opens the colour wheel dialog, picks with two taps, and expects the dialog closed and the
     * next stroke red; the size checks pin the dimensions that the tap points are computed from.
     */
    @Test
    public void theColourWheelColoursTheBrush() throws IOException {
        EditorActivity activity = start();
        activity.findViewById(R.id.btn_set_color).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog wheelDialog = ShadowDialog.getLatestDialog();
        View wheel = ((ViewGroup) wheelDialog.findViewById(R.id.graffiti_color_selector_container)).getChildAt(0);
        assertEquals(DensityUtils.dpToPx(220), wheel.getMeasuredWidth());
        assertEquals(DensityUtils.dpToPx(180), wheel.getMeasuredHeight());
        // the ring's right side is red; the centre takes the colour
        float ringX = wheel.getWidth() / 2f + (wheel.getWidth() / 2f * .7f - DensityUtils.dpToPx(30) / 2f);
        // ringX is the centre plus 70% of the half-width less half of 30 dp; at 440 px wide and
        // density 2 that is 220 + 154 - 30 = 344. Both taps sit 50 px above the middle.
        float centreY = wheel.getHeight() / 2f - 50;
        tap(wheel, ringX, centreY);
        tap(wheel, wheel.getWidth() / 2f, centreY);

        assertFalse(wheelDialog.isShowing());
        strokeAcross(activity.findViewById(R.id.graffiti_view));
        assertTrue(red(confirm(activity).getPixel(100, 150)));
    }

    /**
     * The text dialog is the fragment tagged "Sticker"; the cast fails if that tag holds a
     * fragment of another type.
     */
    private AddtextDialogFragment textDialog(EditorActivity activity) {
        return (AddtextDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Sticker");
    }

    /**
     * Completing the dialog lays the text on the picture and brings the tabs back; a tap at the
     * view's centre must hit that text and reopen the dialog filled with it. The dialog is
     * dismissed before confirming, and the text must show as dark pixels in picture rows 120 to
     * 180.
     */
    @Test
    public void aTextIsLaidOnThePictureAndATapOnItEditsIt() throws IOException {
        EditorActivity activity = start();
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        activity.findViewById(R.id.editor_text).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = textDialog(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.addtext_edit)).setText("Hello");
        dialog.findViewById(R.id.complete_layout).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_tabs).getVisibility());
        tap(graffiti, graffiti.getWidth() / 2f, graffiti.getHeight() / 2f);

        // Looked up again after the tap, so the check is on whatever dialog the tap opened.
        EditText edit = textDialog(activity).getDialog().findViewById(R.id.addtext_edit);
        assertEquals("Hello", edit.getText().toString());
        textDialog(activity).dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(darkPixels(confirm(activity), 120, 180) > 20);
    }

    /**
     * The screen is recreated while the text dialog is open; the dialog is then found through the
     * new activity's fragment manager, and completing it must still lay text on that activity's
     * picture. The activity is built from cameraIntent directly, without start's resolve check.
     */
    @Test
    public void theTextDialogLaysItsTextAfterTheScreenIsRecreated() throws IOException {
        ActivityController<EditorActivity> controller = Robolectric.buildActivity(EditorActivity.class, cameraIntent()).setup();
        controller.get().findViewById(R.id.editor_text).performClick();
        shadowOf(getMainLooper()).idle();
        EditorActivity activity = controller.recreate().get();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = textDialog(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.addtext_edit)).setText("Hello");
        dialog.findViewById(R.id.complete_layout).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(darkPixels(confirm(activity), 120, 180) > 20);
    }

    /**
     * Counts dark pixels over the full 200-pixel width for rows from top up to but not including
     * bottom; rows 120 to 180 give 60 rows, at most 12000 pixels.
     */
    private static int darkPixels(Bitmap picture, int top, int bottom) {
        int count = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = top; y < bottom; y++) {
                count += dark(picture.getPixel(x, y)) ? 1 : 0;
            }
        }
        return count;
    }

    /**
     * Cancelling with text typed still lays it, once. Dragging from the view's centre to picture
     * point (100, 30) moves it to the top, so a leftover copy would show in rows 120 to 180, which
     * must stay at zero while rows 0 to 60 hold the moved text.
     */
    @Test
    public void aCancelledTextDialogLaysItsTextOnce() throws IOException {
        EditorActivity activity = start();
        activity.findViewById(R.id.editor_text).performClick();
        shadowOf(getMainLooper()).idle();
        Dialog dialog = textDialog(activity).getDialog();
        ((EditText) dialog.findViewById(R.id.addtext_edit)).setText("Hello");

        dialog.cancel();
        shadowOf(getMainLooper()).idle();

        // the text dragged away leaves no second one behind
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        float[] top = onView(graffiti, 100, 30);
        drag(graffiti, graffiti.getWidth() / 2f, graffiti.getHeight() / 2f, top[0], top[1]);
        Bitmap picture = confirm(activity);
        assertEquals(0, darkPixels(picture, 120, 180));
        assertTrue(darkPixels(picture, 0, 60) > 20);
    }

    /**
     * Thumbnails are waited for until the list holds one per filter name; position 2 must be Amaro
     * and become selected when clicked. Switching back to the doodle tab and drawing checks that a
     * filtered picture can still be drawn on, and row 50 staying light shows the filter did not
     * darken the whole picture.
     */
    @Test
    public void choosingAFilterFromTheThumbnailsKeepsThePictureEditable() throws IOException {
        EditorActivity activity = start();
        activity.findViewById(R.id.editor_filter).performClick();
        RecyclerView list = activity.findViewById(R.id.filters_recyclerview);

        AppHarness.waitFor(() -> list.getAdapter().getItemCount() == FilterThumbnailGenerator.FILTER_NAMES.length);
        shadowOf(getMainLooper()).idle();
        View amaro = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Amaro", amaro.getContentDescription());
        amaro.performClick();

        assertTrue(amaro.isSelected());
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        activity.findViewById(R.id.editor_scrawl).performClick();
        shadowOf(getMainLooper()).idle();
        float[] from = onView(graffiti, 20, 150);
        float[] to = onView(graffiti, 180, 150);
        drag(graffiti, from[0], from[1], to[0], to[1]);
        Bitmap picture = confirm(activity);
        assertTrue(dark(picture.getPixel(100, 150)));
        assertFalse(dark(picture.getPixel(100, 50)));
    }

    /**
     * The predicate clicks the sticker button on every poll until the list has children, then the
     * first entry must be the sun asset; it is tapped with time passed on each side of the tap.
     */
    private void addSticker(EditorActivity activity) {
        LinearLayout stickers = activity.findViewById(R.id.sticker_list);
        AppHarness.waitFor(() -> {
            activity.findViewById(R.id.editor_sticker).performClick();
            return stickers.getChildCount() > 0;
        });
        assertEquals("sticker/nature_sun.png", stickers.getChildAt(0).getContentDescription());
        // the panel slides in
        AppHarness.pass(400);
        stickers.getChildAt(0).performClick();
        AppHarness.pass(400);
    }

    /**
     * The tapped sticker lands at the picture's centre, so pixel (100, 150) must be yellow and the
     * tabs visible again.
     */
    @Test
    public void aStickerIsLaidOnThePicture() throws IOException {
        EditorActivity activity = start();

        addSticker(activity);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.editor_tabs).getVisibility());
        assertTrue(yellow(confirm(activity).getPixel(100, 150)));
    }

    /**
     * Pressing the sticker at the view's centre shows the bin; ten moves carry it to the bin's
     * centre, taken from the bin's layout bounds, and releasing there must remove it so the centre
     * is no longer yellow.
     */
    @Test
    public void aStickerDraggedToTheBinIsGone() throws IOException {
        EditorActivity activity = start();
        addSticker(activity);
        GraffitiView graffiti = activity.findViewById(R.id.graffiti_view);
        View trash = activity.findViewById(R.id.graffiti_trash);
        float x = graffiti.getWidth() / 2f;
        float y = graffiti.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        graffiti.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, trash.getVisibility());
        float binX = (trash.getLeft() + trash.getRight()) / 2f;
        float binY = (trash.getTop() + trash.getBottom()) / 2f;
        for (int i = 1; i <= 10; i++) {
            graffiti.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + (binX - x) * i / 10, y + (binY - y) * i / 10, 0));
            shadowOf(getMainLooper()).idle();
        }
        graffiti.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, binX, binY, 0));
        shadowOf(getMainLooper()).idle();

        assertFalse(yellow(confirm(activity).getPixel(100, 150)));
    }

    /**
     * Choosing magnifier_a must leave a strongly red pixel at the picture's centre, with red above
     * 200, stricter than the 180 in red.
     */
    @Test
    public void theMagnifierLensIsInThePicture() throws IOException {
        EditorActivity activity = start();
        activity.findViewById(R.id.editor_magnifier).performClick();

        activity.findViewById(R.id.magnifier_a).performClick();

        int centre = confirm(activity).getPixel(100, 150);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 100 && Color.blue(centre) < 100);
    }

    /**
     * Cancel finishes the activity with RESULT_CANCELED; no file or result intent is checked.
     */
    @Test
    public void cancelReturnsNothing() {
        EditorActivity activity = start();

        activity.findViewById(R.id.editor_cancel).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
