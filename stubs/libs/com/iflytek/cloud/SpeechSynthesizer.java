// Stand-in for iFlytek MSC's SpeechSynthesizer (com.iflytek.cloud), which no registry serves:
// hands the text on to Android's TextToSpeech and reports to the SynthesizerListener on the main
// thread. Of the parameters, "speed", "pitch" (0-100, 50 normal), "volume" (0-100) and
// "stream_type" are applied; "params" = null clears them. Engine, voice and output-file choices
// belong to the cloud engine and have no counterpart here.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    /** startSpeaking's answer when the engine could not take the text. */
    public static final int ERROR_ENGINE_BUSY = 20001;

    private final TextToSpeech tts;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private boolean ready;
    private boolean initialized;
    private boolean speaking;
    private String pendingText;
    private SynthesizerListener listener;
    private int utterance;
    private int textLength;

    private SpeechSynthesizer(Context context, final InitListener initListener) {
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(final int status) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        initialized = true;
                        ready = status == TextToSpeech.SUCCESS;
                        if (initListener != null) initListener.onInit(status);
                        if (pendingText == null) return;
                        String text = pendingText;
                        pendingText = null;
                        if (!ready || speak(text) != 0) finish(new SpeechError(ERROR_ENGINE_BUSY, "no speech engine"));
                    }
                });
            }
        });
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(final String utteranceId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(utteranceId)) listener.onSpeakBegin();
                    }
                });
            }

            @Override
            public void onDone(final String utteranceId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(utteranceId)) finish(null);
                    }
                });
            }

            @Override
            public void onError(final String utteranceId) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(utteranceId)) finish(new SpeechError(ERROR_ENGINE_BUSY, "speech failed"));
                    }
                });
            }

            @Override
            public void onRangeStart(final String utteranceId, final int start, final int end, int frame) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isCurrent(utteranceId) && textLength > 0) {
                            listener.onSpeakProgress(end * 100 / textLength, start, end);
                        }
                    }
                });
            }
        });
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener initListener) {
        return new SpeechSynthesizer(context, initListener);
    }

    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            parameters.clear();
        } else {
            parameters.put(key, value);
        }
        return true;
    }

    private float number(String key, float normal) {
        try {
            return parameters.containsKey(key) ? Float.parseFloat(parameters.get(key)) : normal;
        } catch (NumberFormatException e) {
            return normal;
        }
    }

    /** @return 0 when the text was taken (it is spoken once the engine is ready), else an error code */
    public int startSpeaking(String text, SynthesizerListener listener) {
        tts.stop();
        this.listener = listener;
        utterance++;
        speaking = true;
        int code = speak(text);
        if (code != 0 && !initialized) {
            // the engine is still starting: the text is spoken once it is ready
            pendingText = text;
            return 0;
        }
        if (code != 0) speaking = false;
        return code;
    }

    private int speak(String text) {
        textLength = text == null ? 0 : text.length();
        // Speed and pitch, 0 to 100 with 50 as normal, become TextToSpeech rates around 1.0 (50
        // gives 1.0, 100 gives 2.0, 25 gives 0.5), whereas the iFlytek engine applies these values
        // itself.
        tts.setSpeechRate(number("speed", 50) / 50f);
        tts.setPitch(number("pitch", 50) / 50f);
        Bundle params = new Bundle();
        params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, number("volume", 100) / 100f);
        params.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, (int) number("stream_type", 3));
        int result = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, String.valueOf(utterance));
        return result == TextToSpeech.SUCCESS ? 0 : ERROR_ENGINE_BUSY;
    }

    private boolean isCurrent(String utteranceId) {
        return speaking && listener != null && String.valueOf(utterance).equals(utteranceId);
    }

    private void finish(SpeechError error) {
        speaking = false;
        if (listener != null) listener.onCompleted(error);
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        speaking = false;
        pendingText = null;
        tts.stop();
    }

    /** Stops speaking and shuts the engine down; this synthesizer is not used again. */
    public boolean destroy() {
        stopSpeaking();
        tts.shutdown();
        return true;
    }
}
