/*
 * Base class for the loaders: for a failed RepResult it shows a re-login toast on code 901 and
 * ignores null or other codes.
 */
package com.prinofen.fyoung.presenter;

import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.util.ToastUtil;

public class ResultHandler {
    public void handleResult(RepResult result) {
        if (result == null)
            return;

        if (result.getCode() == 901) {
            ToastUtil.showToast("登录状态过期，请重新登录");
        }
    }
}
