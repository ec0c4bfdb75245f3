/*
 * Displays one Content item as either a timed photo or a video page and implements
 * RecallPlayableFragment so a host can drive its playback. newInstance packs the content and page
 * position into arguments, onCreate reads them back, and initView shows the photo or video views
 * according to getMediaType and binds them. Visibility changes reported through setUserVisibleHint
 * start, resume or stop playback based on the state queries. Progress goes out through
 * positionListener tagged with this page's position, and completion through completionListener. In
 * this class getMediaType returns TYPE_IMAGE, so the video branches run only where an override
 * returns TYPE_VIDEO.
 */
package com.prinofen.fyoung.fragment.recall;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.entities.Content;
import com.prinofen.fyoung.media.a.VideoPlayer;
import com.prinofen.fyoung.media.view.TextureVideoView;
import com.prinofen.fyoung.ui.PlayPhotoView;
import com.prinofen.fyoung.widget.RecallView;
import com.prinofen.fyoung.widget.ShuImageView;
import com.prinofen.ugc.utilslib.LogUtils;

public class RecallImageFragment extends Fragment implements RecallPlayableFragment {
    /**
     * Codes compared against getMediaType to choose between photo and video handling in every
     * playback method.
     */
    static final int TYPE_IMAGE = 1;
    static final int TYPE_VIDEO = 2;

    private PlayPhotoView photoView;
    private FrameLayout videoContainer;
    private TextureVideoView videoView;
    private int position;
    /**
     * Filled by bindVideo from the content attributes and read by startPlayback when loading the
     * video.
     */
    private String videoUrl = "";

    /**
     * Listeners are held in fields because a host may set them before the views exist; they are
     * applied when the views are bound.
     */
    private RecallView.OnViewPlayListener positionListener;
    private VideoPlayer.CompletionListener completionListener;
    private View.OnClickListener clickListener;

    private FrameLayout coverLayout;
    private ShuImageView coverImageView;



    /**
     * Position is stored so progress callbacks can tell the host which page is reporting.
     */
    public static RecallImageFragment newInstance(Content element, int position) {
        RecallImageFragment fragment = new RecallImageFragment();
        Bundle args = new Bundle();
        args.putParcelable("content", element);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    private Content content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            content = getArguments().getParcelable("content");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the layout's root are not applied.
        View v = inflater.inflate(R.layout.view_fragment_recall, null);
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void initView(View v) {
        photoView = (PlayPhotoView) v.findViewById(R.id.recall_image_view);
        videoContainer = (FrameLayout)v.findViewById(R.id.recall_video_view);
        videoView = (TextureVideoView)v.findViewById(R.id.videoView);
        coverLayout = (FrameLayout)v.findViewById(R.id.coverLayout);
        coverImageView = (ShuImageView)v.findViewById(R.id.videoCoverImageView);
        photoView.flag=position;
        if (TYPE_IMAGE == getMediaType()) {
            photoView.setTag(content);
            photoView.setVisibility(View.VISIBLE);
            videoContainer.setVisibility(View.GONE);
            bindPhoto(content);
        } else if (TYPE_VIDEO == getMediaType()) {
            photoView.setVisibility(View.GONE);
            videoContainer.setVisibility(View.VISIBLE);
            bindVideo(content);
        }

        // A listener set before the views existed was only stored by setClickListener, so it is
        // attached here.
        if (clickListener != null){
            photoView.setOnClickListener(clickListener);
            videoContainer.setOnClickListener(clickListener);
        }
    }

    /**
     * Safe to call before or after the views exist: the field covers the earlier case, the null
     * checks the later one.
     */
    public void setClickListener(View.OnClickListener onClickListener){
        clickListener = onClickListener;
        if (photoView != null) {
            photoView.setOnClickListener(onClickListener);
        }
        if (videoContainer != null) {
            videoContainer.setOnClickListener(onClickListener);
        }
    }

    public void bindPhoto(Content content) {

        // Photo playback is timed by PlayPhotoView; its progress and completion are forwarded to
        // this fragment's listeners.
        photoView.loadPhoto(content.getUrl(), new PlayPhotoView.PlaybackListener() {
            @Override
            public void onComplete() {
                LogUtils.logVerboseFormat("hh", new Object[]{"storyPhotoView onPlayComplete " + String.valueOf(completionListener)});
                if (completionListener != null) {
                    // No player exists for a photo, so the completion listener receives null.
                    completionListener.onCompletion(null);
                }
            }

            @Override
            public boolean shouldHold() {
                // Returning false never asks the photo view to hold on the current image.
                return false;
            }

            @Override
            public void onProgress(int max, int current) {
                if (positionListener != null) {
                    positionListener.onPlay(position, max, current);
                }
            }

            @Override
            public void onLoadError() {

            }
        });
    }

    public void bindVideo(Content content) {


        videoUrl = content.getAttr().getV_src();

        // Cover image stays over the video until playback position moves past zero.
        coverImageView.setNetImageUrl(content.getUrl(), R.drawable.default_image_bg, 300, 300);

        videoView.setOnPositionUpdateListener(new TextureVideoView.PositionUpdateListener() {
            @Override
            public void onPositionUpdate(int currentPosition, int currentDuration) {
                // hide the cover once playback has actually advanced
                if (currentPosition>0&&coverLayout.getVisibility() == View.VISIBLE) {
                    coverLayout.setVisibility(View.INVISIBLE);
                }

                // Progress is forwarded with this page's position so the host can match updates to
                // pages.
                if (positionListener != null) {
                    positionListener.onPlay(position, currentPosition, currentDuration);
                }
            }
        });

        // Binds the listener present now; setCompletionListener rebinds it if it changes later.
        videoView.setOnCompletionListener(completionListener);


    }



    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isAdded guards against a hint delivered while the fragment is not attached to its
        // activity.
        if (isAdded()) {
            if (isVisibleToUser) {
                Log.d("hh", "position " + position + "  startPaly");

                // Completed or idle media starts from the beginning; paused or ready media
                // resumes; media already playing is left alone.
                if (isCompleted() || isIdle()){
                    startPlayback();
                } else if (isPaused() || isPrepared() ){
                    resumePlayback();
                }

            } else {
                Log.d("hh", "position " + position + "  stopPlay");
                // Leaving the screen stops playback unless idle, so the next visible call starts
                // again from the start.
                if (!isIdle()) {
                    stopPlayback();
                }
            }
        }

    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stops any running playback before the fragment is torn down.
        if (!isIdle()) {
            stopPlayback();
        }
        super.onDestroy();
    }

    public int getMediaType() {
        // Overridable type query; here it always answers photo.
        return TYPE_IMAGE;
    }

    @Override
    public void startPlayback() {

        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            photoView.play();
        } else if (TYPE_VIDEO == type) {
            // The video is started from the prepared callback, so start is not called before the
            // player is ready.
            videoView.setVideoURI(Uri.parse(videoUrl), true);
            videoView.setOnPreparedListener(new VideoPlayer.PreparedListener() {
                @Override
                public void onPrepared(VideoPlayer player) {
                    videoView.start();
                }
            });
        }
    }

    @Override
    public void resumePlayback() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            photoView.play();
        } else if (TYPE_VIDEO == type) {
            videoView.start();
        }
    }

    @Override
    public boolean isPlaying() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            return photoView.getCurrentStatus() == PlayPhotoView.STATE_PLAYING;
        } else if (TYPE_VIDEO == type) {
            return videoView.isPlaying();
        }
        return false;
    }

    @Override
    public boolean isCompleted() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            return photoView.getCurrentStatus() == PlayPhotoView.STATE_COMPLETED;
        } else if (TYPE_VIDEO == type) {
            return videoView.getCurrentState() == TextureVideoView.STATE_PLAYBACK_COMPLETED;
        }
        // An unknown type reports completed, and also idle below, so setUserVisibleHint would call
        // startPlayback, which does nothing for that type.
        return true;
    }

    @Override
    public boolean isIdle() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            return photoView.getCurrentStatus() == PlayPhotoView.STATE_IDLE;
        } else if (TYPE_VIDEO == type) {
            return videoView.getCurrentState() == TextureVideoView.STATE_IDLE;
        }
        return true;

    }

    @Override
    public boolean isPaused() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            if (photoView != null) {
                return photoView.getCurrentStatus() == PlayPhotoView.STATE_PAUSED;
            }
        } else if (TYPE_VIDEO == type) {
            if (videoView != null) {
                return videoView.getCurrentState() == TextureVideoView.STATE_PAUSED;
            }
        }
        return false;
    }

    @Override
    public boolean isPrepared() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            if (photoView != null) {
                return photoView.getCurrentStatus() == PlayPhotoView.STATE_READY;
            }
        } else if (TYPE_VIDEO == type) {
            if (videoView != null) {
                return videoView.getCurrentState() == TextureVideoView.STATE_PREPARED;
            }
        }
        return false;
    }


    @Override
    public void pausePlayback() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            if (photoView != null) {
                // Pausing a photo calls stop on the photo view; a video is paused through its own
                // pause.
                photoView.stop();
            }
        } else if (TYPE_VIDEO == type) {
            if (videoView != null) {
                videoView.pause();
            }
        }

    }

    @Override
    public void stopPlayback() {
        int type = getMediaType();
        if (TYPE_IMAGE == type) {
            photoView.reset();
        } else if (TYPE_VIDEO == type) {
            // Cover is shown again before stopping so the video's last frame is hidden.
            coverLayout.setVisibility(View.VISIBLE);
            videoView.stopPlayback();
        }
    }

    @Override
    public void releasePlayer() {
        getMediaType();
    }

    @Override
    public void setPositionListener(RecallView.OnViewPlayListener listener) {
        positionListener = listener;
    }

    @Override
    public void setCompletionListener(VideoPlayer.CompletionListener listener) {
        this.completionListener = listener;
        // Rebinds the live video view so a listener changed after binding takes effect.
        if (videoView != null){
            videoView.setOnCompletionListener(completionListener);
        }
    }

    public Content getContent() {
        return content;
    }

    public void setContent(Content content) {
        this.content = content;
    }
}
