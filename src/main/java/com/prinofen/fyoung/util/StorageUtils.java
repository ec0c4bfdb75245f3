/*
 * Builds paths under an app folder on external storage and reports its free space. All folder
 * paths are fixed strings computed once, when the class loads, from the external storage root. The
 * path getters check that storage is mounted and create the folder with ensureDirExists, returning
 * an empty string when either step fails; getLogDir instead returns null and creates nothing.
 */
package com.prinofen.fyoung.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**存储工具类
 */
public class StorageUtils {
	/**
	 * Divisor for converting bytes to KB and KB to MB.
	 */
	public final static long KB = 1024L;

	private static String externalRoot = Environment.getExternalStorageDirectory().getPath();
	private final static String appRootDir = externalRoot + "/fyoung";
	private final static String cacheDir = appRootDir + "/cache";
	private final static String cacheImageDir = cacheDir + "/image";
	private final static String logDir = cacheDir + "/log";
	private final static String apksDir = appRootDir + "/apks";
	private static final String imageDir = appRootDir + "/image";

	public static long getAvailableSize() {
		if (isExternalStorageMounted()) {
			File rootFile = Environment.getExternalStorageDirectory();
			StatFs rootStat = new StatFs(rootFile.getPath());
			long blockSize = rootStat.getBlockSize();
			// The result is in KB. The block count is cast to long before multiplying so large
			// volumes do not overflow int; the method returns 0 when storage is not mounted.
			long avail = ((long) rootStat.getAvailableBlocks() * blockSize) / KB;
			return avail;
		}
		return 0;
	}

	public static boolean hasEnoughSpace() {
		// getAvailableSize is in KB, so this needs more than 1024 KB, just over 1 MB.
		return getAvailableSize() > KB;
	}

	public static String getLogDir() {
		// logDir already starts with the external storage root
		return isExternalStorageMounted() ? logDir : null;
	}

	public static String[] getFormattedAvailableSpace() {
		StatFs rootStat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		int mBlockSize = rootStat.getBlockSize();
		// Holds back 4 blocks and passes the size in bytes to formatSize; unlike getAvailableSize,
		// it does not check the mount state first.
		long mFreeBlock = rootStat.getAvailableBlocks() - 4; // keep some space
		long mSpace = mFreeBlock * mBlockSize;
		return formatSize(mSpace);
	}

	/**
	 * Scales at most twice with integer division, so the largest unit is MB. For 5,000,000 bytes
	 * this gives 4,882 KB, then 4 MB, and returns the grouped text, the suffix MB and the plain
	 * number 4; below 1024 the suffix is empty.
	 */
	public static final String[] formatSize(long size) {
		String suffix = "";
		if (size >= KB) {
			suffix = "KB";
			size /= KB;
			if (size >= KB) {
				suffix = "MB";
				size /= KB;
			}
		}

		DecimalFormat formatter = new DecimalFormat();
		formatter.setGroupingSize(3);

		return new String[]{formatter.format(size), suffix, String.valueOf(size)};
	}

	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static String generateImageFileName() {
		// Names have one-second resolution, so two calls in the same second produce the same name.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date now = new Date();
		return dateFormat.format(now) + ".jpg";
	}

	public static String createCacheImagePath() {
		String path = "";
		if (isExternalStorageMounted()) {
			String fileName = generateImageFileName();
			boolean dirExists = ensureDirExists(cacheImageDir);
			if (dirExists) {
				path = cacheImageDir + "/" + fileName;
			}
		}
		return path;
	}

	public static String createImagePath() {
		String path = "";
		if (isExternalStorageMounted()) {
			String fileName = generateImageFileName();
			boolean dirExists = ensureDirExists(imageDir);
			if (dirExists) {
				path = imageDir + "/" + fileName;
			}
		}
		return path;
	}

	public static String buildImageFilePath(String fileName) {
		String path = "";
		if (isExternalStorageMounted()) {
			boolean dirExists = ensureDirExists(imageDir);
			if (dirExists) {
				path = imageDir + "/" + fileName;
			}
		}
		return path;
	}

	/**
	 * create the directory if not exist
	 *
	 * @param dirPath
	 */
	public static boolean ensureDirExists(String dirPath) {
		File file = new File(dirPath);
		return file.exists() ? true : file.mkdirs();
	}

	/**
	 * When the directory exists and clearExists is false, it is left as is and true is returned;
	 * otherwise its contents are deleted before it is recreated with mkdirs.
	 */
	public static boolean recreateDir(String dirPath, boolean clearExists) {
		File file = new File(dirPath);

		boolean dirExists = true;
		if (file.exists()) {
			if (clearExists) {
				deleteRecursively(file);
				dirExists = file.mkdirs();
			}
		} else {
			dirExists = file.mkdirs();
		}
		return dirExists;
	}

	/**
	 * Deletes children first because File.delete cannot remove a non-empty directory; each delete
	 * result is ignored.
	 */
	private static void deleteRecursively(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursively(child);
			}
		}
		file.delete();
	}

	public static String getExternalRoot() {
		return externalRoot;
	}

	public static String getCacheDir() {
		String dirPath = "";
		if (isExternalStorageMounted()) {
			boolean dirExists = ensureDirExists(cacheDir);
			if (dirExists) {
				dirPath = cacheDir;
			}
		}
		return dirPath;
	}

	public static String getImageCacheDir() {
		String dirPath = "";
		if (isExternalStorageMounted()) {
			boolean dirExists = ensureDirExists(cacheImageDir);
			if (dirExists) {
				dirPath = cacheImageDir;
			}
		}
		return dirPath;
	}
}
