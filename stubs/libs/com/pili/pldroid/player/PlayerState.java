// Stand-in for the Pili (Qiniu) PLDroidPlayer library's PlayerState, which no registry serves:
// the states that PLMediaPlayer (stubs) passes through.
package com.pili.pldroid.player;

public enum PlayerState {
    IDLE,
    PREPARING,
    PREPARED,
    PLAYING,
    BUFFERING,
    PAUSED,
    COMPLETED,
    RECONNECTING,
    ERROR
}
