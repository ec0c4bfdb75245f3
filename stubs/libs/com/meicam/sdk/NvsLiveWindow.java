// Stand-in for the Meicam SDK's NvsLiveWindow (com.meicam.sdk), which no registry serves: the view
// that shows the camera preview (a TextureView) and gives a picture of what it shows.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.TextureView;

public class NvsLiveWindow extends TextureView {

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The preview as shown now; null while the view has no size. */
    public Bitmap takeScreenshot() {
        if (isAvailable()) {
            Bitmap frame = getBitmap();
            if (frame != null) return frame;
        }
        if (getWidth() <= 0 || getHeight() <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }
}
