// Stand-in for the Pili (Qiniu) PLDroidPlayer library's buffering listener, which no registry serves.
package com.pili.pldroid.player;

public interface PLOnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
