/*
 * Settings screen that shows the size of the on-disk cache and can clear it, switches push
 * delivery through JPush on or off, and opens password change, feedback, a version check and an
 * about dialog. onCreate runs initView, initData and initListener in that order, so the push
 * checkbox is set from the stored flag before its listener is attached. onResume and
 * DeleteFileTask.onPostExecute use the same rule for showing the cache size. DeleteFileTask shows
 * and hides the single toast and toastView built in initView through customToastControl.
 */
package com.hw.sotv.settings.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.hw.common.constants.Constants;
import com.hw.common.utils.FileUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.UpgradeUtil;
import com.hw.common.view.widget.NoticeDialog;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.base.BaseBackActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/***
 * 设置页面
 */
public class SettingActivity extends BaseBackActivity implements CompoundButton.OnCheckedChangeListener{
	@ViewInject(R.id.head_back_imageview)
	private ImageView head_back_imageview;
	@ViewInject(R.id.head_title_textview)
	private TextView head_title_textview;
	@ViewInject(R.id.cache_size_textview)
	private TextView cache_size_textview; //缓存大小
	
	@ViewInject(R.id.setting_checkbox1)
	private CheckBox setting_checkbox1;  //消息推送
	@ViewInject(R.id.setting_table_row2)
	private TableRow setting_table_row2; //清除缓存
	@ViewInject(R.id.setting_table_row3)
	private TableRow setting_table_row3; //修改密码
	@ViewInject(R.id.setting_table_row4)
	private TableRow setting_table_row4; //版本更新
	@ViewInject(R.id.setting_table_row5)
	private TableRow setting_table_row5; //意见反馈
	@ViewInject(R.id.setting_table_row6) //关于我们
	private TableRow setting_table_row6;
	@ViewInject(R.id.setting_tablelayout)
	private TableLayout setting_tablelayout;
	
	/**
	 * Request code checked in onActivityResult; only a RESULT_OK result that carries this code
	 * calls BaseActivity.exit().
	 */
	private final static int REQUESTCODE = 1;
	
	/**
	 * One Toast and its inflated view are built once in initView and reused by every cache-clear
	 * run via customToastControl.
	 */
	private Toast toast;
	private View toastView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		// The listener goes on last so the setChecked calls in initView restore the stored state
		// without firing onCheckedChanged, writing the flag back or calling JPush.
		initListener();
	}
	
	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_setting, null);
		setContentView(rootView);
		// Injection must follow setContentView, because the @ViewInject fields are looked up in
		// the inflated layout; using any of them before this line would hit null.
		ViewUtils.inject(this);
		//初始化title
		head_title_textview.setText(R.string.str_setting);
		
		toast = new Toast(this);
		toastView = getLayoutInflater().inflate(R.layout.custom_toast_layout, 
				(ViewGroup)findViewById(R.id.toast_layout_root));
		
		// The flag defaults to true, so when nothing has been stored yet push shows as enabled;
		// only onCheckedChanged writes it.
		if (PreferencesUtils.getBoolean(this, "IS_OPEN_JPUSH", true)) {
			setting_checkbox1.setChecked(true);
		}
		else {
			setting_checkbox1.setChecked(false);
		}
	}

	@Override
	public void initData() {}

	@Override
	protected void onResume() {
		// Recomputed on every resume so the size reflects files added while another screen was in
		// front.
		String cacheSizeString = FileUtils.getAutoFileOrFilesSize(FileUtils.getSavePath(application, "/sotv/"));
		// 0B hides the label, any other non-blank size is shown, and a blank string leaves the
		// label as it was.
		if (!StringUtils.isBlank(cacheSizeString) && StringUtils.isEquals(cacheSizeString, "0B")) {
			cache_size_textview.setVisibility(View.INVISIBLE);
		}
		else if (!StringUtils.isBlank(cacheSizeString) && !StringUtils.isEquals(cacheSizeString, "0B")) {  //获取到了缓存大小
			cache_size_textview.setText(cacheSizeString);
			cache_size_textview.setVisibility(View.VISIBLE);
		}
		
		super.onResume();
	}
	
	@Override
	public void initListener() {
		setting_checkbox1.setOnCheckedChangeListener(this);
	}

	/*************
	 * 返回RESULT_OK时调用BaseActivity.exit()
	 * ***/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or result is only passed on to the superclass.
		if (requestCode == REQUESTCODE && resultCode == RESULT_OK) {
			BaseActivity.exit();
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@OnClick({R.id.head_back_imageview, R.id.setting_table_row2, R.id.setting_table_row3, 
		R.id.setting_table_row4, R.id.setting_table_row5, R.id.setting_table_row6})
	private void settingOnClick(View view) {
		// onFling comes from the base class; while it is set, taps on these rows are dropped so a
		// swipe does not also count as a click.
		if (!onFling) { //防止onclick和ontouch事件冲突
			switch (view.getId()) {
				case R.id.head_back_imageview: //返回上一页按钮
					finish();
					break;
				case R.id.setting_table_row2:
					//清除缓存
					ImageLoader.getInstance().clearDiskCache();
					new DeleteFileTask().execute(new Void[]{null});
					
					break;
				case R.id.setting_table_row3:
					//修改密码
					startActivity(new Intent(SettingActivity.this, ChangePasswordActivity.class));
					
					break;
				case R.id.setting_table_row4:
					//版本更新
					new UpgradeUtil(getApplicationContext(), SettingActivity.this, setting_tablelayout)
						.exeCheckNewVersionTask();
					break;
				case R.id.setting_table_row5:
					//去意见反馈页面
					startActivity(new Intent(SettingActivity.this, SuggestActivity.class));
					
					break;
				case R.id.setting_table_row6:
					//显示About对话框
					NoticeDialog noticeDialog = new NoticeDialog(this, R.style.CustomDialog);
					noticeDialog.setShadeView(setting_tablelayout);
					noticeDialog.setDialog(NoticeDialog.DialogType.ABOUT, "", Constants.dlg_about, "", "", null);
					noticeDialog.show();
					
					break;
				default:
					break;
			}
		}
	}
	
	//显示或取消自定义toast
	private void customToastControl(Toast toast, boolean toShow) {
		if (toShow) {
			// Placed at the bottom with a vertical offset of 100 pixels; the same toastView is set
			// each time it is shown.
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			toast.setView(toastView);
			toast.show();
		}
		else {
			// Cancelling hides the toast as soon as the delete finishes instead of waiting out its
			// duration.
			toast.cancel();
		}
	}

	/****************************
	 * setting_checkbox1的点击事件
	 * 
	 * **/
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked stores false and stops JPush delivery; checked stores true and resumes it, so
		// the flag read in initView mirrors the last toggle.
		if (!isChecked) { //勾选表示开启推送
			PreferencesUtils.putBoolean(this, "IS_OPEN_JPUSH", false);
			JPushInterface.stopPush(getApplicationContext());
		}
		else {
			PreferencesUtils.putBoolean(this, "IS_OPEN_JPUSH", true);
			JPushInterface.resumePush(getApplicationContext());
		}
	}
	
	//清除缓存
	private class DeleteFileTask extends AsyncTask<Void, Void, String>{

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background work starts, so the toast is up for the
			// whole delete.
			customToastControl(toast, true);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			File file = new File(FileUtils.getSavePath(application, "/sotv/"));
			// Only files are removed; the directory tree under the save path is kept. The null
			// return value is not read by onPostExecute.
			FileUtils.deleteAllWithoutDirectory(file); //删除所有缓存文件夹下的目录除外
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			customToastControl(toast, false);
			
			// Same display rule as onResume: once everything is deleted a size of 0B hides the
			// label.
			String cacheSizeString = FileUtils.getAutoFileOrFilesSize(FileUtils.getSavePath(application, "/sotv/"));
			if (!StringUtils.isBlank(cacheSizeString) && StringUtils.isEquals(cacheSizeString, "0B")) {
				cache_size_textview.setVisibility(View.INVISIBLE);
			}
			else if (!StringUtils.isBlank(cacheSizeString) && !StringUtils.isEquals(cacheSizeString, "0B")) {  //获取到了缓存大小
				cache_size_textview.setText(cacheSizeString);
				cache_size_textview.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
}
