// Billing stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves:
// no payment is made, so every payV2 answers "unpaid" (resultStatus 6001, not 9000). Only a test's
// own call to answerForTests may set another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus that payV2 answers from now on (null: unpaid again). */
    public static void answerForTests(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** Blocks like a payment flow; answers with resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> answer = new HashMap<>();
        String status = testResultStatus;
        answer.put("resultStatus", status == null ? "6001" : status);
        answer.put("result", status == null ? "" : orderInfo);
        answer.put("memo", status == null ? "unpaid: this build makes no payment" : "set by a test");
        return answer;
    }
}
