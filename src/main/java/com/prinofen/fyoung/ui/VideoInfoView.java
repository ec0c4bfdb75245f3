/*
 * Overlay that shows a video's time and sound state, inflated from include_video_info_layout;
 * callers push the time in seconds and one of the VOICE_ constants.
 */
package com.prinofen.fyoung.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.ugc.utilslib.DateAndTimeUtils;

public class VideoInfoView extends FrameLayout {

    /**
     * Values accepted by setVoiceState.
     */
    public static final int VOICE_VOICED = 1;
    public static final int VOICE_MUTE = 2;
    public static final int VOICE_NO_SOUND = 3;
    private ImageView flagView;
    private TextView timeView;
    private ImageView voiceIcon;
    private TextView voiceText;

    public VideoInfoView(@NonNull Context context) {
        this(context, null);
    }

    public VideoInfoView(@NonNull Context context, @Nullable AttributeSet attr) {
        super(context, attr);
        inflate(context, R.layout.include_video_info_layout, this);
        flagView = (ImageView) findViewById(R.id.video_flag);
        timeView = (TextView) findViewById(R.id.video_time);
        voiceIcon = (ImageView) findViewById(R.id.video_voice);
        voiceText = (TextView) findViewById(R.id.video_voice_no);
    }

    public void setVideoTime(int sec) {
        // Seconds are formatted by DateAndTimeUtils.formatMinutesSeconds; MediaFloatVideo passes
        // the remaining time in whole seconds.
        timeView.setText(DateAndTimeUtils.formatMinutesSeconds(sec));
    }

    public void setVoiceState(int voiceState) {
        // Voiced shows the voiced icon and hides the label; mute and no-sound share the mute icon
        // and differ only in the label text. Any other value leaves all views as they were.
        switch (voiceState) {
            case VOICE_VOICED:
                voiceIcon.setImageResource(R.drawable.video_voiced_icon);
                voiceText.setVisibility(GONE);
                break;
            case VOICE_MUTE:
                voiceIcon.setImageResource(R.drawable.video_mute_icon);
                voiceText.setVisibility(VISIBLE);
                voiceText.setText("静音");
                break;
            case VOICE_NO_SOUND:
                voiceIcon.setImageResource(R.drawable.video_mute_icon);
                voiceText.setVisibility(VISIBLE);
                voiceText.setText("无声视频");
                break;
        }
    }
}
