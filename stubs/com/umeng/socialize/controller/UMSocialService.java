/* Stand-in for Umeng share's UMSocialService: there is no share platform, so it records what would be shared.
 * setShareContent / setShareMedia set the text and picture of the next share; postShare records a share of
 * them to the platform and tells the listener (when not null) onStart, then onComplete with code 200, on the
 * main looper; openShare (the platform choice panel) shows nothing and only counts the call. */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMSocialService {

	/** Code given to SnsPostListener.onComplete for a share made. */
	public static final int SHARE_SUCCEEDED = 200;

	/** One share as it would have been posted. */
	public static final class Share {
		public final SHARE_MEDIA platform;
		public final String content;
		public final UMImage image;

		Share(SHARE_MEDIA platform, String content, UMImage image) {
			this.platform = platform;
			this.content = content;
			this.image = image;
		}
	}

	private final SocializeEntity entity;
	private String shareContent;
	private UMImage shareImage;
	private final List<Share> shares = new ArrayList<Share>();
	private int openShareCount;

	UMSocialService(String descriptor) {
		this.entity = new SocializeEntity(descriptor);
	}

	public SocializeEntity getEntity() {
		return entity;
	}

	public synchronized void setShareContent(String content) {
		shareContent = content;
	}

	public synchronized void setShareMedia(UMImage image) {
		shareImage = image;
	}

	/** Shows nothing (no platform panel). */
	public synchronized void openShare(Activity activity, boolean forceShowPanel) {
		openShareCount++;
	}

	/** Records the share of the current text and picture to the platform. */
	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		synchronized (this) {
			shares.add(new Share(platform, shareContent, shareImage));
		}
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
					listener.onComplete(platform, SHARE_SUCCEEDED, entity);
				}
			});
		}
	}

	// ---- stand-in read-back ----

	public synchronized String getShareContent() {
		return shareContent;
	}

	public synchronized UMImage getShareImage() {
		return shareImage;
	}

	/** The shares posted so far, oldest first. */
	public synchronized List<Share> getShares() {
		return Collections.unmodifiableList(new ArrayList<Share>(shares));
	}

	public synchronized int getOpenShareCount() {
		return openShareCount;
	}
}
