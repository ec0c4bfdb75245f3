// Stand-in for iFlytek MSC's SynthesizerListener (com.iflytek.cloud), which no registry serves.
// SpeechSynthesizer (stubs) reports begin, progress and completion; Android's TextToSpeech has no
// pause, buffering or engine events, so onSpeakPaused, onSpeakResumed, onBufferProgress and
// onEvent are not called.
package com.iflytek.cloud;

import android.os.Bundle;

public interface SynthesizerListener {
    void onSpeakBegin();

    void onSpeakPaused();

    void onSpeakResumed();

    void onBufferProgress(int percent, int beginPos, int endPos, String info);

    void onSpeakProgress(int percent, int beginPos, int endPos);

    /** @param error null when the text was spoken to its end */
    void onCompleted(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
