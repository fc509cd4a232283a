/*
 * Fixed UI data: labels with parallel drawable icons for two share menus, and HTML text for the
 * about dialog.
 */
package com.hw.common.constants;

import com.hw.sotv.R;

/**
 * 常量
 */
public class Constants {

	/** 个人中心分享列表：顺序对应QQ、微信朋友圈、QQ空间 */
	public static final String[] shareArrs = { "QQ好友", "微信朋友圈", "QQ空间" };
	/**
	 * Parallel to shareArrs: the icon at index i belongs to the label at index i, so both arrays
	 * must change together.
	 */
	public static final int[] shareArrsIcons = { R.drawable.ic_share_to_qq, R.drawable.umeng_socialize_wxcircle,
			R.drawable.umeng_socialize_qzone_on };

	/** 停车场详情分享列表：顺序对应微信好友、QQ好友 */
	public static final String[] p_shareArrs = { "微信好友", "QQ好友" };
	/**
	 * Parallel to p_shareArrs in the same way.
	 */
	public static final int[] p_shareArrsIcons = { R.drawable.ic_share_to_winxin, R.drawable.ic_share_to_qq };

	/** “关于”对话框的内容（HTML） */
	public static final String dlg_about = "<p>本软件为车主提供一站式服务：违章与驾驶证积分查询、车辆与驾驶证绑定、"
			+ "停车场查找、预约与支付、周边设施与路线导航、天气、公告及微购等。</p>"
			+ "<p>如有问题或建议，请在“意见反馈”或“留言”中告诉我们。</p>";
}
