/* Stand-in for Umeng share's UMSocialService: there is no share platform, so it records the platform of each
 * share. setShareContent / setShareMedia (the text and picture of the next share) are not kept; postShare
 * records a share to the platform and tells the listener onStart, then onComplete with code 200, on the main
 * looper. */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** One share as it would have been posted. */
	public static final class Share {
		public final SHARE_MEDIA platform;

		Share(SHARE_MEDIA platform) {
			this.platform = platform;
		}
	}

	private final SocializeEntity entity = new SocializeEntity();
	private final List<Share> shares = new ArrayList<Share>();

	UMSocialService() {
	}

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage image) {
	}

	/** Records the share to the platform. */
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		synchronized (this) {
			shares.add(new Share(platform));
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(platform, 200, entity);
			}
		});
	}

	/** The shares posted so far, oldest first (read by tests). */
	public synchronized List<Share> getShares() {
		return new ArrayList<Share>(shares);
	}
}
