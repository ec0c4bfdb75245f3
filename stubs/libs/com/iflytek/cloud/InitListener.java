// Stand-in for iFlytek MSC's InitListener (com.iflytek.cloud), which no registry serves.
package com.iflytek.cloud;

public interface InitListener {
    /** @param code 0 when the speech engine is ready */
    void onInit(int code);
}
