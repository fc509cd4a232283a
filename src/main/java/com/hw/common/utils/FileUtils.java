/*
 * Path, lookup, delete and size helpers for files. getSavePath creates its folders before
 * returning. Deleting and sizing walk a folder tree recursively, handling children before the
 * folder itself.
 */
package com.hw.common.utils;

import android.content.Context;
import android.os.Environment;

import com.hw.sotv.base.IApplication;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 保存目录：外部存储中应用的目录（不可用时为内部存储）加上subDir，以"/"结尾；目录不存在时创建
	 * 
	 * @param subDir 如"/sotv/"、"/sotv/welcome/"
	 */
	public static String getSavePath(Context context, String subDir) {
		File root = null;
		// External storage is used only when it is mounted; getExternalFilesDir can still return
		// null, and internal storage is used then.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			root = context.getExternalFilesDir(null);
		}
		if (root == null) {
			root = context.getFilesDir();
		}
		String path = root.getAbsolutePath();
		if (subDir != null) {
			// A slash is inserted only when subDir lacks one; for example, root "/r" with "sotv"
			// or with "/sotv/" gives "/r/sotv/".
			path = path + (subDir.startsWith("/") ? "" : "/") + subDir;
		}
		if (!path.endsWith("/")) {
			path = path + "/";
		}
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return path;
	}

	/**
	 * 按名称取drawable资源id，不存在时返回-1
	 */
	public static int getPic(String drawableName) {
		Context context = IApplication.getInstance();
		if (context == null || drawableName == null) {
			return -1;
		}
		int id = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
		// getIdentifier returns 0 for an unknown name, which is mapped to -1 here, so callers test
		// for -1.
		return id == 0 ? -1 : id;
	}

	/**
	 * 文件是否存在
	 */
	public static boolean isFileExist(String filePath) {
		if (StringUtils.isBlank(filePath)) {
			return false;
		}
		File file = new File(filePath);
		// A directory at the path counts as not existing.
		return file.exists() && file.isFile();
	}

	/**
	 * 删除文件或整个文件夹（包括文件夹本身）
	 */
	public static boolean deleteFile(String path) {
		if (StringUtils.isBlank(path)) {
			// A blank path counts as nothing to delete, so it reports success.
			return true;
		}
		return deleteRecursively(new File(path));
	}

	private static boolean deleteRecursively(File file) {
		if (!file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					// Children are deleted first because a folder can be deleted only when empty.
					// Their results are not checked, so the return value is the outcome of
					// deleting this file or folder alone.
					deleteRecursively(child);
				}
			}
		}
		return file.delete();
	}

	/**
	 * 删除文件夹下的所有文件，保留各级文件夹
	 */
	public static void deleteAllWithoutDirectory(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isFile()) {
			// Only files are removed; the folders are walked but kept at every level.
			file.delete();
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteAllWithoutDirectory(child);
			}
		}
	}

	/**
	 * 文件或文件夹的大小，格式化为B、KB、MB、GB，空时为"0B"
	 */
	public static String getAutoFileOrFilesSize(String filePath) {
		long size = 0;
		if (!StringUtils.isBlank(filePath)) {
			size = getSize(new File(filePath));
		}
		return formatFileSize(size);
	}

	/**
	 * Sizes are summed file by file through every subfolder; a missing path counts as 0.
	 */
	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getSize(child);
			}
		}
		return size;
	}

	private static String formatFileSize(long size) {
		if (size == 0) {
			return "0B";
		}
		DecimalFormat df = new DecimalFormat("#.00");
		// Units step by 1024, with two decimals: 500 gives "500B", 1536 gives "1.50KB" and 1048576
		// gives "1.00MB".
		if (size < 1024) {
			return size + "B";
		} else if (size < 1048576) {
			return df.format((double) size / 1024) + "KB";
		} else if (size < 1073741824) {
			return df.format((double) size / 1048576) + "MB";
		} else {
			return df.format((double) size / 1073741824) + "GB";
		}
	}
}
