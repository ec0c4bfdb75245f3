/*
 * Loads JPEG/PNG images and MP4 videos from the media store on whatever thread runs it, dropping
 * missing, empty, small or short entries. It merges them into one list sorted newest first and
 * groups them into folders keyed by parent directory, with an "all" folder first. It posts the map
 * to a Handler, which calls the callback on the looper thread that built the loader.
 * saveVideoThumbnail separately writes a cached JPEG frame for a video path.
 */
package com.prinofen.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.prinofen.fyoung.constant.Constant;
import com.prinofen.fyoung.util.StorageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *图片和视频资源载入类
 */
public class MediaLoader implements Runnable{
    private static final String APP_NAME = "fyoung";
    private static final String VIDEO_DIR = StorageUtils.getExternalRoot() + File.separator + APP_NAME + File.separator + "video";
    //视频时长最小值3.5s
    protected final int MIN_VIDEO_DURATION = 3500;
    /**
     * Images narrower or shorter than this many pixels are excluded by the query itself.
     */
    protected final int MIN_IMAGE_SIZE = 500;
    private Context context;
    private boolean showCamera;
    private LoadCallback callback;
    /**
     * 1 reads both images and videos, 2 reads only images, 3 reads only videos; both queries run
     * either way, but this gates which rows are read.
     */
    private int mediaType;
    /**
     * Leaves context and callback null, so run needs the four-argument constructor.
     */
    public MediaLoader(){}
    public MediaLoader(Context context, boolean showCamera,int mediaType, LoadCallback callback){
        this.context = context;
        this.showCamera = showCamera;
        this.mediaType = mediaType;
        this.callback = callback;
    }

    /**
     * Created while the loader is constructed, so it is bound to that thread's Looper; run posts
     * here so the callback runs there. A null map is replaced by an empty one, and the list copies
     * the values in insertion order, so the "all" folder is first.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    LinkedHashMap<String, AlbumFolder> albumEntityMap = (LinkedHashMap<String, AlbumFolder>) msg.obj;
                    if (albumEntityMap == null) {
                        albumEntityMap = new LinkedHashMap<>();
                    }
                    ArrayList<AlbumFolder>list = new ArrayList<>(albumEntityMap.values());
                    if(callback!=null)
                        callback.onLoaded(albumEntityMap,list);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void run() {
        ArrayList<Photo> photoEntities = new ArrayList<>();
        Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] imageProjection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media._ID};
        // The four selection arguments fill the placeholders in order: the two MIME types, then
        // the minimum width and height. Rows come newest first.
        String selection = MediaStore.Images.Media.MIME_TYPE + " IN (? , ?) and (" + MediaStore.Images.Media.WIDTH + " >= ?"+ " and " + MediaStore.Images.Media.HEIGHT + " >= ?" + ")";
        Cursor imageCursor = context.getContentResolver().query(imageUri, imageProjection, selection, new String[]{"image/jpeg","image/png", String.valueOf(MIN_IMAGE_SIZE), String.valueOf(MIN_IMAGE_SIZE)}, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (imageCursor != null && (mediaType == 1 || mediaType == 2)) {
            while (imageCursor.moveToNext()) {
                int pathCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int dateCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
                int widthCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH);
                int heightCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT);
                int idCol = imageCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

                String path = imageCursor.getString(pathCol);
                //去除缩略图以及gif图
                if(path.toLowerCase().endsWith(".gif")||path.toLowerCase().contains(".thumbnails"))
                    continue;
                File jpegFile = new File(path);
                // Store rows whose file is gone or has zero length are skipped.
                if (jpegFile.exists()	&& jpegFile.length() > 0) {
                    long date = imageCursor.getLong(dateCol);
                    int width = imageCursor.getInt(widthCol);
                    int height = imageCursor.getInt(heightCol);
                    // When the store has no dimensions, only the image header is decoded
                    // (inJustDecodeBounds), which fills outWidth/outHeight without allocating
                    // pixels.
                    if (width == 0 || height == 0) {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, opts);
                        width = opts.outWidth;
                        height = opts.outHeight;
                    }
                    Photo item = new Photo(path, "file://" + path,1, width, height, date);
                    photoEntities.add(item);
                }
            }
        }
        if (imageCursor != null) {
            imageCursor.close();
        }

        Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] videoProjection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE, MediaStore.Video.Media._ID };
        // Only MP4 files at least 3500 ms long are returned.
        String videoSelection = MediaStore.Video.Media.MIME_TYPE + "=? and " + MediaStore.Video.Media.DURATION + " >= ?";
        Cursor videoCursor = context.getContentResolver().query(videoUri, videoProjection, videoSelection, new String[]{"video/mp4", String.valueOf(MIN_VIDEO_DURATION)}, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
        if (videoCursor != null && (mediaType == 1 || mediaType == 3)) {
            while (videoCursor.moveToNext()) {
                int pathCol = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int dateCol = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
                int widthCol = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.WIDTH);
                int heightCol = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.HEIGHT);
                int durationCol = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
                int sizeCol = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
                int idCol = videoCursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
                String path = videoCursor.getString(pathCol);
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    long date = videoCursor.getLong(dateCol);
                    int width = videoCursor.getInt(widthCol);
                    int height = videoCursor.getInt(heightCol);
                    long duration = videoCursor.getInt(durationCol);
                    //获取视频方向
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    int rotation;
                    // A file the retriever cannot open, or a non-numeric rotation
                    // (NumberFormatException is a RuntimeException), skips the video. The finally
                    // block still releases the retriever before the continue takes effect.
                    try {
                        retriever.setDataSource(path);
                        String rotationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                        rotation = TextUtils.isEmpty(rotationStr) ? 0 : Integer.valueOf(rotationStr);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        continue;
                    } finally {
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // For 90 or 270 degree rotation, width and height are swapped in place with
                    // XOR, so a 1920x1080 recording rotated 90 becomes 1080x1920, matching how it
                    // is shown.
                    if(rotation%180!=0){
                        width ^= height;
                        height = width ^ height;
                        width ^= height;
                    }
                    // Type 2 marks a video; its thumbnail is produced later, when the grid cell is
                    // bound.
                    Photo item = new Photo(path, "", 2, width, height, date);
                    item.setVideoTime(duration);
                    photoEntities.add(item);
                }
            }
        }
        if (videoCursor != null) {
            videoCursor.close();
        }
        //对图片视频集合按照最近修改时间排序
        Collections.sort(photoEntities, new Comparator<Photo>(){
            @Override
            public int compare(Photo lhs, Photo rhs) {
                return compareModified(lhs, rhs);
            }
            /**
             * @return <=0 lhs在前
             */
            public int compareModified(Photo lhs,Photo rhs){
                return (int) (rhs.getModified()-lhs.getModified());
            }
        });
        //生成文件夹
        LinkedHashMap<String, AlbumFolder> albumEntityMap = new LinkedHashMap<>();
        // The "all" folder is inserted first so it leads the map and the list built in the
        // handler.
        AlbumFolder allEntity = new AlbumFolder();
        allEntity.setPath(AlbumFolder.ALL_DIRECTORY);
        //如果需要显示【相机】图标，则在"所有"的文件夹内放一个type为-1的特殊item
        if(this.showCamera) {
            // This type -1 entry is what the adapter draws as the camera tile, and it stays at the
            // head of the "all" list.
            Photo cameraItem = new Photo("", -1);
            allEntity.getPhotos().add(cameraItem);
        }
        albumEntityMap.put(AlbumFolder.ALL_DIRECTORY, allEntity);
        for (Photo item : photoEntities) {
            item.setVisibility(false, item.getType()==2, item.getType()==2);
            // Because the list is sorted newest first, a folder's name becomes the uri of its
            // newest item.
            if (TextUtils.isEmpty(allEntity.getName())) {
                allEntity.setName(item.getUri());
            }
            allEntity.getPhotos().add(item);
            //把所有不为null的加入photo分类
            if(item.getUri()!=null){
                String photoPath = item.getUri().substring("file://".length());
                File photoFile = new File(photoPath);
                String parentPath = photoFile.getParent();
                List<Photo> photoList;
                AlbumFolder entity;
                if (albumEntityMap.containsKey(parentPath)) {
                    entity = albumEntityMap.get(parentPath);
                    photoList = entity.getPhotos();
                } else {
                    entity = new AlbumFolder();
                    albumEntityMap.put(parentPath, entity);
                    photoList = entity.getPhotos();
                }
                if (TextUtils.isEmpty(entity.getName())) {
                    entity.setName(item.getUri());
                }
                if (TextUtils.isEmpty(entity.getPath())) {
                    entity.setPath(parentPath);
                }
                // Guards against adding the same item twice to a directory folder.
                if (!photoList.contains(item)) {
                    photoList.add(item);
                }
            }
        }
        // Message code 1 carries the finished map to the handler above.
        Message msg = handler.obtainMessage(1, albumEntityMap);
        handler.sendMessage(msg);
    }

    /**
     * The thumbnail file is named by the hash code of the video path under the thumbnail
     * directory. An existing file is returned without regeneration. If no frame can be extracted,
     * the path is still returned though no file was written.
     */
    public static String saveVideoThumbnail(String url){
        StorageUtils.ensureDirExists(Constant.thumbnailDir);
        String thumbPath = Constant.thumbnailDir + File.separator + url.hashCode()+".jpg";
        File jpegFile = new File(thumbPath);
        //缩略图已存在直接返回
        if(jpegFile.exists()) {
            return thumbPath;
        }
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(url, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap == null) {
            return thumbPath;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(jpegFile);
            // Writes the frame as JPEG at quality 100; a file that cannot be opened is logged and
            // the path is still returned.
            bitmap.compress( Bitmap.CompressFormat.JPEG, 100, out);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return thumbPath;
    }

    /**
     * Called on the handler's thread with the folder map and its values in map order.
     */
    public interface LoadCallback {
        void onLoaded(LinkedHashMap<String,AlbumFolder> albumEntityMap,ArrayList<AlbumFolder> albumEntityList);
    }
}
