/*
 * Static helpers that decode image files into Bitmaps, optionally downsampled and turned upright
 * by their EXIF orientation. They also write Bitmaps to disk, re-encode them under a byte limit,
 * and take Bitmaps from Views and video frames. The sampled decoders run two passes: a bounds-only
 * decode fills outWidth and outHeight, a divisor is derived from those, and a second decode
 * produces the pixels. EXIF degrees come from readExifRotation or readRotationDegrees and are
 * applied by rotateBitmap, which recycles its input when it makes a new Bitmap; saveBitmap
 * likewise recycles the Bitmap it writes.
 */
package com.prinofen.ugc.utilslib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

  /**
   * Full-size decode through the file's descriptor; returns null if the file cannot be opened or
   * decoded, and the stream is closed on every path.
   */
  public static Bitmap loadBitmap(String path) {
    Bitmap bitmap = null;
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inDither = false;
    options.inPurgeable = true;
    options.inInputShareable = true;

    File file = new File(path);
    FileInputStream fs = null;
    try {
      fs = new FileInputStream(file);
      if (fs != null) {
        bitmap = BitmapFactory.decodeFileDescriptor(fs.getFD(), null, options);
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (fs != null) {
        try {
          fs.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return bitmap;
  }

  /**
   * Maps the EXIF orientation tag to 90, 180 or 270; every other value gives 0, including mirrored
   * orientations, a missing tag and an unreadable file.
   */
  public static int readExifRotation(String path) {
    try {
      ExifInterface exif = new ExifInterface(path);
      int exifRotation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
      switch (exifRotation) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          return 90;
        case ExifInterface.ORIENTATION_ROTATE_180:
          return 180;
        case ExifInterface.ORIENTATION_ROTATE_270:
          return 270;
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return 0;
  }

  /**
   * Uses the smaller of the rounded height and width ratios, so at least one side stays near or
   * above its target. Example: 4000x3000 for 1000x1000 gives round(3.0)=3 and round(4.0)=4, so 3.
   * A zero target, or an image within both targets, gives 1; a ratio under 0.5 rounds to 0, which
   * BitmapFactory treats as 1.
   */
  public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
    final int height = options.outHeight;
    final int width = options.outWidth;
    int inSampleSize = 1;

    if (reqWidth == 0 || reqHeight == 0) {
      return 1;
    }

    if (height > reqHeight || width > reqWidth) {

      final int halfHeight = Math.round((float) height / (float) reqHeight);
      final int halfWidth = Math.round((float) width / (float) reqWidth);
      inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
    }

    return inSampleSize;
  }

  /**
   * The bounds-only pass returns no pixels but fills the size used for the sample size;
   * inJustDecodeBounds must be cleared before the second pass or it too would return null.
   */
  public static Bitmap decodeSampledBitmap(String path,
      int reqWidth, int reqHeight) {
    final BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, options);

    options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

    options.inJustDecodeBounds = false;
    return BitmapFactory.decodeFile(path, options);
  }


  /**
   * Writes orig to dest as PNG, downsampled toward width x height and rotated upright; orientation
   * is read from orig because the decoded Bitmap carries no EXIF data, and the quality 70 has no
   * effect since PNG is lossless. Any exception gives false, including the one raised when a
   * failed decode leaves a null Bitmap. With delete set, orig is only scheduled for removal when
   * the JVM exits.
   */
  public static boolean saveScaledImage(Context context, String orig, String dest,
      int width, int height, boolean delete) {
    Bitmap tmp = BitmapUtils.decodeSampledBitmap(orig, width, height);
    File del = new File(orig);

    int exifRotation = readExifRotation(orig);

    try {
      Bitmap rotatedBitmap;
      if (exifRotation != 0) {
        rotatedBitmap = rotateBitmap(tmp, exifRotation);
      } else {
        rotatedBitmap = tmp;
      }
      File resizedFile = new File(dest);
      FileOutputStream fileOutputStream = new FileOutputStream(resizedFile);
      try {
        rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 70, fileOutputStream);
      } finally {
        fileOutputStream.close();
      }
      if (delete) {
        del.deleteOnExit();
      }
      return true;
    } catch (Exception e) {
      return false;
    }

  }

  /**
   * Re-encodes as JPEG from quality 100 down in steps of 10 until the output is at most maxKbSize
   * bytes or quality reaches 0, then decodes those bytes. The limit is compared with a byte count,
   * and the result keeps the original dimensions. Example: if 100 and 90 are too big and 80 fits,
   * three encodes run.
   */
  public static Bitmap compressToMaxSize(Bitmap image,long maxKbSize) {
    try {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      int options = 100;
      image.compress(Bitmap.CompressFormat.JPEG, options, baos);
      // quality may not go below 0
      while (baos.toByteArray().length > maxKbSize && options > 0) {
        baos.reset();
        options -= 10;
        image.compress(Bitmap.CompressFormat.JPEG, options, baos);
      }
      byte[] a = baos.toByteArray();
      Bitmap destBitmap = BitmapFactory.decodeByteArray(a, 0, a.length);
      baos.close();
      return destBitmap;
    } catch (IOException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * 保存JPEG文件
   * 
   * @param bitmap
   *          Bitmap
   * @param compress
   *          压缩质量
   * @param filePath
   *          目标文件path
   */
  public static boolean saveJpeg(Bitmap bitmap, int compress, String filePath) {
    return saveBitmap(bitmap, compress, Bitmap.CompressFormat.JPEG, filePath);
  }

  /**
   * Returns false for a null Bitmap, an empty path or any write error. The Bitmap is recycled only
   * after a successful write, so the caller must not draw it afterwards; on failure it stays
   * usable.
   */
  public static boolean saveBitmap(Bitmap bitmap, int compress,
      Bitmap.CompressFormat format, String filePath) {

    if (null == bitmap || TextUtils.isEmpty(filePath)) {
      return false;
    }

    try {
      File destFile = new File(filePath);
      FileOutputStream destFos = new FileOutputStream(destFile);
      try {
        bitmap.compress(format, compress, destFos);
        destFos.flush();
      } finally {
        destFos.close();
      }
      bitmap.recycle();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return false; 
  
  }


  
  

  /**
   * Saturation 0 reduces each color to its luminance, giving a gray rendering wherever the filter
   * is set.
   */
  public static ColorMatrixColorFilter grayscaleFilter() {
      ColorMatrix cm = new ColorMatrix();
      cm.setSaturation(0);
      ColorMatrixColorFilter filter =
          new ColorMatrixColorFilter(cm);
        return filter;
  }
  
  
  /**
   * Decodes with a sample size derived from the bounds pass, then ThumbnailUtils.extractThumbnail
   * center-crops and scales to exactly reqWidth x reqHeight.
   */
  public static Bitmap decodeThumbnail(String path, int reqWidth, int reqHeight) {
      // First decode with inJustDecodeBounds=true to check dimensions
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;

    BitmapFactory.decodeFile(path, options);
      options.inJustDecodeBounds = false;
      options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

      // Decode bitmap with inSampleSize set
      
      long i = System.currentTimeMillis();
      Bitmap source = BitmapFactory.decodeFile(path, options);
      long k = System.currentTimeMillis();
      // Prints the decode time in milliseconds to standard output.
      System.out.println("时间1"+(k-i));
      Bitmap bitmap = ThumbnailUtils.extractThumbnail(source, reqWidth,
              reqHeight);
      // The intermediate decode is recycled only when it is not the returned Bitmap, so the result
      // is never recycled here.
      if (source != null && source != bitmap && !source.isRecycled()) {
          source.recycle();
      }
      return bitmap;
  }
  
  /**
   * Same degree mapping as readExifRotation, but the tag default is ORIENTATION_UNDEFINED; a file
   * ExifInterface cannot open still yields 0.
   */
  public static int readRotationDegrees(String path) {
      int degree = 0;
      ExifInterface exifInterFace = null;
      try {
          exifInterFace = new ExifInterface(path);
      } catch (IOException e) {
          e.printStackTrace();
      }
      if (exifInterFace != null) {
          // 读取图片中相机方向信息
          int ori = exifInterFace.getAttributeInt(
                  ExifInterface.TAG_ORIENTATION,
                  ExifInterface.ORIENTATION_UNDEFINED);
          switch (ori) {
          case ExifInterface.ORIENTATION_ROTATE_90:
              degree = 90;
              break;
          case ExifInterface.ORIENTATION_ROTATE_180:
              degree = 180;
              break;
          case ExifInterface.ORIENTATION_ROTATE_270:
              degree = 270;
              break;
          }
      }
      return degree;
  }

  /**
   * 旋转Bitmap
   * 
   * @param bitmap
   *            bitmap
   * @param rotate
   *            角度，如90, 180, 270
   * @return
   */
  public static Bitmap rotateBitmap(Bitmap bitmap, int rotate) {
      // Rotates about the center; createBitmap fits the result to the rotated bounds, so 90 or 270
      // swaps width and height. On OutOfMemoryError the original Bitmap is returned unrotated and
      // not recycled.
      if (rotate == 0 || bitmap == null) {
          return bitmap;
      }
      Matrix m = new Matrix();
      m.setRotate(rotate, bitmap.getWidth() / 2.0f,
              bitmap.getHeight() / 2.0f);
      try {
          Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                  bitmap.getHeight(), m, true);
          if (bitmap != bmp) {
              bitmap.recycle();
              bitmap = bmp;
          }
      } catch (OutOfMemoryError ex) {
      }
      return bitmap;
  }
  
  /**
   * Header-only read; index 0 holds the height and index 1 the width, the reverse of
   * computeScaledSize's order.
   */
  public static int[] getImageSize(String imagePath) {
      int size[] = new int[2];
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(imagePath, options);
      size[0] = options.outHeight;
      size[1] = options.outWidth;
      return size;
  }
  
  /**
   * 将图片的宽度缩小至指定宽度
   * 
   * @param src
   *            Bitmap 原始图片
   * @param width
   *            int 缩小后图片的宽度
   * @return Bitmap
   */
  public static Bitmap scaleBitmapToWidth(Bitmap src, int width) {
    // Returns src itself when it is no wider than width; otherwise scales with the aspect ratio
    // kept and no bilinear filtering.
    if (src.getWidth() <= width) {
      return src;
    }
    int[] size = computeScaledSize(src.getWidth(), src.getHeight(), width);
    return Bitmap.createScaledBitmap(src, size[0], size[1], false);
  }

  /**
   * The ratio is the width shrink factor; height is divided by it and rounded. Example: 1000x750
   * with maxWidth 600 gives 1.667 and {600, 450}.
   */
  private static int[] computeScaledSize(int width, int height,
      final int maxWidth) {
    final double heightRatio =  (double) width / maxWidth;
    int[] size = new int[2];
    if (width > maxWidth) {
      size[0] = maxWidth;
      size[1] = (int) Math.round(height / heightRatio);
    } else {
      size[0] = width;
      size[1] = height;
    }
    return size;
  }

  /**
   * Decodes Base64 into image bytes and returns the image scaled by 2 on both axes with filtering.
   * Malformed Base64, or bytes that decode to no image so that getWidth throws on null, end in the
   * catch and give null.
   */
  public static Bitmap decodeBase64Bitmap(String imageCode) {
      Bitmap bitmap = null;
      try {

          byte[] bitmapArray;
          bitmapArray = Base64.decode(imageCode, Base64.DEFAULT);
          bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0,
              bitmapArray.length);
          int width = bitmap.getWidth();
          int height = bitmap.getHeight();
          Matrix matrix = new Matrix();

          // 采用放大的图片技术
          matrix.postScale(2f, 2f);
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,
              true);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return bitmap;
  }
  
  /**
   * Round-trips through an in-memory quality-100 JPEG so the bounds can be read and the bytes
   * decoded again at a reduced sample size; any alpha is lost to JPEG.
   */
  public static Bitmap resampleBitmap(Bitmap originalBitmap, float sampleWidth,
          float sampleHeight) {
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

      ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
      BitmapFactory.Options newOpts = new BitmapFactory.Options();

      newOpts.inJustDecodeBounds = true;
      BitmapFactory.decodeStream(isBm, null, newOpts);
      newOpts.inJustDecodeBounds = false;

      newOpts.inSampleSize = BitmapUtils.calculateInSampleSize(newOpts,
              (int) sampleWidth, (int) sampleHeight);
      // A fresh stream is needed because the bounds pass consumed the first one.
      isBm = new ByteArrayInputStream(baos.toByteArray());
      Bitmap sampledBitmap = BitmapFactory.decodeStream(isBm, null, newOpts);

      return sampledBitmap;
  }
  
  
  /**
   * 根据path 获取 bitmap 是否自动旋转至方向
   * 
   * @param path
   * @param isAutoRotate
   * @return
   */
  public static Bitmap decodeBitmap(String path, boolean isAutoRotate) {
      
      // Without auto-rotation this is a plain full-size decode; with it, the EXIF degrees are
      // applied through postRotate and createBitmap.
      if(!isAutoRotate){
          return BitmapFactory.decodeFile(path);
      }
      Bitmap bitmap = BitmapFactory.decodeFile(path);
      int degree = readRotationDegrees(path);
      if (degree != 0) {
          Matrix m = new Matrix();
          m.postRotate(degree);
          bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                  bitmap.getHeight(), m, true);
      }
      return bitmap;
  }
  
  /**
   * Public mutable limits; decodeScaledBitmap reads maxWidth and maxHeight on every call, so
   * assigning them changes every later decode.
   */
  public static int maxWidth = 720;
  public static int maxHeight = 1280;
  public static int maxFileSize = 500;

  /**
   * 根据path 获取 大小小于 maxWidth*maxHeight 的bitmap 是否自动旋转至方向
   * 
   * @param path
   * @param isAutoRotate
   * @return
   */
  public static Bitmap decodeScaledBitmap(String path, boolean isAutoRotate) {
      int targetWidth = maxWidth;// 缩略图大小
      int targetHeight = maxHeight;
      final BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;// 仅解析尺寸
      BitmapFactory.decodeFile(path, options);
      options.inJustDecodeBounds = false;// 解析内容
      final int imageHeight = options.outHeight;
      final int imageWidth = options.outWidth;
      // Ratios are truncated and the smaller becomes the sample size, with 0 replaced by 1.
      // Example: 3000x4000 against 720x1280 gives 4 and 3, so 3; an image smaller than the targets
      // gives 0, hence 1.
      final int heightRatio = imageHeight / targetHeight;
      final int widthRatio = imageWidth / targetWidth;
      int mScale = heightRatio < widthRatio ? heightRatio : widthRatio;
      if (mScale > 0) {
          options.inSampleSize = mScale;
      } else {
          options.inSampleSize = 1;
      }
      Bitmap bitmap = BitmapFactory.decodeFile(path, options);

      if (isAutoRotate) {
          bitmap = rotateBitmap(bitmap, readRotationDegrees(path));
      }
      return bitmap;
  }
  
  /** View 转bitmp */
  static public Bitmap captureView(View view) {
      // Enables the drawing cache with a transparent background and builds it, then creates the
      // returned Bitmap before destroying the cache. The saved flag and color are restored on both
      // the success and the null path. A nonzero previous color forces the old cache to be dropped
      // first.
      final boolean cacheEnabled = view.willNotCacheDrawing();
      view.setWillNotCacheDrawing(false);
      final int color = view.getDrawingCacheBackgroundColor();
      view.setDrawingCacheBackgroundColor(0);
      if (color != 0) {
          view.destroyDrawingCache();
      }
      view.buildDrawingCache();
      final Bitmap cacheBitmap = view.getDrawingCache();
      if (cacheBitmap == null) {
          Log.e("Folder", "failed getViewBitmap(" + view + ")", new RuntimeException());
          view.setWillNotCacheDrawing(cacheEnabled);
          view.setDrawingCacheBackgroundColor(color);
          return null;
      }
      final Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
      view.destroyDrawingCache();
      view.setWillNotCacheDrawing(cacheEnabled);
      view.setDrawingCacheBackgroundColor(color);
      return bitmap;
  }
  
  /**
   * durationUs is in microseconds, and the one-argument getFrameAtTime returns a key frame near
   * that time. A source that cannot be set gives null, and release runs on every path with its own
   * exceptions ignored.
   */
  public static Bitmap extractVideoFrame(String file, long durationUs) {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
          retriever.setDataSource(file);
          return retriever.getFrameAtTime(durationUs);

      } catch (RuntimeException ex) {
          return null;
      } finally {
          try {
              retriever.release();
          } catch (Exception ex) { // release() declares IOException from API 29
          }
      }
  }
  
}
