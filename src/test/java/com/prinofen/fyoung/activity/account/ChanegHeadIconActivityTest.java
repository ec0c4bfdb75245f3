package com.prinofen.fyoung.activity.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prinofen.fyoung.AppHarness;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.db.MyUserDao;
import com.prinofen.fyoung.entities.account.MyUserInfo;
import com.prinofen.fyoung.netnew.HttpRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ChanegHeadIconActivityTest {

    private ChanegHeadIconActivity edit;

    @Before
    public void setUp() {
        AppHarness.server();
    }

    private void open(String mobile) {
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
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        list.getChildAt(row).performClick();
    }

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

    private JsonObject profile(int uid) {
        String body = AppHarness.post(HttpRequest.newRequest(ApiUrls.getUserUrl()).addParam("uid", uid));
        return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result");
    }

    @Test
    public void theEditedProfileIsSavedOnTheServerAndStored() {
        open("13900000830");
        ((EditText) edit.findViewById(R.id.my_name_eidtxt)).setText("老周");
        pick(R.id.my_sex_select_txt, 1);
        assertEquals("女", text(R.id.my_sex_select_txt));
        pick(R.id.my_province_select_txt, 1);
        AppHarness.waitFor(() -> "浦东福寿园".equals(text(R.id.my_community_select_txt)));
        assertEquals("浦东新区", text(R.id.my_city_select_txt));
        edit.findViewById(R.id.my_birth_select_txt).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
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
}
