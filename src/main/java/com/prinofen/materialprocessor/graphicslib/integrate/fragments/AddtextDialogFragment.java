/*
 * Shows a full-screen dialog for typing text and picking its colour, then draws the result on the
 * graffiti view. With a TextObject under "text_object" in the arguments it edits that object in
 * place; without one it adds a new text item. The object is kept across recreation in the saved
 * state, and applyText writes the result back before reporting ADD_TEXT_TAG to the listener.
 */
package com.prinofen.materialprocessor.graphicslib.integrate.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.prinofen.fyoung.R;
import com.prinofen.fyoung.widget.CustomLinearLayout;
import com.prinofen.materialprocessor.graphicslib.callbacks.ItemActionListener;
import com.prinofen.materialprocessor.graphicslib.graffiti.GraffitiView;
import com.prinofen.materialprocessor.graphicslib.integrate.basemvp.MvpActivity;
import com.prinofen.materialprocessor.graphicslib.integrate.color.ColorChooserAdapter;
import com.prinofen.materialprocessor.graphicslib.overlay.TextObject;
import com.prinofen.ugc.utilslib.DensityUtils;

public class AddtextDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Action string sent through notifyAction when the dialog finishes; EditorPresenter matches it
     * to forward the result.
     */
    public static final String ADD_TEXT_TAG = "AddText";
    public static final String STICKER_TAG = "Sticker";

    /**
     * Number of swatches that share the screen width; it divides the width to size each swatch.
     */
    private static final int ITEM_COUNT = 10;

    private TextObject textObject;
    private ItemActionListener listener;
    private CustomLinearLayout shadeLayout;
    private EditText editText;
    private RecyclerView colorList;
    private GraffitiView graffitiView;
    /**
     * Current text colour as an int; 0 means none chosen yet, and onActivityCreated then takes the
     * first swatch.
     */
    private int color = 0;

    /**
     * args must not be null, because onCreate reads it on a first start. Leaving out "text_object"
     * makes the dialog create new text.
     */
    public static AddtextDialogFragment newInstance(ItemActionListener listener, Bundle args) {
        AddtextDialogFragment fragment = new AddtextDialogFragment();
          fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getContext(), R.style.Addtext_Dialog);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0x600000));
        window.setGravity(Gravity.TOP);
        // Resizing for the soft keyboard keeps the edit field and swatches above the keyboard
        // instead of under it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        return  dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state takes priority over the arguments; both hold the object under the
        // "text_object" key that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            textObject = (TextObject)savedInstanceState.getSerializable("text_object");
        } else {
            textObject = (TextObject)getArguments().getSerializable("text_object");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("text_object", textObject);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.graphics_fragment_addtext,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.complete_layout).setOnClickListener(this);
        view.findViewById(R.id.interval_layout).setOnClickListener(this);
        shadeLayout = (CustomLinearLayout)view.findViewById(R.id.graffiti_shade);
        shadeLayout.setOnEventPreImeListener(new CustomLinearLayout.OnEventPreImeListener() {
            @Override
            public void onBackKeyPressed() {
                AddtextDialogFragment.this.dismiss();
            }
        });
        editText = (EditText) view.findViewById(R.id.addtext_edit);
        colorList = (RecyclerView)view.findViewById(R.id.graffiti_choosable_colors);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Taken from the listener here and used later by applyText. A dialog the system restored
        // has no listener: it takes the host's presenter, as newInstance was given.
        if (listener == null) {
            listener = (ItemActionListener) ((MvpActivity<?, ?>) getActivity()).getPresenter();
        }
        // Fetched once here and used later by applyText, so the listener must be able to supply it
        // as soon as the view exists.
        graffitiView = listener.getGraffitiView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window win = getDialog().getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        // The window is stretched to fill the screen only now that the dialog exists;
        // onCreateDialog set just its gravity, background and input mode.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        win.setAttributes(params);
        EditText editText = this.editText;
        // When editing an existing object, its colour and text are loaded and the cursor is moved
        // to the end so typing appends.
        if (textObject != null) {
            color = textObject.getColor();
            editText.setText(textObject.getText());
            Editable text = editText.getText();
            Selection.setSelection(text, text.length());
        }
        editText.setTextColor(color);

        // Swatch width is the list's inner width over ITEM_COUNT with integer division. For
        // example, a 1080 px screen with 20 px padding on each side gives (1080 - 40) / 10 = 104
        // px.
        int size = (DensityUtils.getScreenWidth() - colorList.getPaddingLeft()
                - colorList.getPaddingRight()) / ITEM_COUNT;
        ColorChooserAdapter adapter = new ColorChooserAdapter(getContext(),
                new ItemClickListener<ColorChooserAdapter.ColorViewHolder,Integer>() {
                    @Override
                    public void onItemClick(ColorChooserAdapter.ColorViewHolder holder, View view, Integer color, int position) {
                        // A tapped swatch becomes the colour applyText will use, and the edit
                        // field previews it at once.
                        AddtextDialogFragment.this.color = color;
                        AddtextDialogFragment.this.editText.setTextColor(color);
                    }
                }, size);
        // A colour loaded from the object is highlighted in the list; otherwise the first swatch
        // becomes the colour. A stored colour of exactly 0 counts as no colour and also falls back
        // to the first swatch.
        if (color != 0) {
            adapter.selectColor(color);
        } else {
            color = adapter.getColor(0);
            editText.setTextColor(color);
        }
        colorList.setAdapter(adapter);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Text is applied on every close, including the back key (a cancel) and the two layout buttons.
        // A dialog closed because its screen is destroyed is no longer added; its restored copy
        // applies the text.
        if (isAdded()) applyText();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both layout buttons only dismiss; the text itself is written in onDismiss.
        if (id == R.id.complete_layout || id == R.id.interval_layout) {
            dismiss();
        }
    }

    void applyText() {
        String text = editText.getText().toString();
        // Empty text changes nothing on the canvas: no item is added and an edited object keeps
        // its old text, but the listener is still notified below.
        if (!TextUtils.isEmpty(text)) {
            if (textObject == null) {
                float textSize = editText.getTextSize();
                // New text is built from the typed string, the edit field's current text size in
                // pixels and the chosen colour.
                graffitiView.addText(
                        new TextObject.TextParams(text, textSize, color));
            } else {
                // Existing text is updated in place. commit runs after all three setters, then
                // invalidate makes the graffiti view redraw.
                textObject.setText(text);
                textObject.setTextSize(editText.getTextSize());
                textObject.setColor(color);
                textObject.commit();
                graffitiView.invalidate();
            }
        }
        // The model is always null; only the tag tells the listener that the dialog finished.
        listener.notifyAction(null, ADD_TEXT_TAG);
    }

}
