/*
 * Keeps one shared copy of the signed-in user's session ID, phone number, hashed password and VIP
 * flag, plus in-memory download and last-chat state. getInstance builds it from the application
 * context and loads the four login fields from preferences; getCacheBean reuses it, or builds it
 * from the application singleton. Only the constructor reads preferences and only clear writes
 * them. Values given to the setters therefore live in memory alone and are lost once the instance
 * is rebuilt, unless they are also saved to preferences.
 */
package com.hw.common.constants;

import android.content.Context;

import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.sotv.base.IApplication;

/**
 * 进程内唯一的登录状态缓存。首次取得时从首选项（SESSIONID、MOBILENO、PASSWORD、ISVIP）读入，
 * 所以重启后仍保持登录
 */
public class CacheBean {

	private static CacheBean cacheBean;

	private Context context;
	/** 是否已登录 */
	private boolean loginYet;
	private String sessionIDString;
	private String phoneNumString;
	/** MD5后的密码 */
	private String phonePwdString;
	/** "1"为VIP，"0"为普通用户 */
	private String isVipsString = "0";
	/** 是否正在下载新版本 */
	private boolean download;
	private String downloadUrl;
	/** 最近一次聊天对象的绑定ID */
	private String theLastBindId;

	private CacheBean(Context context) {
		this.context = context;
		if (context != null) {
			sessionIDString = PreferencesUtils.getString(context, "SESSIONID");
			phoneNumString = PreferencesUtils.getString(context, "MOBILENO");
			phonePwdString = PreferencesUtils.getString(context, "PASSWORD");
			isVipsString = PreferencesUtils.getString(context, "ISVIP");
			// Login state is derived, not stored: any non-blank saved session ID means logged in,
			// while null, "" or "  " means not.
			loginYet = !StringUtils.isBlank(sessionIDString);
		}
	}

	/**
	 * 取得缓存（每个应用一个实例）
	 */
	public static synchronized CacheBean getInstance(Context context) {
		// The application context lives as long as the process, so the cached instance keeps no
		// activity alive; the given context is used only when getApplicationContext returns null.
		Context appContext = context == null ? null : context.getApplicationContext();
		if (appContext == null) {
			appContext = context;
		}
		// A null context never replaces an existing instance. When none exists, a null context
		// creates one whose login fields stay null and which never reads or writes preferences.
		if (cacheBean == null || (appContext != null && cacheBean.context != appContext)) {
			cacheBean = new CacheBean(appContext);
		}
		return cacheBean;
	}

	/**
	 * 取得缓存（不带Context）
	 */
	public static synchronized CacheBean getCacheBean() {
		if (cacheBean == null) {
			return getInstance(IApplication.getInstance());
		}
		return cacheBean;
	}

	/**
	 * 注销：清空登录信息及首选项中保存的登录数据
	 */
	public synchronized void clear() {
		// Memory is reset whether or not the preference writes succeed, and the extra "PICS" key
		// is emptied too. Afterwards the keys read back as "", which is blank, so a rebuilt
		// instance also starts logged out.
		loginYet = false;
		sessionIDString = "";
		phoneNumString = "";
		phonePwdString = "";
		isVipsString = "0";
		if (context != null) {
			PreferencesUtils.putString(context, "SESSIONID", "");
			PreferencesUtils.putString(context, "MOBILENO", "");
			PreferencesUtils.putString(context, "PASSWORD", "");
			PreferencesUtils.putString(context, "ISVIP", "");
			PreferencesUtils.putString(context, "PICS", "");
		}
	}

	public boolean isLoginYet() {
		return loginYet;
	}

	public void setLoginYet(boolean loginYet) {
		this.loginYet = loginYet;
	}

	public String getSessionIDString() {
		return sessionIDString;
	}

	public void setSessionIDString(String sessionIDString) {
		this.sessionIDString = sessionIDString;
	}

	public String getPhoneNumString() {
		return phoneNumString;
	}

	public void setPhoneNumString(String phoneNumString) {
		this.phoneNumString = phoneNumString;
	}

	public String getPhonePwdString() {
		return phonePwdString;
	}

	public void setPhonePwdString(String phonePwdString) {
		this.phonePwdString = phonePwdString;
	}

	/**
	 * 是否VIP，从不返回null（默认"0"）
	 */
	public String getIsVipsString() {
		return StringUtils.isBlank(isVipsString) ? "0" : isVipsString;
	}

	public void setIsVipsString(String isVipsString) {
		this.isVipsString = isVipsString;
	}

	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setTheLastBindId(String theLastBindId) {
		this.theLastBindId = theLastBindId;
	}
}
