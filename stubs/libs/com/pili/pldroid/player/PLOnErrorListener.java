// Stand-in for the Pili (Qiniu) PLDroidPlayer library's error listener, which no registry serves.
// ERROR_CODE_IO_ERROR is -3, the value its callers test for.
package com.pili.pldroid.player;

public interface PLOnErrorListener {
    int ERROR_CODE_UNKNOWN = -1;
    int ERROR_CODE_OPEN_FAILED = -2;
    int ERROR_CODE_IO_ERROR = -3;
    int ERROR_CODE_SEEK_FAILED = -4;

    boolean onError(int errorCode);
}
