/*
 * Bottom dialog for choosing camera or album. The choice goes to a PhotoSelectListener if one is
 * set, and any tap, including cancel, then dismisses the dialog.
 */
package com.prinofen.fyoung.widget;

import android.content.Context;
import android.view.View;

import com.prinofen.fyoung.R;

public class PhotoSelectDialog extends BaseBottomDialog implements View.OnClickListener {
    private PhotoSelectListener listener;

    public void setListener(PhotoSelectListener listener) {
        this.listener = listener;
    }

    public PhotoSelectDialog(Context context, int themeResId) {
        // The caller's theme resource goes straight to the base dialog.
        super(context, themeResId);
        contentView.findViewById(R.id.layout_camera).setOnClickListener(this);
        contentView.findViewById(R.id.layout_album).setOnClickListener(this);
        contentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_camera:
                if (listener != null)
                    listener.onCamera();
                break;
            case R.id.layout_album:
                if (listener != null)
                    listener.onAlbum();
                break;
            case R.id.cancel_btn:
                PhotoSelectDialog.this.dismiss();
                break;
        }
        // Reached after every case, so the callback runs before the dismiss.
        PhotoSelectDialog.this.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_menu_select_photo;
    }


    public interface PhotoSelectListener {
        void onCamera();

        void onAlbum();
    }
}
