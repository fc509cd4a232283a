/*
 * Screen for the signed-in user's personal area: it splits the screen height among three regions
 * in fixed proportions, shows the avatar from the URL saved under the "PICS" preference (or a
 * bundled default), and reads the licence-binding cache row for the current phone number. Clicks
 * open other activities, show a share popup, or open NoticeDialogs for avatar change, logout and
 * exit. Each dialog gets an offset that a pre-draw listener computes from the bottom region's
 * measured height. A new avatar goes from album or camera through cropping in onActivityResult, is
 * base64-encoded in uploadAvatar, and ChangeAvatarTask uploads it, then saves and shows the
 * returned URL.
 */
package com.hw.sotv.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.constants.Constants;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.share.Umeng;
import com.hw.common.utils.FileUtils;
import com.hw.common.utils.ImageTools;
import com.hw.common.utils.LocalUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PhotoUtil;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.TextStyleUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.IrregularImageView;
import com.hw.common.view.widget.NoticeDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.AnimateFirstDisplayListener;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.entity.LicenceBindingCacheEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * functions:  个人中心：头像、账号及各项管理入口
 */
public class PersonalCenterActivity2 extends BaseBackActivity {

	// 初始化View
	@ViewInject(R.id.exit_relativelayout)
	private RelativeLayout exit_relativelayout;
	@ViewInject(R.id.back_button)
	private Button back_button;
	@ViewInject(R.id.avatar_round_angle_imageview)
	private IrregularImageView avatar_round_angle_imageview;
	@ViewInject(R.id.avatar_progressbar)
	private ProgressBar avatar_progressbar;
	@ViewInject(R.id.collect_linearlayout)
	private LinearLayout collect_linearlayout;
	@ViewInject(R.id.my_group_purchase_linearlayout)
	private LinearLayout my_group_purchase_linearlayout;
	@ViewInject(R.id.credit_linearlayout)
	private LinearLayout credit_linearlayout;
	@ViewInject(R.id.leave_message_linearlayout)
	private LinearLayout leave_message_linearlayout;
	@ViewInject(R.id.share_linearlayout)
	private LinearLayout share_linearlayout;
	@ViewInject(R.id.set_linearlayout)
	private LinearLayout set_linearlayout;

	@ViewInject(R.id.drive_licence_manager_linearlayout)
	private LinearLayout drive_licence_manager_linearlayout;
	@ViewInject(R.id.car_info_manager_linearLayout)
	private LinearLayout car_info_manager_linearLayout;

	@ViewInject(R.id.exit_linearlayout)
	private LinearLayout exit_linearlayout;
	@ViewInject(R.id.login_linearlayout)
	private LinearLayout login_linearlayout;

	// 按屏幕高度比例分配的三个区域
	@ViewInject(R.id.title_bar_layout)
	private RelativeLayout title_bar_layout;
	@ViewInject(R.id.center_linearlayout)
	private LinearLayout center_linearlayout;
	@ViewInject(R.id.bottom_linearlayout)
	private LinearLayout bottom_linearlayout;

	/**
	 * Image options shared by the initial avatar load and the post-upload refresh; the default
	 * avatar covers an empty URI, loading and failure, and RoundedBitmapDisplayer(0) uses a zero
	 * corner radius.
	 */
	public DisplayImageOptions personalOptions;

	/**
	 * Set by ChangeAvatarTask.doInBackground when the server returns code "0"; read in
	 * onPostExecute, which AsyncTask runs after the background work.
	 */
	private String avatarUrlString;

	/**
	 * First LicenceBindingCacheEntity row whose phonenumber equals the cached phone number, or
	 * null when none matches.
	 */
	private LicenceBindingCacheEntity violatedLicenceBindingCacheEntity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData writes into views that
		// ViewUtils.inject fills in during initView.
		initView();
		initData();
		initListener();
	}

	// 1. 初始化视图
	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_personal_center2, null);
		setContentView(rootView);
		ViewUtils.inject(this);
		// Runs after ViewUtils.inject, because it reads the injected layout fields and their
		// LayoutParams; before injection they are null.
		initAllViewLocation();
		int[] location = new int[2];
		drive_licence_manager_linearlayout.getLocationOnScreen(location);
	}

	// 重新分配视图比例
	private void initAllViewLocation() {
		// Heights split in the ratio 345 : 155 : 740 out of 1240; with a second getScreen value of
		// 1920, title = 534, center = 240 and bottom = 1145, as setHeight truncates 534.19 and
		// 1145.8.
		int screenHeight = LocalUtils.getScreen(this)[1];
		float viewGroupHeight = 345f;
		float mask_vHeight = viewGroupHeight + 155f + 740f;
		float fscreenHeight = Float.valueOf(screenHeight);
		float title_bar_layoutHeight = viewGroupHeight / mask_vHeight * fscreenHeight;
		float centerHeight = 155f / mask_vHeight * fscreenHeight;
		float bottom_linearlayoutHeight = 740f / mask_vHeight * fscreenHeight;
		setHeight(title_bar_layout, title_bar_layoutHeight);
		setHeight(center_linearlayout, centerHeight);
		setHeight(bottom_linearlayout, bottom_linearlayoutHeight);

		// 此段代码用来获取view的高度
		ViewTreeObserver viewTreeObserver = bottom_linearlayout.getViewTreeObserver();
		// Measured heights exist only after layout, so the offset is computed just before drawing;
		// returning true lets the draw go on, and since the listener stays registered, offSet is
		// recomputed before each draw.
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				int defaultOffSet = 20;
				// Integer division happens before multiplying: with a first getScreen value of
				// 1080, 1080 / 5 = 216, times 3 = 648, plus 20 = 668.
				int dialogHeight = LocalUtils.getScreen(context)[0] / 5 * 3 + defaultOffSet;
				int bottom_linearlayout_height = bottom_linearlayout.getMeasuredHeight();
				// With bottom height 1145 and dialogHeight 668, offSet = 1145 - 668 - 20 = 457;
				// the dialogs receive this value through setOffSet.
				offSet = bottom_linearlayout_height - dialogHeight - defaultOffSet;
				return true;
			}
		});

	}
	/**
	 * Stays 0, the field default, until the first pre-draw pass, so a dialog opened earlier would
	 * get an offset of zero.
	 */
	private int offSet;

	/**
	 * The cast needs the view's parent to be a LinearLayout, or it throws ClassCastException; the
	 * float height is truncated toward zero.
	 */
	public void setHeight(View view, float h) {
		LinearLayout.LayoutParams lp;
		lp = (LinearLayout.LayoutParams) view.getLayoutParams();
		lp.height = (int) h;
		view.setLayoutParams(lp);
	}

	// 2. 初始化数据
	@Override
	public void initData() {
		try {
			personalOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_personal_center_avatar)
					.showImageOnFail(R.drawable.default_personal_center_avatar).showImageOnLoading(R.drawable.default_personal_center_avatar).cacheInMemory(true)
					.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();

			// 全局的preference中有“PICS”的话用它
			if (!StringUtils.isBlank(PreferencesUtils.getString(application, "PICS"))) {
				// Any non-blank "PICS" value is handed to ImageLoader as the URL; the blank check
				// and the "" default keep a missing key out of the loader.
				ImageLoader.getInstance().displayImage(PreferencesUtils.getString(application, "PICS", ""), avatar_round_angle_imageview, personalOptions,
						new AnimateFirstDisplayListener(false));
			} else {
				// 用默认的代替
				Resources res = getResources();
				// Fallback for no saved avatar: the bundled default image goes through the same
				// zero-radius rounding and is set as the view background instead of going through
				// ImageLoader.
				Bitmap bmp = ImageTools.getRoundedCornerBitmap(BitmapFactory.decodeResource(res, FileUtils.getPic("default_personal_center_avatar")), 0);
				avatar_round_angle_imageview.setBackgroundDrawable(ImageTools.bitmapToDrawable(bmp));
			}

			// 初始化违章信息
			violatedLicenceBindingCacheEntity = dbUtils.findFirst(Selector.from(LicenceBindingCacheEntity.class).where("phonenumber", "=",
					CacheBean.getInstance(application).getPhoneNumString()));

		} catch (DbException e) {
			// Only the database lookup declares DbException, so on failure the avatar set-up above
			// has already run and the entity field stays null.
			e.printStackTrace();
		}

	}

	// 3. 触发事件
	@Override
	public void initListener() {

	}

	@Override
	protected void onResume() {
		// Redraws the avatar view each time the screen returns to the foreground.
		avatar_round_angle_imageview.invalidate();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@OnClick({ R.id.back_button, R.id.avatar_round_angle_imageview, R.id.login_linearlayout, R.id.collect_linearlayout, R.id.exit_linearlayout, R.id.share_linearlayout,
			R.id.set_linearlayout, R.id.car_info_manager_linearLayout, R.id.drive_licence_manager_linearlayout, R.id.my_group_purchase_linearlayout,
			R.id.leave_message_linearlayout, R.id.credit_linearlayout })
	private void personalCenterOnClick(View view) {

		// One Intent is reused by the cases that call setClass; the leave-message case builds its
		// own.
		Intent intent = new Intent();
		switch (view.getId()) {
		// 返回键
		case R.id.back_button:
			finish();
			break;

		// 更换头像
		case R.id.avatar_round_angle_imageview:
			// The dialog's OK button ("相 册") opens the album picker and its cancel button ("拍 照")
			// opens the camera; either way the result comes back through onActivityResult.
			final NoticeDialog avatarDialog = new NoticeDialog(PersonalCenterActivity2.this, R.style.CustomDialog);
			avatarDialog.setShadeView(bottom_linearlayout);
			avatarDialog.setDialog(NoticeDialog.DialogType.PHOTO, "更换头像", "请选择更换头像的方式...", "相 册", "拍 照", new NoticeDialog.NoticeDialogOnClickListener() {
				@Override
				public void btnOKOnClick() {
					avatarDialog.cancel();
					PhotoUtil.getPhotoFromAlbum(PersonalCenterActivity2.this);
				}

				@Override
				public void btnCancelOnClick() {
					avatarDialog.cancel();
					PhotoUtil.getPhotoFromCamera(PersonalCenterActivity2.this);
				}

			});
			
			avatarDialog.setOffSet(offSet);
			avatarDialog.show();
			break;

		// 跳转到我的团购
		case R.id.my_group_purchase_linearlayout:
			// Group purchases open only when CacheBean reports a login; otherwise a short toast
			// asks the user to log in.
			if (CacheBean.getInstance(application).isLoginYet()) {
				intent.setClass(PersonalCenterActivity2.this, MyPurchaseListActivity.class);
				startActivity(intent);
			} else {
				ToastUtils.showShortToast(PersonalCenterActivity2.this, "您尚未登录，请先登录");
			}
			break;

		// 收藏的爱车商家
		case R.id.collect_linearlayout:
			intent.setClass(PersonalCenterActivity2.this, MyStoreListActivity.class);
			startActivity(intent);
			break;

		// 车辆资料管理
		case R.id.car_info_manager_linearLayout:
			intent.setClass(PersonalCenterActivity2.this, CarInfoManageActivity.class);
			startActivity(intent);
			break;
		// 行驶证管理
		case R.id.drive_licence_manager_linearlayout:
			intent.setClass(PersonalCenterActivity2.this, DriveLicenceActivity.class);
			startActivity(intent);
			break;
		// 信用管理
		case R.id.credit_linearlayout:
			showNoDevTip();
			break;
		// 留言咨询
		case R.id.leave_message_linearlayout:
			Intent mIntent = new Intent(PersonalCenterActivity2.this, LeaveMessageActivity.class);
			startActivity(mIntent);
			break;
		// 点击分享
		case R.id.share_linearlayout:
			initPopWindow();
			break;
		// 设置
		case R.id.set_linearlayout:
			intent.setClass(PersonalCenterActivity2.this, SettingActivity.class);
			startActivity(intent);
			break;
		// 登录注销
		case R.id.login_linearlayout:
			// 加入自定义dialog logout
			final NoticeDialog logoutDialog = new NoticeDialog(PersonalCenterActivity2.this, R.style.CustomDialog);
			logoutDialog.setShadeView(bottom_linearlayout);
			logoutDialog.setDialog(NoticeDialog.DialogType.LOGOUT, "账号注销", "是否确定注销？", "Yes", "No", new NoticeDialog.NoticeDialogOnClickListener() {
				@Override
				public void btnOKOnClick() {
					// Clears the cached session before finishing, and RESULT_OK tells the calling
					// activity that the user logged out.
					CacheBean.getInstance(PersonalCenterActivity2.this).clear();
					logoutDialog.cancel();
					setResult(Activity.RESULT_OK);
					finish();
				}

				@Override
				public void btnCancelOnClick() {
					logoutDialog.cancel();
				}

			});
			logoutDialog.setOffSet(offSet);
			logoutDialog.show();
			break;
		// 退出
		case R.id.exit_linearlayout:
			// 加入自定义dialog
			final NoticeDialog exitDialog = new NoticeDialog(PersonalCenterActivity2.this, R.style.CustomDialog);
			exitDialog.setShadeView(bottom_linearlayout);
			exitDialog.setDialog(NoticeDialog.DialogType.EXIT, "账号退出", "是否确定退出账号？", "Yes", "No", new NoticeDialog.NoticeDialogOnClickListener() {
				@Override
				public void btnOKOnClick() {
					exitDialog.cancel();
					// Exits through BaseActivity.exit rather than finish, so more than this screen
					// is affected.
					BaseActivity.exit();
				}

				@Override
				public void btnCancelOnClick() {
					exitDialog.cancel();
				}

			});
			exitDialog.setOffSet(offSet);
			exitDialog.show();
			break;
		}// end switch

	}

	/** 初始化分享弹窗列表的数据 */
	public void initPopWindowData(ListView time_listview, PopupWindow popupWindow) {
		// Rows pair shareArrs[i] with shareArrsIcons[i] by index, so shareArrsIcons must be at
		// least as long as shareArrs or the loop throws ArrayIndexOutOfBoundsException.
		List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < Constants.shareArrs.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("ic", Constants.shareArrsIcons[i]);
			map.put("lable", Constants.shareArrs[i]);
			listData.add(map);
		}
		// The "ic" and "lable" keys must match the from-array exactly for the icon and label to
		// reach the row's image and text views.
		SimpleAdapter mSimpleAdapter = new SimpleAdapter(PersonalCenterActivity2.this, listData, R.layout.item_share_popupwindow_listview, new String[] { "ic",
				"lable" }, new int[] { R.id.item_listview_imageview, R.id.item_listview_textview });
		time_listview.setAdapter(mSimpleAdapter);
	}

	/**
	 * Replaced with a new window on each initPopWindow call; the item-click and dismiss listeners
	 * use whichever instance is current.
	 */
	private PopupWindow popupWindow;

	/**
	 * Bottom-region alpha: alphaShade dims it while the share popup shows, and the dismiss
	 * listener restores alphaLight.
	 */
	private float alphaLight = 1f;
	private float alphaShade = 0.1f;

	/** 初始化并显示分享弹窗 */
	private void initPopWindow() {
		View layout = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.big_data_popupwindow, null);
		int screenWidth = LocalUtils.getScreen(this)[0];
		float fscreenWidth = Float.valueOf(screenWidth);
		// Focusable square popup half the screen width on each side; for a width of 1080 it is 540
		// by 540 and is shown 270 px left of the share row.
		popupWindow = new PopupWindow(layout, screenWidth / 2, screenWidth / 2, true);
		ListView time_listview = (ListView) layout.findViewById(R.id.time_listview);
		initPopWindowData(time_listview, popupWindow);
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		LinearLayout ll = (LinearLayout) mLayoutInflater.inflate(R.layout.item_share_popupwindow_listview, null);
		TextView item_listview_textview = (TextView) ll.findViewById(R.id.item_listview_textview);
		int item_listview_textview_width = (int) (fscreenWidth / 2);
		float px2dipItemTextWidth = TextStyleUtils.px2dip(this, item_listview_textview_width);
		// Text size is half the screen width in dip divided by 12, truncated to an int.
		item_listview_textview.setTextSize((int) (px2dipItemTextWidth / 12f));

		time_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 each start a share with a different SHARE_MEDIA target; other
				// positions share nothing but still toggle the popup below.
				switch (position) {
				case 0:
					new Umeng(PersonalCenterActivity2.this, 0, SHARE_MEDIA.QQ);
					break;
				case 1:
					new Umeng(PersonalCenterActivity2.this, 0, SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case 2:
					new Umeng(PersonalCenterActivity2.this, 0, SHARE_MEDIA.QZONE);
					break;
				default:
					break;
				}
				// The popup is showing while an item is clicked, so this branch dismisses it, and
				// onDismiss then restores the bottom region's alpha.
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				} else {
					popupWindow.showAsDropDown(share_linearlayout, -(screenWidth / 4), 10);
					bottom_linearlayout.setAlpha(alphaShade);
				}
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				bottom_linearlayout.setAlpha(alphaLight);
			}

		});

		// Setting a background drawable together with outside-touchable lets a tap outside the
		// popup dismiss it, which also brings back full alpha.
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_share_pwindow));
		popupWindow.setOutsideTouchable(true);
		// A window built in this call is not showing yet, so the else branch shows it below the
		// share row and dims the bottom region.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAsDropDown(share_linearlayout, -(screenWidth / 4), 10);
			bottom_linearlayout.setAlpha(alphaShade);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled, so a cancelled picker, camera or crop leaves the
		// avatar unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PhotoUtil.REQUEST_ALBUM:
				// 调用图像剪辑程序去修剪返回的图片
				PhotoUtil.getCropImageIntent(this, data.getData());
				break;
			case PhotoUtil.REQUEST_CAMERA:
				// After a camera capture the photo is read back from the file named ORI_IMG_STRING
				// under PhotoUtil.getSavePath and passed to the cropper.
				PhotoUtil.getCropImageIntent(this, Uri.fromFile(new File(PhotoUtil.getSavePath(this), PhotoUtil.ORI_IMG_STRING)));
				break;
			case PhotoUtil.REQUEST_CROP:
				// 调用图像剪辑程序后,返回的数据
				if (data != null) {
					// A crop result with null data is skipped, so no upload starts.
					uploadAvatar(data);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}

	};

	private void uploadAvatar(final Intent intent) {
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			// 取得剪裁后的图片
			Bitmap photo = bundle.getParcelable("data");
			// 将 bitmap 转换为 base64 格式的字符串
			String avatarBase64Stirng = ImageTools.bytesTobase64(ImageTools.bitmapToBytes(photo));
			// The bitmap is recycled once encoded, since only the base64 string goes on to the
			// upload task.
			photo.recycle();
			new ChangeAvatarTask(avatarBase64Stirng).execute((Void) null);
		}
		return;
	}

	/**
	 * Change Avatar
	 */
	private class ChangeAvatarTask extends AsyncTask<Void, Void, String> {

		/**
		 * Serialized JSON built in onPreExecute on the UI thread and sent in doInBackground; it
		 * stays null if building it throws.
		 */
		private String requestString;
		private String avatarBase64String;

		public ChangeAvatarTask(String avatarBase64String) {
			this.avatarBase64String = avatarBase64String;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Shows the progress bar, then builds a MODIFYUSER request for the CLIENTSERVICE
				// service that carries the cached phone number and session id, the base64 image
				// and the type "jpg", wrapped with an empty RouteBean into an EsbBean.
				avatar_progressbar.setVisibility(View.VISIBLE);
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("CLIENTSERVICE", "MODIFYUSER");
				rootBean.setMOBILENO(CacheBean.getInstance(context).getPhoneNumString());
				rootBean.setSESSIONID(CacheBean.getInstance(context).getSessionIDString());
				rootBean.setPICSINFO(avatarBase64String);
				rootBean.setPICSTYPE("jpg");
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String resultText;
			String tempsString;

			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			tempsString = null;
			try {
				// The JSON goes in parameter "in0" to the web service method "execute"; a thrown
				// call leaves tempsString null for the check below.
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/hn12580webservice",
						"http://service.server.wap.customization.csp.example", "execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!WebServiceUtil.isExceptionGoingOn(context, tempsString)) {
					// 将反馈过后的字符串转化成json对象.
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					// The reply holds a RESULT object with RESULT_CODE and RESULT_DESC; code "0"
					// means success, and the new URL is ROOT.PICS, while any other code returns
					// RESULT_DESC as the toast text.
					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
						avatarUrlString = rootMap.get("PICS").toString();
					} else {
						return resultDesc;
					}
					LogUtils.print(1, map.toString());
					resultText = "获取信息成功";
				} else {
					resultText = "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				resultText = "当前网络异常";
			}
			// "获取信息成功" acts as the success marker that onPostExecute compares against; any other
			// string is shown to the user as-is.
			return resultText;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(context, result);
			} else {
				// Saves the URL under "PICS" so initData loads this avatar on later visits, then
				// displays it with the progress bar passed to the display listener.
				PreferencesUtils.putString(application, "PICS", avatarUrlString);
				ImageLoader.getInstance().displayImage(avatarUrlString, avatar_round_angle_imageview, personalOptions,
						new AnimateFirstDisplayListener(avatar_progressbar, true));
			}

		}

	}

}
