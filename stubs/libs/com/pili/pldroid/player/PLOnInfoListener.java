// Stand-in for the Pili (Qiniu) PLDroidPlayer library's info listener, which no registry serves.
// The values are the ones its callers test for (701/702 as the platform player's, 10002).
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    int MEDIA_INFO_BUFFERING_START = 701;
    int MEDIA_INFO_BUFFERING_END = 702;
    int MEDIA_INFO_AUDIO_RENDERING_START = 10002;

    void onInfo(int what, int extra);
}
