package com.prinofen.ugc.viewslib.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.references.CloseableReference;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * Fresco drawee that loads an image by URL: network URLs (http and https) through the pipeline's
 * network fetcher, local paths as files. Fresco must be initialized before one is created.
 */
public class ShuImageView extends SimpleDraweeView {

    /**
     * Called once the final image is set, or when the load fails.
     */
    public interface ImageLoadListener {
        void onImageLoaded(String url, ImageSize imageSize);

        void onImageLoadFailed(String url, Throwable t);
    }

    /**
     * The decoded image's own size in pixels.
     */
    public static class ImageSize {
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * The last network URL set, or null when none was.
     */
    private String netImageUrl;

    public ShuImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public ShuImageView(Context context) {
        super(context);
    }

    public ShuImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShuImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ShuImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public static boolean isNetUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * A path that names its scheme (file://, content://, res://) is parsed as it is; a plain path
     * is a file.
     */
    private static Uri toLocalUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return Uri.fromFile(new File(path));
    }

    /**
     * An empty URL clears the image, so only the placeholder shows.
     */
    public void setNetImageUrl(String url) {
        setNetImageUrl(url, 0, 0, 0);
    }

    /**
     * width and height (pixels) let the decoder downsample; 0 decodes at full size.
     */
    public void setNetImageUrl(String url, int placeholderResId, int width, int height) {
        netImageUrl = url;
        load(url, TextUtils.isEmpty(url) ? null : Uri.parse(url), placeholderResId, width, height, null);
    }

    public String getNetImageUrl() {
        return netImageUrl;
    }

    public void setLocalImageUrl(String path) {
        setLocalImageUrl(path, 0, 0, 0);
    }

    public void setLocalImageUrl(String path, int width, int height) {
        setLocalImageUrl(path, 0, width, height);
    }

    public void setLocalImageUrl(String path, int placeholderResId, int width, int height) {
        load(path, toLocalUri(path), placeholderResId, width, height, null);
    }

    public void setImageUrl(String url, int placeholderResId) {
        setImageUrl(url, placeholderResId, null);
    }

    /**
     * Takes a network URL or a local path, and tells them apart by the scheme.
     */
    public void setImageUrl(String url, int placeholderResId, ImageLoadListener listener) {
        if (isNetUrl(url)) {
            netImageUrl = url;
            load(url, Uri.parse(url), placeholderResId, 0, 0, listener);
        } else {
            load(url, toLocalUri(url), placeholderResId, 0, 0, listener);
        }
    }

    private void load(final String url, Uri uri, int placeholderResId, int width, int height,
                      final ImageLoadListener listener) {
        if (placeholderResId != 0) {
            getHierarchy().setPlaceholderImage(placeholderResId);
        }
        if (uri == null) {
            setImageURI((Uri) null);
            return;
        }
        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (width > 0 && height > 0) {
            requestBuilder.setResizeOptions(new ResizeOptions(width, height));
        }
        BaseControllerListener<ImageInfo> controllerListener = null;
        if (listener != null) {
            controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    listener.onImageLoaded(url, new ImageSize(imageInfo.getWidth(), imageInfo.getHeight()));
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    listener.onImageLoadFailed(url, throwable);
                }
            };
        }
        setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(requestBuilder.build())
                .setControllerListener(controllerListener)
                .setOldController(getController())
                .setAutoPlayAnimations(true)
                .build());
    }

    public void setPlaceholderImage(int resId) {
        getHierarchy().setPlaceholderImage(resId);
    }

    /**
     * Rounds all four corners by radius pixels; returns this view so a load can follow.
     */
    public ShuImageView setCornerRadius(float radius) {
        getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(radius));
        return this;
    }

    /**
     * A copy of the bitmap of the last network URL, see getCachedBitmap(String).
     */
    public Bitmap getCachedBitmap() {
        return getCachedBitmap(netImageUrl);
    }

    /**
     * A copy of the decoded bitmap that the memory cache holds for url, else one decoded from the
     * disk cache; null when neither holds it. The caller owns the copy and may recycle it.
     */
    public static Bitmap getCachedBitmap(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ImagePipeline pipeline = Fresco.getImagePipeline();
        ImageRequest request = ImageRequest.fromUri(url);
        CloseableReference<CloseableImage> ref = pipeline.getCachedImage(pipeline.getCacheKey(request, null));
        if (ref != null) {
            try {
                if (ref.get() instanceof CloseableStaticBitmap) {
                    Bitmap bitmap = ((CloseableStaticBitmap) ref.get()).getUnderlyingBitmap();
                    return bitmap.copy(bitmap.getConfig(), false);
                }
            } finally {
                CloseableReference.closeSafely(ref);
            }
        }
        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(request, null);
        BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
        if (resource == null) {
            resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
        }
        if (resource instanceof FileBinaryResource) {
            return BitmapFactory.decodeFile(((FileBinaryResource) resource).getFile().getPath());
        }
        return null;
    }

    /**
     * Loads url into view and, once the image is set, sizes the view to width pixels wide and the
     * height that keeps the image's aspect ratio.
     */
    public static void setControllerListener(final SimpleDraweeView view, String url, final int width) {
        BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
            @Override
            public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                if (imageInfo == null || imageInfo.getWidth() == 0) {
                    return;
                }
                ViewGroup.LayoutParams params = view.getLayoutParams();
                params.width = width;
                params.height = (int) (width * imageInfo.getHeight() / (float) imageInfo.getWidth());
                view.setLayoutParams(params);
            }
        };
        view.setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setControllerListener(controllerListener)
                .setOldController(view.getController())
                .setAutoPlayAnimations(true)
                .build());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The screen's width in pixels, the size a full-width image is laid out at.
     */
    public static int getScreenSize(Context context) {
        return getScreenWidth(context);
    }
}
