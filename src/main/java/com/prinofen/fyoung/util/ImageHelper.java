/*
 * Wraps the Fresco image pipeline for the app. Call initialize once to set up the disk cache and
 * pipeline before any other method here, since all of them go through Fresco or
 * ImagePipelineFactory. The load methods build a request and controller for a SimpleDraweeView.
 * They can resize the view from the decoded image's proportions and report its size or failure
 * through ImageLoadCallback. The cache helpers find the encoded file for a URL in the main or
 * small-image disk cache. saveImageToAlbum and downloadImage copy that file into a download
 * directory under a timestamped name.
 */
package com.prinofen.fyoung.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.prinofen.fyoung.R;
import com.prinofen.fyoung.ShuApplication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageHelper {
    /**
     * Given in megabytes and multiplied by 1024*1024 in initialize, so 150 becomes 157,286,400
     * bytes. Changes only take effect if made before initialize runs.
     */
    public static int maxCacheSizeMb = 150;
    /**
     * Subdirectory of the app's cache directory that holds the main disk cache.
     */
    public static String imageCacheDirName = "imageCache";
    /**
     * Appended to the external storage root or the internal files dir by getImageDirPath.
     */
    public static String downloadDirName = "download";

    /**
     * Builds the disk cache config first because the pipeline config embeds it, then hands both to
     * Fresco.
     */
    public void initialize(final Context context) {
        DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context)
                .setMaxCacheSize(ImageHelper.maxCacheSizeMb*1024*1024)
                .setBaseDirectoryName(ImageHelper.imageCacheDirName)
                .setBaseDirectoryPathSupplier(new Supplier<File>() {

                    @Override
                    public File get() {
                        // Keeps the cache in the app's internal cache directory, which the system
                        // may clear when storage runs low.
                        return context.getCacheDir();
                    }

                })
                .build();

        // Downsampling plus RGB_565, at 2 bytes per pixel instead of 4 for ARGB_8888, reduces the
        // memory used by decoded bitmaps.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setMainDiskCacheConfig(diskCacheConfig)
                .setDownsampleEnabled(true)
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                // Java memory chunks and transcoders instead of Fresco's native libraries.
                .experiment().setNativeCodeDisabled(true)
                .build();

        Fresco.initialize(context, imagePipelineConfig);
    }


    public static void loadImage(String imageUrl, SimpleDraweeView draweeView) {
        if (TextUtils.isEmpty(imageUrl) || draweeView == null) {
            return;
        }

        Uri uri;
        if (imageUrl.contains("http://") || imageUrl.contains("https://")) {
            uri = Uri.parse(imageUrl);
        } else {
            File file = new File(imageUrl);
            uri = Uri.fromFile(file);
        }

        loadImageWithCallback(uri, draweeView, null);
    }


    /**
     * Reuses the view's hierarchy and creates one only if it has none. The placeholder changes
     * only when rounding params exist: circular views get the default head image, and other
     * rounded views get a gray square stretched with FIT_XY. Views without rounding params keep
     * their current placeholder.
     */
    public static void loadImageWithCallback(Uri uri, final SimpleDraweeView draweeView, final ImageLoadCallback callback) {
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(draweeView.getResources())
                    .build();
            draweeView.setHierarchy(hierarchy);
        }

        RoundingParams params = hierarchy.getRoundingParams();
        if (params != null) {
            if (params.getRoundAsCircle()) {
                hierarchy.setPlaceholderImage(R.drawable.ic_home_feed_head_default);
            } else {
                hierarchy.setPlaceholderImage(R.drawable.shape_square_gray, ScalingUtils.ScaleType.FIT_XY);
            }
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();

        // Forwards the final image's pixel size, or the load failure, to the optional callback
        // once the pipeline delivers a result.
        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                if (callback != null) {
                    callback.onImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

                if (callback != null) {
                    callback.onError(throwable);
                }
            }

        };

        // Passing the view's current controller lets Fresco reuse it instead of building a new
        // one. setAutoPlayAnimations starts animated images as soon as they are set.
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true);

        draweeView.setController(builder.build());
    }


    /**
     * The width argument is forwarded as widthDp, so the view is resized to that many dp with the
     * image's aspect ratio kept. A value of -1 leaves the layout untouched.
     */
    public static void loadWithWidth(String url, SimpleDraweeView draweeView, int width) {
        Uri uri = Uri.parse(url);
        loadWithWidth(uri, draweeView, width, null);
    }


    /**
     * Scales the display width by the ratio, so a display width of 1080 with ratio 0.5 gives 540.
     * That value is passed on as the widthDp argument of loadWithWidth.
     */
    public static void loadWithScreenWidthRatio(String url, SimpleDraweeView draweeView, float widthRatio) {
        Uri uri = Uri.parse(url);
        ShuApplication application = ShuApplication.getInstance();

        int screenWidth = CommonUtils.getScreenWidth(application);
        int width = CommonUtils.getDisplayWidth(application, screenWidth);

        int widthPixel = (int) (width * widthRatio);
        loadWithWidth(uri, draweeView, widthPixel, null);
    }

    /**
     * 按指定高度加载，拿到图片后按图片比例计算draweeView的宽度。
     * @param uri
     * @param draweeView
     * @param heightDp
     */
    public static void loadWithHeight(Uri uri, final SimpleDraweeView draweeView, final int heightDp,
                                     final ImageLoadCallback callback) {
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(draweeView.getResources())
                    .build();
            draweeView.setHierarchy(hierarchy);
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                // -1 skips the resize and only reports the size. Otherwise the view must already
                // have layout params, because their fields are written directly.
                if (heightDp != -1) {
                    int imageHeight = imageInfo.getHeight();  //按照高度缩放确定宽度。
                    int imageWidth = imageInfo.getWidth();
                    ViewGroup.LayoutParams params = draweeView.getLayoutParams();

                    int realHeight = CommonUtils.dpToPx(ShuApplication.getInstance(), heightDp);
                    params.height = realHeight;
                    // The int product is divided in float and then truncated. For realHeight 300
                    // and an 800x600 image, the width is 300*800/600 = 400.
                    params.width = (int)(realHeight * imageWidth / (float)imageHeight);

                    draweeView.setLayoutParams(params);
                }

                if (callback != null) {
                    callback.onImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

                if (callback != null) {
                    callback.onError(throwable);
                }
            }

        };

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true);

        // Same controller setup as loadImageWithCallback, minus the placeholder handling.
        draweeView.setController(builder.build());
    }


    public static void loadWithWidth(Uri uri, final SimpleDraweeView draweeView, final int widthDp,
                                     final ImageLoadCallback callback) {
        GenericDraweeHierarchy hierarchy = draweeView.getHierarchy();
        if (hierarchy == null) {
            hierarchy = new GenericDraweeHierarchyBuilder(draweeView.getResources())
                    .build();
            draweeView.setHierarchy(hierarchy);
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(true)
                .setLocalThumbnailPreviewsEnabled(true)
                .build();

        ControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {

            @Override
            public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                super.onFinalImageSet(id, imageInfo, animatable);

                // -1 skips the resize. Otherwise the view must already have layout params.
                if (widthDp != -1) {
                    int imageHeight = imageInfo.getHeight();  //按照宽度缩放确定高度。
                    int imageWidth = imageInfo.getWidth();
                    ViewGroup.LayoutParams params = draweeView.getLayoutParams();

                    int realWidth = CommonUtils.dpToPx(ShuApplication.getInstance(), widthDp);
                    params.width = realWidth;
                    // For realWidth 360 and a 1200x900 image, the height is 360*900/1200 = 270.
                    // The cast truncates any fraction.
                    params.height = (int)(realWidth * imageHeight / (float)imageWidth);

                    draweeView.setLayoutParams(params);
                }

                if (callback != null) {
                    callback.onImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                }
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);

                if (callback != null) {
                    callback.onError(throwable);
                }
            }

        };

        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setControllerListener(controllerListener)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true);

        draweeView.setController(builder.build());
    }


    /**
     * onImageSize receives the decoded image's width and height in pixels. onError receives the
     * throwable from Fresco's failure callback.
     */
    public interface ImageLoadCallback {
        void onImageSize(int width, int height);  //图片加载完毕。

        void onError(Throwable throwable);
    }

    /**
     * Used by downloadImage. onProgress forwards the data source's progress, and onSuccess
     * receives the copied file, not the cache file.
     */
    public interface DownloadCallback {
        void onFailure();

        void onProgress(float progress);

        void onSuccess(File file);
    }

    /**
     * Used by prefetchImage to report whether the image reached the disk cache.
     */
    public interface PrefetchCallback {
        void onSuccess();

        void onFailure();
    }


    /**
     * Uses external storage when it is mounted, otherwise the internal files dir, each followed by
     * downloadDirName. The directory is not created here; copyFile creates it when needed.
     */
    public static String getImageDirPath(Context context) {
        String storageState = Environment.getExternalStorageState();
        String downloadDirPath;
        if (storageState.equals(Environment.MEDIA_MOUNTED)) {
            File externalDir = Environment.getExternalStorageDirectory();
            downloadDirPath = externalDir.getPath() + File.separator + ImageHelper.downloadDirName;
        } else {
            File files = context.getFilesDir();
            downloadDirPath = files.getPath() + File.separator + ImageHelper.downloadDirName;
        }

        return downloadDirPath;
    }


    /**
     * Creates missing parent directories first and returns false if that fails. It overwrites dest
     * and copies in 4 KB chunks. Any IOException is printed and turned into false, and both
     * streams are closed on every path.
     */
    public static boolean copyFile(File src, File dest) {
        File parent = dest.getParentFile();
        if (!parent.exists()) {
            boolean mkdirSuccess = parent.mkdirs();
            if (!mkdirSuccess) {
                return false;
            }
        }

        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            bis = new BufferedInputStream(new FileInputStream(src));
            bos = new BufferedOutputStream(new FileOutputStream(dest));

            byte[] buf = new byte[4096];
            int readLen = 0;

            while ((readLen = bis.read(buf)) != -1) {
                bos.write(buf, 0, readLen);
            }

            // Flushing inside the try makes a failed final write land in the catch and return
            // false. A failure during the later close is only printed.
            bos.flush();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(bis, bos);   //return语句之前会执行。
        }

        return false;
    }


    /**
     * Skips null entries and closes each stream independently, so one failing close does not stop
     * the rest.
     */
    public static void closeQuietly(Closeable... closables) {
        if (closables == null || closables.length == 0) {
            return;
        }

        for (Closeable closable : closables) {
            if (closable != null) {
                try {
                    closable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Does not download anything: it succeeds only if the URL's encoded image is already in
     * Fresco's disk cache. The copy is named IMG_ followed by the current time in milliseconds,
     * and the outcome is shown as a toast.
     */
    public static void saveImageToAlbum(Context context, String url) {
        File cachedFile = getCachedFile(url);

        String downloadDirPath = ImageHelper.getImageDirPath(context);
        File destFile = new File(downloadDirPath, String.format("IMG_%s.jpg", System.currentTimeMillis()));
        // Short-circuiting keeps copyFile from being called with a null source when the image is
        // not cached.
        boolean copySuccess = cachedFile != null && ImageHelper.copyFile(cachedFile, destFile);

        if (copySuccess) {
            ToastUtil.showSuccess("已保存到相册");
            //告知系统，刷新相册。
            Uri uri = Uri.fromFile(destFile);
            // Asks the media scanner to index the new file so it appears in the gallery.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
            context.sendBroadcast(intent);
        } else {
            ToastUtil.showError("保存相册失败");
        }
    }


    /**
     * Fetches the image into the disk cache at high priority without decoding it. It then copies
     * the cached file to the download directory and evicts the cache entry. Callbacks run on
     * whichever thread delivers the data source event.
     */
    public void downloadImage(final Context context, final String url,
                              final ImageHelper.DownloadCallback callback) {
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        DataSource<Void> ds = Fresco.getImagePipeline().prefetchToDiskCache(request, context, Priority.HIGH);
        ds.subscribe(new BaseDataSubscriber<Void>() {

            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                File cachedFile = getCachedFile(url);

                String downloadDirPath = ImageHelper.getImageDirPath(context);
                File destFile = new File(downloadDirPath, String.format("IMG_%s.jpg", System.currentTimeMillis()));
                boolean copySuccess = ImageHelper.copyFile(cachedFile, destFile);

                if (copySuccess) {
                    if (callback != null) {
                        callback.onSuccess(destFile);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }

                // Runs after both success and failure of the copy, so the cache never keeps the
                // downloaded entry.
                ImageHelper.evictFromDiskCache(url);
            }

            @Override
            public void onProgressUpdate(DataSource<Void> dataSource) {
                super.onProgressUpdate(dataSource);

                if (callback != null) {
                    // getProgress is reported as a fraction from 0 to 1.
                    callback.onProgress(dataSource.getProgress());
                }
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }


    /**
     * Checks the disk cache first and reports success at once, without a request, when the image
     * is already there. Otherwise it prefetches to disk and reports the outcome.
     */
    public static void prefetchImage(final Context context, final String url,
                                     final ImageHelper.PrefetchCallback callback) {
        if (isInDiskCache(url)) {
            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }

        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).build();

        DataSource<Void> ds = Fresco.getImagePipeline().prefetchToDiskCache(request, context, Priority.HIGH);
        ds.subscribe(new BaseDataSubscriber<Void>() {

            @Override
            protected void onNewResultImpl(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgressUpdate(DataSource<Void> dataSource) {
                super.onProgressUpdate(dataSource);
            }

            @Override
            protected void onFailureImpl(DataSource<Void> dataSource) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }, CallerThreadExecutor.getInstance());
    }


    /**
     * Builds the same encoded cache key the pipeline uses for the URL. It checks the main file
     * cache first, then the small-image cache. It returns null for an empty URL or when neither
     * cache has the key. The cast assumes both caches store plain files.
     */
    public static File getCachedFile(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        File cachedFile = null;

        CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(ImageRequest.fromUri(url), null);

        if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
            BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
            cachedFile = ((FileBinaryResource) resource).getFile();
        } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
            BinaryResource resource = ImagePipelineFactory.getInstance().getSmallImageFileCache().getResource(cacheKey);
            cachedFile = ((FileBinaryResource) resource).getFile();
        }

        return cachedFile;
    }


    /**
     * Reads the data source's result immediately without waiting for it. Any exception while
     * reading it, including an unset result, yields false.
     */
    public static boolean isInDiskCache(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        boolean inDiskCache = false;

        DataSource<Boolean> ds = Fresco.getImagePipeline().isInDiskCache(Uri.parse(url));
        if (ds != null) {
            try {
                inDiskCache = ds.getResult();
            } catch (Exception e) {
                return false;
            }
        }

        return inDiskCache;
    }


    /**
     * Clears both disk caches; in-memory caches are not touched.
     */
    public static void clearDiskCache() {
        Fresco.getImagePipeline().clearDiskCaches();
    }


    /**
     * Removes the URL's entry from the disk caches only.
     */
    public static void evictFromDiskCache(String url) {
        Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(url));
    }


    /**
     * Stops the pipeline from starting queued requests until resumeFetching is called.
     */
    public void pauseFetching() {
        Fresco.getImagePipeline().pause();
    }


    public void resumeFetching() {
        Fresco.getImagePipeline().resume();
    }

}
