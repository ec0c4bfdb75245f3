// Stand-in for the Pili (Qiniu) PLDroidPlayer library's completion listener, which no registry serves.
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
