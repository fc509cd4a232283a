/*
 * Each construction runs one share: it picks a text by type, attaches the launcher icon as the
 * image, posts to the given platform and reports the outcome by toast from the callback. The
 * activity is kept in a field so the callback can show that toast.
 */
package com.hw.common.share;

import android.app.Activity;

import com.hw.common.utils.ToastUtils;
import com.hw.sotv.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

/**
 * 分享（友盟）。创建即把对应类型的内容分享到指定平台，结果以提示告诉用户
 */
public class Umeng {

	/** 分享服务的描述符 */
	public static final String DESCRIPTOR = "com.umeng.share";

	/** 类型0：推荐本应用 */
	public static final int TYPE_APP = 0;
	/** 类型1：推荐停车服务 */
	public static final int TYPE_PARKING = 1;

	private static final String[] SHARE_CONTENTS = {
			"推荐一款车主服务应用：违章与驾驶证积分查询、停车场查找与预约、周边设施导航、天气，一个应用全搞定！",
			"找停车场、预约车位、在线缴费，用手机就能搞定，快来试试吧！" };

	private final Activity activity;
	private final UMSocialService mController;

	/**
	 * @param activity 发起分享的界面
	 * @param type     分享内容的类型：TYPE_APP或TYPE_PARKING
	 * @param media    分享到的平台
	 */
	public Umeng(Activity activity, int type, SHARE_MEDIA media) {
		this.activity = activity;
		mController = UMServiceFactory.getUMSocialService(DESCRIPTOR);
		// Any type other than TYPE_PARKING, including unknown values, falls back to the app text,
		// so the index stays inside SHARE_CONTENTS.
		int index = (type == TYPE_PARKING) ? TYPE_PARKING : TYPE_APP;
		mController.setShareContent(SHARE_CONTENTS[index]);
		mController.setShareMedia(new UMImage(activity, R.drawable.ic_launcher));
		// The share starts here in the constructor, so creating an instance is the action itself
		// and nothing needs to be called later.
		mController.postShare(activity, media, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as success; every other code shows the failure toast.
				if (eCode == 200) {
					ToastUtils.showShortToast(Umeng.this.activity, "分享成功");
				} else {
					ToastUtils.showShortToast(Umeng.this.activity, "分享失败");
				}
			}
		});
	}
}
