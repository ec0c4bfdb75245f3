/*
 * Toggle between two magnifier modes, 1 and 2, shown as two selectable images. A tap records the
 * mode, updates the highlight and reports it to the listener. saveMode parks the current mode and
 * marks it with -1; restoreMode brings it back and reports it again.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.MvpFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.Presenter;

public class MagnifierFragment extends MvpFragment implements View.OnClickListener {
    public static final String TAG = "Magnifier";

    private OnModeChangedListener onModeChangedListener;

    private ImageView modeOneView;
    private ImageView modeTwoView;

    /**
     * 1 or 2 while active and -1 while parked by saveMode; an instance not made by newInstance
     * starts at 0.
     */
    private int mode;
    private int savedMode;

    public static MagnifierFragment newInstance(OnModeChangedListener l) {
        MagnifierFragment fragment = new MagnifierFragment();
        fragment.setArguments(new Bundle());
        fragment.onModeChangedListener = l;
        fragment.mode = 1;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modeOneView = (ImageView) view.findViewById(R.id.magnifier_a);
        modeTwoView = (ImageView) view.findViewById(R.id.magnifier_b);

        modeOneView.setOnClickListener(this);
        modeTwoView.setOnClickListener(this);
        // While parked, the parked mode is shown. Any value but 2 highlights the first image; for
        // example, -1 with savedMode 2 shows the second image.
        int shownMode = mode == -1 ? savedMode : mode;
        modeOneView.setSelected(shownMode != 2);
        modeTwoView.setSelected(shownMode == 2);
    }

    @Override
    public void onClick(View view) {
        if (view == modeOneView) {
            mode = 1;
        } else if (view == modeTwoView) {
            mode = 2;
        }

        updateSelection();
        if (onModeChangedListener != null) {
            onModeChangedListener.onModeChanged(mode);
        }
    }

    public interface OnModeChangedListener {
        void onModeChanged(int mode);
    }

    /**
     * Calling this twice in a row parks -1 over the saved value.
     */
    public void saveMode() {
        savedMode = mode;
        mode = -1;
    }

    /**
     * Needs the views from onViewCreated. A tap between saveMode and restoreMode sets mode
     * directly, but restoreMode still replaces it with the parked value.
     */
    public void restoreMode() {
        mode = savedMode;
        updateSelection();
        if (onModeChangedListener != null) {
            onModeChangedListener.onModeChanged(mode);
        }
    }

    /**
     * Values other than 1 and 2, such as -1 or 0, leave both images as they are.
     */
    private void updateSelection() {
        switch (mode) {
            case 1:
                modeOneView.setSelected(true);
                modeTwoView.setSelected(false);
                break;
            case 2:
                modeOneView.setSelected(false);
                modeTwoView.setSelected(true);
                break;
        }
    }

    @Override
    protected Presenter createPresenter() {
        return null;
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.graphics_fragment_magnifier;
    }
}
