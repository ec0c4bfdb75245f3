/*
 * Calls onResp directly on the WeChat share and pay entry activities with a cancelled response and
 * checks the toast each shows and that each finishes.
 */
package com.prinofen.fyoung.wxapi;

import com.prinofen.fyoung.ShuApplication;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aShareResultIsShownAndTheEntryScreenCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        // A user cancel on a share shows the toast text cancel.
        assertEquals("cancel", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void aCancelledWeChatPaymentLeavesThePaidFlagOff() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        resp.errCode = -2;
        entry.onResp(resp);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // The flag is read with a default of false, so this passes whether the key was stored as
        // false or never stored.
        assertFalse(ShuApplication.getBoolean("isWXPayMoney", false));
        assertTrue(entry.isFinishing());
    }
}
