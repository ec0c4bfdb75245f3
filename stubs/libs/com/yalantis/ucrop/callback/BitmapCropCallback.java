// Stand-in for uCrop's BitmapCropCallback (com.yalantis.ucrop), which no registry serves.
package com.yalantis.ucrop.callback;

import android.net.Uri;

public interface BitmapCropCallback {
    /** The crop was saved to outputUri; offsets and size are in the source image's pixels. */
    void onBitmapCropped(Uri outputUri, int imageWidth, int imageHeight, int offsetX, int offsetY);

    void onCropFailure(Throwable t);
}
