/*
 * Loops the video given as a Photo in extra_mode_single_path on a TextureVideoView, playing while
 * the screen is resumed and pausing while it is not. Confirm hands the same Photo back as the
 * result; cancel just finishes.
 */
package com.prinofen.materialprocessor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.prinofen.album.Photo;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.media.view.TextureVideoView;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.MvpActivity;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.Presenter;

import java.io.File;

/**
 * The screen of com.prinofen.materialprocessor.VIDEO_EDITOR: plays the clip of
 * extra_mode_single_path over and over; Done returns it as the album's preview returns a pick, the
 * action "selected" with result_selected_item.
 */
public class VideoEditorActivity extends MvpActivity implements View.OnClickListener {

    private TextureVideoView videoView;
    private Photo video;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.video_cancel).setOnClickListener(this);
        findViewById(R.id.video_confirm).setOnClickListener(this);
        // The extra must hold a Photo; its file path is turned into the file Uri the view plays.
        video = getIntent().getParcelableExtra("extra_mode_single_path");
        videoView = (TextureVideoView) findViewById(R.id.video_view);
        videoView.setLooping(true);
        videoView.setVideoURI(Uri.fromFile(new File(video.getFilePath())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.start();
    }

    @Override
    protected void onPause() {
        // Playback pauses before the activity's own pause and is started again in onResume.
        videoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The player is released before the activity is torn down.
        videoView.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only confirm sets a result; cancel falls straight through to finish, so the caller sees
        // RESULT_CANCELED.
        if (v.getId() == R.id.video_confirm) {
            Intent data = new Intent("selected");
            data.putExtra("result_selected_item", video);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_editor;
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }
}
