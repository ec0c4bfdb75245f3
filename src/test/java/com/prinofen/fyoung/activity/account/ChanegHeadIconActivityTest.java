/*
 * Tests the profile editor: editing name, sex, region and birthday and saving, a save the server
 * refuses, and picking a photo that is uploaded and becomes the avatar. Each test logs in its own
 * mobile number through open(), which builds the editor and waits until the cascading province,
 * city and home pickers have filled the home field. pick() and datePicker() drive the dialogs the
 * pickers open. profile() reads the saved record back through the user API, so results are checked
 * both on the server and in MyUserDao.
 */
package com.prinofen.fyoung.activity.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinofen.album.AlbumActivity;
import com.prinofen.album.Photo;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.activity.MineActivity;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.post.ImageUploader;
import com.prinofen.fyoung.server.BackendServer;
import com.prinofen.ugc.viewslib.customview.ShuImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChanegHeadIconActivityTest {

    private BackendServer server;
    private ChanegHeadIconActivity edit;

    @Before
    public void setUp() {
        server = AppHarness.server();
    }

    private void open(String mobile) {
        // Login comes before the build so the editor starts from that user's profile.
        AppHarness.login(mobile);
        edit = Robolectric.buildActivity(ChanegHeadIconActivity.class).setup().get();
        // provinces, then the first province's cities, then the first city's homes
        AppHarness.waitFor(() -> "朝阳阳光养老院".equals(text(R.id.my_community_select_txt)));
    }

    private String text(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    /** Taps a picker and the row of the list dialog it opens. */
    private void pick(int picker, int row) {
        edit.findViewById(picker).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.recycler_view);
        // The dialog's list is measured and laid out at 720×1280 so its rows exist as children
        // before one is clicked; row counts visible children from the top of the list.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(row).performClick();
    }

    /**
     * Depth-first search of the view tree that returns the first DatePicker found, or null if
     * there is none; the alert dialog's decor view holds the picker several levels down.
     */
    private static DatePicker datePicker(View view) {
        if (view instanceof DatePicker) {
            return (DatePicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DatePicker found = datePicker(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Posts uid to the user API and returns the result object of the reply.
     */
    private JsonObject profile(int uid) {
        String body = AppHarness.post(HttpRequest.post(ApiUrls.getUserUrl()).addParam("uid", uid));
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result");
    }

    @Test
    public void theEditedProfileIsSavedOnTheServerAndStored() {
        open("13900000830");
        ((EditText) edit.findViewById(R.id.my_name_eidtxt)).setText("老周");
        // Row 1 of the sex list shows the second label and is saved on the server as sex 2.
        pick(R.id.my_sex_select_txt, 1);
        assertEquals("女", text(R.id.my_sex_select_txt));
        // Province row 1 reloads cities and homes; the wait ends when the home field shows that
        // province's first home.
        pick(R.id.my_province_select_txt, 1);
        AppHarness.waitFor(() -> "浦东福寿园".equals(text(R.id.my_community_select_txt)));
        assertEquals("浦东新区", text(R.id.my_city_select_txt));
        edit.findViewById(R.id.my_birth_select_txt).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        // DatePicker months are zero-based, so updateDate(1951, 4, 6) is displayed as 1951-05-06.
        datePicker(picker.getWindow().getDecorView()).updateDate(1951, 4, 6);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.pass(0);
        assertEquals("1951-05-06", text(R.id.my_birth_select_txt));

        edit.findViewById(R.id.submit_myinfo).performClick();
        AppHarness.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        MyUserInfo stored = new MyUserDao().queryUser();
        JsonObject saved = profile(stored.getUid());
        assertEquals("老周", saved.get("name").getAsString());
        assertEquals(2, saved.get("sex").getAsInt());
        assertEquals("1951-05-06", saved.get("birthday").getAsString());
        // The choices above must reach the server as cityId 3101 and nursinghomeId 310101, and the
        // name and home name must reach the local store.
        assertEquals(3101, saved.get("cityId").getAsInt());
        assertEquals(310101, saved.get("nursinghomeId").getAsInt());
        assertEquals("老周", stored.getName());
        assertEquals("浦东福寿园", stored.getNursinghomeName());
    }

    @Test
    public void aSaveTheServerRefusesSaysSoAndStoresNothing() {
        open("13900000831");
        ((EditText) edit.findViewById(R.id.my_name_eidtxt)).setText(" ");
        edit.findViewById(R.id.submit_myinfo).performClick();
        AppHarness.waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("用户0831", new MyUserDao().queryUser().getName());
        assertEquals("用户0831", ShuApplication.getInstance().getMyUserInfo().getName());
    }

    /** The album hands back a picked photo; the save uploads it to the cloud host and saves its url as the avatar. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoIsUploadedToTheCloudHostAndBecomesTheAvatar() throws Exception {
        // Set before open() so the upload goes to the test server's cloud host.
        ImageUploader.uploadHost = server.cloudUploadHost();
        open("13900000832");
        // NATIVE graphics mode lets the real JPEG of 1200×900 be written here and later decoded
        // and scaled.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        edit.findViewById(R.id.headicon).performClick();
        // The head icon opens the album; its result comes back with the picked Photo and its uri
        // under the extras the editor reads.
        Intent album = shadowOf(edit).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        Photo picked = new Photo(file.getPath(), file.getPath(), 1, 1200, 900, file.lastModified());
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent()
                .putExtra("extra_mode_single_path", picked).putExtra("extra_image_uri", Uri.parse(picked.getUri())));

        edit.findViewById(R.id.submit_myinfo).performClick();
        AppHarness.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = profile(new MyUserDao().queryUser().getUid()).get("avatar").getAsString();
        // The saved avatar URL must sit under the cloud base's upimg/ path and match the avatar in
        // the local store.
        assertTrue(avatar, avatar.startsWith(ApiUrls.getCloudBaseUrl() + "upimg/"));
        assertEquals(avatar, new MyUserDao().queryUser().getAvatar());
        // the mine hub shows it, loaded from the cloud host: the photo scaled to 800 wide
        MineActivity hub = Robolectric.buildActivity(MineActivity.class).setup().get();
        ShuImageView shown = hub.findViewById(R.id.user_head_icon);
        AppHarness.waitFor(() -> shown.getHierarchy().hasImage());
        Bitmap uploaded = shown.getCachedBitmap();
        // 1200×900 scaled to 800 wide keeps 4:3, giving 800×600.
        assertEquals(800, uploaded.getWidth());
        assertEquals(600, uploaded.getHeight());
    }
}
