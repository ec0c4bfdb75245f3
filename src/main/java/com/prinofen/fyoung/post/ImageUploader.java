/*
 * Uploads a batch of local images to Qiniu cloud storage and reports progress and the final URLs
 * through one HttpCallback. For each non-null path, uploadImages asks the app server for an upload
 * token. Each token leads to uploadFile, which scales the image to at most 800 pixels wide as a
 * JPEG and hands the bytes to the Qiniu UploadManager. Each image outcome (token failure,
 * undecodable file, or finished upload) updates the shared counters and calls reportProgress. The
 * final report goes out once successes plus failures reach imageCount. Counters and the result
 * list are instance fields reset at the start of each batch, so overlapping batches on one
 * instance share them.
 */
package com.prinofen.fyoung.post;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.qiniu.android.common.AutoZone;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.http.ResponseInfo;
import com.prinofen.fyoung.config.ApiUrls;
import com.prinofen.fyoung.entities.RepResult;
import com.prinofen.fyoung.entities.club.ImageUploadToken;
import com.prinofen.fyoung.presenter.ResultHandler;
import com.prinofen.fyoung.net.HttpCallback;
import com.prinofen.fyoung.netnew.HttpRequest;
import com.prinofen.fyoung.netnew.callback.NetCallback;
import com.prinofen.fyoung.netnew.http.HttpResponse;
import com.prinofen.fyoung.util.json.GsonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageUploader extends ResultHandler {

    /** host:port of a plain-http upload host to use instead of the cloud's own zones; null: the cloud's. */
    public static String uploadHost;

    private UploadManager uploadManager;
    /**
     * Number of non-null paths in the current batch; the batch is complete when uploadedCount plus
     * failedCount reaches this number.
     */
    public int imageCount = 0;
    public int uploadedCount = 0;
    public int failedCount = 0;

    /**
     * Successful uploads, sorted by slot.
     */
    public List<UploadedImage> uploadedImages = new ArrayList<ImageUploader.UploadedImage>();

    public ImageUploader() {
        initUploader();
    }

    private void initUploader() {
        // Data up to the 1 MiB put threshold is sent in one request, and larger data in 512 KiB
        // chunks. Timeouts are in seconds. uploadHost is read only here, so changing it later has
        // no effect on an uploader that already exists.
        Configuration config = new Configuration.Builder().chunkSize(1024 * 512)
            .putThreshhold(1024*1024)
            .connectTimeout(10)
            .useHttps(uploadHost == null)
            .responseTimeout(60)
            .zone(uploadHost == null ? AutoZone.autoZone : new FixedZone(new String[]{uploadHost}))
            .build();

        this.uploadManager = new UploadManager(config);
    }

    public void uploadImages(final String action, String[] images, final HttpCallback<List<UploadedImage>> callback) {

        // A null array returns without any callback, so the caller receives neither onSuccess nor
        // onFailure.
        if (images == null) {
            return;
        }
        callbackCount = 0;
        imageCount = 0;
        uploadedImages.clear();
        // The count is taken before any request is sent, so reportProgress always compares against
        // the full batch; {a, null, b} gives imageCount 2. An array of only nulls sends no request
        // and triggers no callback.
        for (int i = 0; i < images.length; i++) {
            if (images[i] != null) {
                imageCount += 1;
            }
        }

        uploadedCount = 0;
        failedCount = 0;
        for (int i = 0; i < images.length; i++) {
            final String path = images[i];
            // slot is the index in images, including null entries, so for {a, null, b} the slots
            // are 0 and 2.
            final int slot = i;
            if (path == null) {
                continue;
            }

            // Each image fetches its own token, and the timetick value differs between calls.
            // Responses can arrive in any order; uploadedImages is kept in input order by slot.
            HttpRequest.get(ApiUrls.getQiniuTokenUrl()).addParam("action", action).addParam("timetick", System.currentTimeMillis()).execute(new NetCallback() {
                @Override
                public void onResponse(boolean b, String rawResult, HttpResponse response) {
                    final RepResult<ImageUploadToken> result = (RepResult<ImageUploadToken>) GsonUtil.getInstance().getGson().fromJson(rawResult, new TypeToken<RepResult<ImageUploadToken>>() {
                    }.getType());
                    Log.i("getImageTokenXXXX","----------Success"+callbackCount);

                    callbackCount +=1;
                    // If the token request fails or returns no token, that image is counted as
                    // failed.
                    if (result != null && result.getCode() == 0) {
                        ImageUploadToken uploadToken = result.getResult();
                        if (uploadToken != null) {
                            // The object key and the token both come from the server's reply. The
                            // return skips countFailed, and this image is counted once uploadFile
                            // reports an outcome.
                            uploadFile(uploadToken.getKey(), uploadToken.getToken(), path, slot, callback);
                            return;
                        }
                    }
                    countFailed(callback);
                }

                @Override
                public void onFailure(boolean isCanceled, HttpResponse info, Exception e) {
                    // A network failure on the token request counts this image as failed.
                    callbackCount +=1;
                    countFailed(callback);
                }
            });

        }
    }

    private void uploadFile(String key, String token, String file, final int slot, final HttpCallback<List<UploadedImage>> callback) {

        final String localPath = file.replace("file://", "");

        byte[] data = compressImage(localPath);
        // A file that cannot be decoded is counted as failed without contacting the cloud.
        if (data == null) {
            countFailed(callback);
            return;
        }
        // The last argument to put is the optional UploadOptions; null means the SDK defaults.
        uploadManager.put(data, key, token, new UpCompletionHandler() {
            @Override
            public void complete(String s, ResponseInfo uploadResponse, JSONObject jsonObject) {

                if (uploadResponse.isOK()) {
                    uploadedCount += 1;
                    // s is the key the file was stored under; the cloud base URL plus that key is
                    // the url handed to the caller.
                    UploadedImage uploadedImage = new UploadedImage(ApiUrls.getCloudBaseUrl() + s, localPath);
                    uploadedImage.slot = slot;
                    int at = 0;
                    // Scans to the first entry with a higher slot and inserts there. If slots 2
                    // and then 0 finish, the list becomes [0, 2].
                    while (at < uploadedImages.size() && uploadedImages.get(at).slot < slot) {
                        at++;
                    }
                    uploadedImages.add(at, uploadedImage);
                    Log.i("qiniu", "Upload Success");
                } else {
                    failedCount += 1;
                    Log.i("qiniu", "Upload Fail");
                }

                Log.i("qiniu", s + ",\r\n " + uploadResponse + ",\r\n " + jsonObject);


                reportProgress(callback);


            }
        }, null);
    }

    private void countFailed(HttpCallback<List<UploadedImage>> callback) {
        failedCount += 1;
        reportProgress(callback);
    }

    /**
     * Called once per image outcome. When successes plus failures reach imageCount, it sends the
     * list with code 200 if every image uploaded and with code 500 otherwise; both pass 100 as
     * data. Before that point it sends a null list with code 100 and uploadedCount * 100 / 9 as
     * data in integer math, so 3 uploaded gives 33.
     */
    private void reportProgress(HttpCallback<List<UploadedImage>> callback) {
        if ((uploadedCount + failedCount) >= imageCount) {
            if (uploadedCount == imageCount) {
                callback.onSuccess(uploadedImages, 200, 100);
            } else {
                callback.onSuccess(uploadedImages, 500, 100);
            }
        } else {
            callback.onSuccess(null, 100, (uploadedCount * 100) / 9);
        }
    }

    public byte[] toPngBytes(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 is ignored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();

        return bitmapBytes;
    }


    // 宽度超过800时按比例缩小，再以JPEG格式输出
    public byte[] compressImage(String localPath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // Decodes at full size. If the path is unreadable, decodeFile returns null and this
        // returns null.
        Bitmap bitmap = BitmapFactory.decodeFile(localPath, options);
        if (bitmap == null) {
            return null;
        }

        int bitmapHeight = bitmap.getHeight();
        int bitmapWidht = bitmap.getWidth();
        int tarWidth = 800;
        int tarHeight = bitmapHeight;
        if (bitmapWidht > 800) {
            // The height scales by the same ratio in integer math: 1600x1200 becomes 800x600, and
            // 1000x333 becomes 800x266.
            tarHeight = (int) ((tarWidth * bitmap.getHeight()) / bitmap.getWidth());

        } else {
            tarWidth = bitmap.getWidth();
        }
        // The source is drawn with a null source rect, which scales the whole image into dst on a
        // new ARGB_8888 bitmap.
        Bitmap outbitmap = Bitmap.createBitmap(tarWidth, tarHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outbitmap);
        Rect dst = new Rect(0, 0, tarWidth, tarHeight);
        canvas.drawBitmap(bitmap, null, dst, null);


        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // JPEG has no alpha channel, so transparency is not kept.
        outbitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);

        return baos.toByteArray();
    }


    /**
     * The first pass with inJustDecodeBounds reads only the size. The second pass decodes with
     * sample outWidth / 800, truncated. Width 2000 gives 2, and the image is decoded 1000 wide.
     * The decoder rounds a sample down to a power of two, so width 2500 gives 3, which is used as
     * 2.
     */
    private Bitmap decodeSampled(String localPath) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(localPath, options);

        options.inJustDecodeBounds = false;

        final float maxWidth = 800;
        int w = options.outWidth;
        int h = options.outHeight;
        int sample = 1;
        if (w > maxWidth) {
            sample = (int) (options.outWidth / maxWidth);
        }
        options.inSampleSize = sample > 0 ? sample : 1;
        Bitmap bm = BitmapFactory.decodeFile(localPath, options);

        bm = compressToLimit(bm);
        return bm;
    }

    // 逐步降低JPEG质量，直到不超过300KB
    private Bitmap compressToLimit(Bitmap tmpbitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        final int limtSize = 300;
        int quality = 100;
        tmpbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division checks whole kibibytes, so anything up to 300 * 1024 + 1023 bytes
        // passes. Each pass writes the quality left by the previous pass before lowering it, so
        // the first retry recompresses at 100.
        while (baos.toByteArray().length / 1024 > limtSize) {
            baos.reset();
            tmpbitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The limit applies to the JPEG bytes only; the bitmap decoded from them takes full size
        // in memory.
        Bitmap bmp = BitmapFactory.decodeStream(isBm, null, null);
        return bmp;
    }

    private int callbackCount;

    /**
     * A non-static inner class, so each instance holds a reference to its ImageUploader.
     */
    public class UploadedImage{
        public String url;
        public String localPath;
        /** The image's index in the batch, which orders the list. */
        int slot;

        public UploadedImage(String url, String localPath) {
            this.url = url;
            this.localPath = localPath;
        }
    }
}
