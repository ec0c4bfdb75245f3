// Stand-in for the Pili (Qiniu) PLDroidPlayer library's prepared listener, which no registry serves.
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    /** @param preparedTime milliseconds from prepareAsync to prepared */
    void onPrepared(int preparedTime);
}
