/*
 * Exercises publishing a club post end to end with Robolectric against the harness backend.
 * ImageUploader is pointed at the server's cloud upload host for each test and reset afterwards.
 * choose taps a row in the latest list dialog, and picture writes a seeded noise PNG of a given
 * size. pick taps a tile, takes the album row and feeds back an album result, while openWithTags
 * starts PublishFeedActivity with a scripted tag list. The tests check that album and camera
 * pictures reach the published post's content JSON in tile order with their widths. They also
 * check that the post then shows in my posts with cloud-loaded images, and that a refused publish
 * closes the loading dialog and keeps the screen open.
 */
package com.prinofen.fyoung.activity.publish;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinofen.album.AlbumActivity;
import com.prinofen.album.Photo;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.activity.ClubActivity;
import com.prinofen.fyoung.activity.MineActivity;
import com.prinofen.fyoung.activity.account.MyFeedActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.club.ClubFeedType;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.post.ImageUploader;
import com.prinofen.fyoung.server.BackendServer;
import com.prinofen.ugc.viewslib.customview.ShuImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublishFeedActivityTest {

    private BackendServer server;
    private PublishFeedActivity publish;

    @Before
    public void setUp() {
        server = AppHarness.server();
        // A static field, so every upload in this test goes to the harness server.
        ImageUploader.uploadHost = server.cloudUploadHost();
    }

    @After
    public void tearDown() {
        // Cleared so later tests do not inherit this server's host.
        ImageUploader.uploadHost = null;
    }

    /** Taps item `position` of the list dialog showing now. */
    private static void choose(int position) {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // A RecyclerView only creates view holders for laid-out rows; without measure and layout,
        // findViewHolderForAdapterPosition would return null.
        items.measure(0, 0);
        items.layout(0, 0, 1080, 1920);
        items.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A w x h picture of coloured noise in the app's files. */
    private static String picture(String name, int w, int h) throws Exception {
        return picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), name), w, h);
    }

    private static String picture(File file, int w, int h) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Seeded with the width, so a picture of a given size always has the same pixels.
        Random random = new Random(w);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                bitmap.setPixel(x, y, Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
            }
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect and the file keeps every
            // pixel.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The tile opens the album, and the album hands back the picture as AlbumActivity does. */
    private void pick(int tile, String path, int w, int h) {
        publish.findViewById(tile).performClick();
        choose(1);   // 从相册选择
        // Each call takes the next recorded start-for-result, so this is the album launch the tile
        // just made.
        ShadowActivity.IntentForResult album = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), album.intent.getComponent().getClassName());
        // The width and height handed back match the file written by picture.
        Photo photo = new Photo(path, "file://" + path, 1, w, h, 0);
        Intent result = new Intent().putExtra("extra_mode_single_path", photo).putExtra("extra_image_uri", Uri.parse(photo.getUri()));
        // Delivers the result to the screen's onActivityResult, as the album would when it
        // finishes.
        shadowOf(publish).receiveResult(album.intent, Activity.RESULT_OK, result);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPostWithTwoAlbumPicturesIsUploadedInTileOrderAndPublishedAndShown() throws Exception {
        AppHarness.login("13800000731");
        // from the club's publish button, with the tabs it loaded
        ClubActivity club = Robolectric.buildActivity(ClubActivity.class).setup().get();
        // The publish intent is built from the club's loaded tabs, so wait until all five are
        // there.
        AppHarness.waitFor(() -> ((TabLayout) club.findViewById(R.id.tab_club_type)).getTabCount() == 5);
        club.findViewById(R.id.btn_publish_feed).performClick();
        // Starts the publish screen with exactly the intent the club fired, extras included.
        publish = Robolectric.buildActivity(PublishFeedActivity.class, shadowOf(club).getNextStartedActivity()).setup().get();

        pick(R.id.post_cover1, picture("big.png", 1200, 900), 1200, 900);
        // The second tile becomes visible only once the first holds a picture.
        assertEquals(View.VISIBLE, publish.findViewById(R.id.post_cover2).getVisibility());
        pick(R.id.post_cover2, picture("small.png", 40, 30), 40, 30);
        EditText text = publish.findViewById(R.id.post_content);
        text.setText("#养生# 今天练了太极 @老张 ");
        // The hashtag and the mention each get one ForegroundColorSpan.
        assertEquals(2, text.getText().getSpans(0, text.length(), ForegroundColorSpan.class).length);
        publish.findViewById(R.id.club_types_select_txt).performClick();
        // Row 1 of the type dialog is the tag the feed query below reads with tagid 2.
        choose(1);
        assertEquals("养生", ((TextView) publish.findViewById(R.id.club_types_select_txt)).getText().toString());

        publish.findViewById(R.id.club_publish_btn).performClick();
        // The screen finishes only after the uploads and the publish call have both completed.
        AppHarness.waitFor(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // Reads a one-item page of tag 2's feed; its first entry is taken to be the new post.
        JsonArray feed = new JsonParser().parse(AppHarness.post(HttpRequest.post(ApiUrls.getFeedUrl()).addParam("tagid", 2)
                .addParam("uid", 0).addParam("pageSize", 1).addParam("action", "up").addParam("flagPoint", -1)))
                .getAsJsonObject().getAsJsonArray("result");
        // postContent is itself a JSON string, so it is parsed a second time.
        JsonObject content = new JsonParser().parse(feed.get(0).getAsJsonObject().get("postContent").getAsString()).getAsJsonObject();
        assertEquals("#养生# 今天练了太极 @老张 ", content.get("text").getAsString());
        JsonArray images = content.getAsJsonArray("images");
        assertEquals(2, images.size());
        // Images keep tile order: the 1200-wide picture first, the 40-wide one second.
        assertEquals(1200, images.get(0).getAsJsonObject().getAsJsonObject("attr").get("w").getAsInt());
        assertEquals(40, images.get(1).getAsJsonObject().getAsJsonObject("attr").get("w").getAsInt());

        // my posts, from the mine hub, shows both pictures loaded from the cloud host
        MineActivity hub = Robolectric.buildActivity(MineActivity.class).setup().get();
        hub.findViewById(R.id.lay_myfeed).performClick();
        MyFeedActivity mine = Robolectric.buildActivity(MyFeedActivity.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        RecyclerView list = mine.findViewById(R.id.main_feed);
        AppHarness.pass(250);
        // The adapter fills asynchronously, so wait until my posts has at least one row.
        AppHarness.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Lays the list out so the first row's view holder exists.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        ShuImageView first = row.findViewById(R.id.club_feed_item_img11);
        ShuImageView second = row.findViewById(R.id.club_feed_item_img12);
        // Both image views must have finished loading before their cached bitmaps can be read.
        AppHarness.waitFor(() -> first.getHierarchy().hasImage() && second.getHierarchy().hasImage());
        assertEquals(images.get(0).getAsJsonObject().get("url").getAsString(), first.getNetImageUrl());
        // The 1200 px upload comes back cached at 800 px wide, while the 40 px one stays at 40.
        assertEquals(800, first.getCachedBitmap().getWidth());
        assertEquals(40, second.getCachedBitmap().getWidth());
    }

    /** The publish screen as the club opens it, with the tags it had: the three first ones and `more`. */
    private void openWithTags(int... more) {
        // The first three tags carry ids 1, 99 and 100 and no name; only extra tags get a name.
        ArrayList<ClubFeedType> types = new ArrayList<>();
        for (int id : new int[]{1, 99, 100}) {
            ClubFeedType type = new ClubFeedType();
            type.setTagid(id);
            types.add(type);
        }
        for (int id : more) {
            ClubFeedType type = new ClubFeedType();
            type.setTagid(id);
            type.setTagname("分类" + id);
            types.add(type);
        }
        Bundle extras = new Bundle();
        extras.putSerializable("typelist", types);
        publish = Robolectric.buildActivity(PublishFeedActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishFeedActivity.class).putExtras(extras)).setup().get();
    }

    @Test
    public void aCameraShotFillsTheTileAndIsPosted() throws Exception {
        // The uid is kept to query this user's own posts after publishing.
        int uid = AppHarness.login("13800000733").getUid();
        openWithTags();
        publish.findViewById(R.id.post_cover1).performClick();
        choose(0);   // 拍摄照片
        ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        // The camera is started for a result with a file output, not asked to return a thumbnail.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.prinofen.fyoung.fileprovider", output.getAuthority());
        // the camera writes its shot where the app's provider points, and answers OK
        picture(new File(Environment.getExternalStorageDirectory(), "fyoung/" + output.getLastPathSegment()), 64, 48);
        // The data is null because the shot is delivered only in the file at EXTRA_OUTPUT.
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, publish.findViewById(R.id.post_cover2).getVisibility());

        publish.findViewById(R.id.club_publish_btn).performClick();
        AppHarness.waitFor(publish::isFinishing);
        // tagid -1 with this uid reads the user's own posts; the first one is the camera post.
        JsonArray mine = new JsonParser().parse(AppHarness.post(HttpRequest.post(ApiUrls.getFeedUrl()).addParam("tagid", -1)
                .addParam("uid", uid).addParam("pageSize", 1).addParam("action", "up").addParam("flagPoint", -1)))
                .getAsJsonObject().getAsJsonArray("result");
        JsonObject content = new JsonParser().parse(mine.get(0).getAsJsonObject().get("postContent").getAsString()).getAsJsonObject();
        // The posted width 64 is the camera file's width.
        assertEquals(64, content.getAsJsonArray("images").get(0).getAsJsonObject().getAsJsonObject("attr").get("w").getAsInt());
    }

    @Test
    public void aRefusedPublishClosesTheLoadingDialog() {
        AppHarness.login("13800000732");
        openWithTags(77);   // a tag the server no longer has
        ((EditText) publish.findViewById(R.id.post_content)).setText("你好");
        publish.findViewById(R.id.club_types_select_txt).performClick();
        // Row 1 here is one of the passed tags; the publish of this post is refused by the server.
        choose(1);
        publish.findViewById(R.id.club_publish_btn).performClick();
        // Captured right after the click, while the publish request is still pending.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHarness.waitFor(() -> "发布失败".equals(ShadowToast.getTextOfLatestToast()));
        // The failure path dismisses the dialog but leaves the screen open for another try.
        assertFalse(loading.isShowing());
        assertFalse(publish.isFinishing());
    }
}
