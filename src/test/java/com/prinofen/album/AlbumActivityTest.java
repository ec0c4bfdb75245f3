/*
 * Robolectric tests that drive AlbumActivity through pick intents. setUp installs TestMediaStore
 * and adds three 500x500 JPEGs under DCIM and Pictures, dated now-300, now and now-100 seconds, so
 * newest first they run newest.jpg, middle.jpg, old.jpg. Each test builds the activity and waits
 * through grid for the adapter to reach a count. It then lays the list out so view holders exist,
 * taps cells and checks the result intent or the intent it started. Every test but the first
 * grants storage up front; the first checks that nothing loads before AppHarness.allow.
 */
package com.prinofen.album;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.TextView;

import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.TestMediaStore;
import com.prinofen.fyoung.constant.Constant;
import com.prinofen.ugc.utilslib.DateAndTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;

/** The album picker as the publish screen and the avatar screen open it. */
@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {
    private TestMediaStore store;
    private File dcim;
    private File pictures;
    /**
     * In seconds, like the modified times passed to addImage. It is taken once per test instance,
     * so the offsets below stay consistent.
     */
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        store = TestMediaStore.install();
        File root = Environment.getExternalStorageDirectory();
        dcim = new File(root, "DCIM");
        pictures = new File(root, "Pictures");
        // Added out of date order, so the newest-first order the tests assert comes from the
        // dates, not from the order of insertion.
        add(new File(dcim, "old.jpg"), now - 300);
        add(new File(pictures, "newest.jpg"), now);
        add(new File(dcim, "middle.jpg"), now - 100);
    }

    private void add(File file, long modified) throws Exception {
        // Writes a real JPEG file and registers it with the same size, so the file on disk and the
        // store row agree.
        TestMediaStore.writeJpeg(file, 500, 500);
        store.addImage(file, "image/jpeg", 500, 500, modified);
    }

    /**
     * As the tests use them, choice_type 1 finishes with a single Photo, while 2 lets several
     * cells be checked and returns a list on title_ok. use_camera 1 adds a camera tile at position
     * 0, which raises the grid count from 3 to 4.
     */
    private static Intent pickIntent(int choiceType, int useCamera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class);
        intent.putExtra("choice_type", choiceType);
        intent.putExtra("extra_content_type", 2);
        intent.putExtra("use_camera", useCamera);
        return intent;
    }

    /**
     * Loading is asynchronous, so this waits until the adapter holds count items. The explicit
     * measure and layout make the RecyclerView bind view holders; without them
     * findViewHolderForAdapterPosition has nothing to return.
     */
    private static RecyclerView grid(Activity activity, int count) {
        final RecyclerView grid = activity.findViewById(R.id.photo_grid);
        AppHarness.waitFor(() -> grid.getAdapter().getItemCount() == count);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    /**
     * Idling the main looper runs whatever the click posted, such as the finish or the next
     * activity start, before the assertions.
     */
    private static void tap(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Asserts that the activity is finishing with RESULT_OK, then unwraps the single Photo to its
     * path.
     */
    private static String pickedPath(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return ((Photo) shadow.getResultIntent().getParcelableExtra("extra_mode_single_path")).getFilePath();
    }

    @Test
    public void afterTheStorageGrantTheNewestPhotoLeadsAndAFolderPickReturnsItsPhoto() {
        // Single pick with no camera, and storage not yet granted.
        Activity activity = Robolectric.buildActivity(AlbumActivity.class, pickIntent(1, 0)).setup().get();
        // nothing is read before the user allows the storage
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.photo_grid)).getAdapter().getItemCount());
        AppHarness.allow(activity);

        RecyclerView grid = grid(activity, 3);
        // the folders: "all" first, then one per directory in the order of their newest photo
        activity.findViewById(R.id.title_center).performClick();
        RecyclerView albums = activity.findViewById(R.id.albums);
        albums.measure(1080, 1920);
        albums.layout(0, 0, 1080, 1920);
        // Three entries: the all album, Pictures, then DCIM. Pictures holds newest.jpg (now), so
        // it leads DCIM, whose newest photo is middle.jpg (now-100).
        assertEquals(3, albums.getAdapter().getItemCount());
        assertEquals("Pictures (1)", ((TextView) albums.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.item_choose_album_name)).getText().toString());
        // Position 2 is DCIM: the title takes the folder's name and the grid reloads with its two
        // photos.
        tap(albums, 2);
        assertEquals("DCIM", ((TextView) activity.findViewById(R.id.title_center)).getText().toString());
        grid = grid(activity, 2);

        // Within DCIM, middle.jpg (now-100) comes before old.jpg (now-300).
        tap(grid, 0);
        assertEquals(new File(dcim, "middle.jpg").getPath(), pickedPath(activity));
    }

    @Test
    public void theAllAlbumIsNewestFirst() {
        // With the permission granted before setup, loading needs no allow step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(AlbumActivity.class, pickIntent(1, 0)).setup().get();
        // Position 0 of the all album is newest.jpg, dated now.
        tap(grid(activity, 3), 0);
        assertEquals(new File(pictures, "newest.jpg").getPath(), pickedPath(activity));
    }

    @Test
    public void multiPickReturnsTheCheckedPhotosAndASecondTapUnchecks() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(AlbumActivity.class, pickIntent(2, 0)).setup().get();
        RecyclerView grid = grid(activity, 3);
        // The taps check old.jpg and then newest.jpg, and finally check and uncheck middle.jpg.
        tap(grid, 2);
        tap(grid, 0);
        tap(grid, 1);
        tap(grid, 1);
        // a redraw keeps the ticks where the taps put them
        grid.getAdapter().notifyDataSetChanged();
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        assertTrue(((PhotoView) grid.findViewHolderForAdapterPosition(0).itemView).isChecked());
        assertTrue(!((PhotoView) grid.findViewHolderForAdapterPosition(1).itemView).isChecked());
        assertTrue(((PhotoView) grid.findViewHolderForAdapterPosition(2).itemView).isChecked());

        // The list keeps tap order, not grid order: old.jpg was tapped first, so it precedes
        // newest.jpg.
        activity.findViewById(R.id.title_ok).performClick();
        ArrayList<PhotoItem> picked = shadowOf(activity).getResultIntent().getParcelableArrayListExtra("extra_mode_single_paths");
        assertEquals(2, picked.size());
        assertEquals(new File(dcim, "old.jpg").getPath(), picked.get(0).getFilePath());
        assertEquals(new File(pictures, "newest.jpg").getPath(), picked.get(1).getFilePath());
    }

    @Test
    public void theCameraTileTakesAPhotoAndReturnsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(AlbumActivity.class, pickIntent(1, 1)).setup().get();
        // With use_camera 1 the camera tile sits at position 0 ahead of the three photos.
        tap(grid(activity, 4), 0);

        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.hansion.chosehead", output.getAuthority());
        // the camera writes its shot where the provider's external path points
        File shot = new File(Environment.getExternalStorageDirectory(), output.getLastPathSegment());
        // The test plays the camera: it writes a 64x48 JPEG to the output file, then delivers
        // RESULT_OK with an empty intent.
        TestMediaStore.writeJpeg(shot, 64, 48);
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());

        assertEquals(shot.getPath(), pickedPath(activity));
    }

    @Test
    public void aVideoShowsItsLengthAndFirstFrameAndGoesToTheEditor() throws Exception {
        // Dated now+10, newer than every photo, so the clip takes position 0 and the grid has four
        // cells.
        File clip = TestMediaStore.writeVideo(new File(dcim, "clip.mp4"));
        store.addVideo(clip, 320, 240, 12000, now + 10);
        // The metadata the retriever reports for the clip's path matches the store row: 320x240
        // and 12000 ms. Half of that, 6 s, is the 6000000 microseconds at which the frame is
        // registered below.
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        // the device's decoder: the clip's middle frame
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 6000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // extra_content_type 1 makes the grid list the clip alongside the three photos.
        Intent photosAndVideos = pickIntent(1, 0).putExtra("extra_content_type", 1);
        Activity activity = Robolectric.buildActivity(AlbumActivity.class, photosAndVideos).setup().get();
        RecyclerView grid = grid(activity, 4);

        // Child 2 of the cell is the length label; 12000 ms shows as formatMinutesSeconds(12).
        TextView length = (TextView) ((PhotoView) grid.findViewHolderForAdapterPosition(0).itemView).getChildAt(2);
        assertEquals(View.VISIBLE, length.getVisibility());
        assertEquals(DateAndTimeUtils.formatMinutesSeconds(12), length.getText().toString());
        // The thumbnail is named by the hashCode of the clip's path plus .jpg, inside
        // Constant.thumbnailDir.
        String thumbnail = Constant.thumbnailDir + File.separator + clip.getPath().hashCode() + ".jpg";
        // the frame is written off the main thread, then handed to the cell
        AppHarness.waitFor(() -> new File(thumbnail).length() > 0);
        AppHarness.pass(200);

        tap(grid, 0);
        // A video is not returned as a result: the tap starts the editor with a Photo holding the
        // clip's path and its thumbnail as a file URI.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.prinofen.materialprocessor.VIDEO_EDITOR", editor.getAction());
        Photo picked = editor.getParcelableExtra("extra_mode_single_path");
        assertEquals(clip.getPath(), picked.getFilePath());
        assertEquals("file://" + thumbnail, picked.getThumbUri());
    }
}
