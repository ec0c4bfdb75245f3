package com.prinofen.materialprocessor.graphicslib.graffiti

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Bitmap helpers of the editor: decode at about a wanted size, crop, save to a file.
 */
class ImageUtils {
    companion object {
        /**
         * Decodes [data] with the largest power-of-two sample size that keeps both sides at least
         * [reqWidth] x [reqHeight]; null when the bytes are no image.
         */
        fun decodeBitmap(data: ByteArray, reqWidth: Int, reqHeight: Int): Bitmap? {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
            var sampleSize = 1
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2
            }
            options.inJustDecodeBounds = false
            options.inSampleSize = sampleSize
            return BitmapFactory.decodeByteArray(data, 0, data.size, options)
        }

        /** The [width] x [height] part at [x], [y]; the source is recycled when [recycle] is set. */
        fun cropBitmap(bitmap: Bitmap, x: Int, y: Int, width: Int, height: Int, recycle: Boolean): Bitmap {
            val cropped = Bitmap.createBitmap(bitmap, x, y, width, height)
            if (recycle && cropped != bitmap) {
                bitmap.recycle()
            }
            return cropped
        }

        /** Writes [bitmap] to [file] at full quality; false when the file cannot be written. */
        fun saveBitmap(bitmap: Bitmap, file: File, format: Bitmap.CompressFormat, recycle: Boolean): Boolean {
            file.parentFile?.mkdirs()
            val saved = try {
                FileOutputStream(file).use { bitmap.compress(format, 100, it) }
            } catch (e: IOException) {
                false
            }
            if (recycle) {
                bitmap.recycle()
            }
            return saved
        }
    }
}
