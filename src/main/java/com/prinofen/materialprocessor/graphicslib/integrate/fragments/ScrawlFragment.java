/*
 * Wires its controls in onViewCreated. In onActivityCreated it fetches the graffiti view from the
 * host listener, syncs the size bar to the current paint size, resets the brush to the first entry
 * of the graffiti_colors array and builds the swatch row once. After that, each control writes
 * straight to the graffiti view and repaints the colour button to match. The listener is set only
 * through newInstance or setListener and must be present by onActivityCreated.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.prinofen.fyoung.R;
import com.prinofen.materialprocessor.graphicslib.callbacks.GraffitiHost;
import com.prinofen.materialprocessor.graphicslib.graffiti.GraffitiView;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.MvpFragment;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.Presenter;
import com.prinofen.materialprocessor.graphicslib.integrate.color.ColorChooserAdapter;
import com.prinofen.materialprocessor.graphicslib.overlay.ColorPickerDialog;
import com.prinofen.ugc.utilslib.DensityUtils;

/**
 * Drawing controls: brush size, color (swatches or the colour wheel), clear and undo, all acting on
 * the host's graffiti view.
 */
public class ScrawlFragment extends MvpFragment
        implements  View.OnClickListener {
    public static final String TAG = "Scrawl";

    /**
     * Source of the graffiti view: clear and undo ask it again on every click, while the other
     * controls use the copy kept in graffitiView.
     */
    private GraffitiHost listener;
    private GraffitiView graffitiView;

    private TextView sizeText;
    private SeekBar sizeBar;
    private ImageView colorButton;
    private RecyclerView colorList;

    public static ScrawlFragment newInstance(GraffitiHost listener) {
        ScrawlFragment fragment = new ScrawlFragment();
        fragment.setArguments(new Bundle());
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.scrawl_clear).setOnClickListener(this);
        view.findViewById(R.id.scrawl_undo).setOnClickListener(this);

        sizeBar = (SeekBar) view.findViewById(R.id.graffiti_paint_size);
        sizeText = (TextView) view.findViewById(R.id.paint_size_text);
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Label and paint size follow every progress change, including one made by
                // setProgress in onActivityCreated.
                sizeText.setText(String.valueOf(progress));
                graffitiView.setPaintSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorButton = (ImageView) view.findViewById(R.id.btn_set_color);
        colorButton.setOnClickListener(this);

        colorList = (RecyclerView) view.findViewById(R.id.graffiti_choosable_colors);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fetched here, and every handler set up in onViewCreated uses this field.
        graffitiView = listener.getGraffitiView();

        // The cast drops any fraction of the paint size; for example, 12.7 puts the bar at 12. If
        // that changes the bar's value, the callback writes 12 back as the paint size.
        sizeBar.setProgress((int) graffitiView.getPaintSize());

        int[] colors = getResources().getIntArray(R.array.graffiti_colors);
        // Each time the activity is created the brush is reset to the first configured colour,
        // whatever was chosen before.
        graffitiView.setColor(colors[0]);
        // The colour button mirrors the brush: a solid swatch for a colour brush, or the bitmap
        // itself for a bitmap brush.
        if(graffitiView.getGraffitiColor().getType() == GraffitiView.GraffitiColor.Type.COLOR){
            colorButton.setImageDrawable(new ColorDrawable(graffitiView.getGraffitiColor().getColor()));
        } else if (graffitiView.getGraffitiColor().getType() == GraffitiView.GraffitiColor.Type.BITMAP) {
            colorButton.setImageBitmap(graffitiView.getGraffitiColor().getBitmap());
        }

        // The base class reuses the root view, so the adapter is built only on the first pass.
        if(colorList.getAdapter() == null) {
            // Each swatch is a tenth of the list's inner width with integer division. For example,
            // a 720 px screen with 16 px padding on each side gives (720 - 32) / 10 = 68 px.
            colorList.setAdapter(new ColorChooserAdapter(getContext(),
                    new ItemClickListener<ColorChooserAdapter.ColorViewHolder, Integer>() {
                        @Override
                        public void onItemClick(ColorChooserAdapter.ColorViewHolder holder, View view, Integer color, int position) {
                            // A swatch sets a solid brush colour and shows it on the colour
                            // button.
                            graffitiView.setColor(color);
                            colorButton.setImageDrawable(new ColorDrawable(color));
                        }
                    }, (DensityUtils.getScreenWidth() - colorList.getPaddingLeft()
                    - colorList.getPaddingRight()) / 10));
        }
    }

    @Override
    public void onClick(View v) {
        // Clear and undo act on whatever view the listener returns at click time.
        if (v.getId() == R.id.scrawl_clear) {
            listener.getGraffitiView().clear();
        } else if (v.getId() == R.id.scrawl_undo) {
            listener.getGraffitiView().undo();
        } else if (v.getId() == R.id.btn_set_color) {
            // The colour button opens the colour wheel; its choice becomes the brush.
            new ColorPickerDialog(getContext(), graffitiView.getGraffitiColor().getColor(), null,
                    new ColorPickerDialog.ColorListener() {
                        @Override
                        public void onColorSelected(int color) {
                            graffitiView.setColor(color);
                            colorButton.setImageDrawable(new ColorDrawable(color));
                        }

                        @Override
                        public void onShaderSelected(Drawable drawable) {
                            // A shader choice becomes a bitmap brush. The drawable must be a
                            // BitmapDrawable, or the cast throws ClassCastException.
                            graffitiView.setColor(((BitmapDrawable) drawable).getBitmap());
                            colorButton.setImageDrawable(drawable);
                        }
                    }).show();
        }
    }

    /**
     * Affects later clear and undo clicks only; graffitiView keeps the view fetched in
     * onActivityCreated.
     */
    public void setListener(GraffitiHost listener) {
        this.listener = listener;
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
        return R.layout.graphics_fragment_scrawl;
    }
}
