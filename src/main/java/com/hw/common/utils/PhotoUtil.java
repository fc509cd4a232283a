/*
 * Starts the system picker, camera or crop screen, each under its own request code so
 * onActivityResult can tell them apart. The camera writes its photo to a fixed file, while the
 * crop returns its bitmap inside the result intent, so the result handler reads each from a
 * different place.
 */
package com.hw.common.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 头像照片工具：相册选图、拍照、裁剪。结果由调用者的onActivityResult处理
 */
public class PhotoUtil {

	/** 相册选图的请求码 */
	public static final int REQUEST_ALBUM = 19;
	/** 拍照的请求码 */
	public static final int REQUEST_CAMERA = 21;
	/** 裁剪的请求码，裁剪后的Bitmap在返回数据的"data"中 */
	public static final int REQUEST_CROP = 23;

	/** 拍照原图的文件名 */
	public static final String ORI_IMG_STRING = "ori_avatar.jpg";

	/**
	 * 照片保存目录
	 */
	public static String getSavePath(Context context) {
		return FileUtils.getSavePath(context, "/sotv/photo/");
	}

	/**
	 * 从相册选图
	 */
	public static void getPhotoFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		start(activity, intent, REQUEST_ALBUM);
	}

	/**
	 * 拍照，原图保存到getSavePath/ORI_IMG_STRING
	 */
	public static void getPhotoFromCamera(Activity activity) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The full-size photo goes to this file and replaces any earlier one with the same name;
		// getSavePath creates the folder first.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getSavePath(activity), ORI_IMG_STRING)));
		start(activity, intent, REQUEST_CAMERA);
	}

	/**
	 * 裁剪图片为正方形，返回Bitmap
	 */
	public static void getCropImageIntent(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// Requests a 1:1 crop scaled to 200×200 pixels, and "return-data" asks for the bitmap
		// itself in the result intent rather than a file.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("return-data", true);
		start(activity, intent, REQUEST_CROP);
	}

	private static void start(Activity activity, Intent intent, int requestCode) {
		try {
			// Without an app that handles the intent, startActivityForResult throws
			// ActivityNotFoundException; it is caught here and shown as a toast.
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShortToast(activity, "没有可用的应用");
		}
	}
}
