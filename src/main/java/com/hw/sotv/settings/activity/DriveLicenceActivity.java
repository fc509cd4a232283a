/*
 * Shows the driving licence bound to the logged-in user's phone number, as a masked number and a
 * name with a smaller first character. At start the first licence row for that phone number is
 * read from the local database. If no licence is found, the screen opens the VIP info screen or
 * the binding screen for a result. onActivityResult either closes this screen or shows the licence
 * the binding screen sends back. The flag field records whether the binding screen was opened by a
 * tap, which decides whether cancelling it closes this screen.
 */
package com.hw.sotv.settings.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.utils.LocalUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.main.activity.violated.BindingViolatedActivity;
import com.hw.sotv.home.main.activity.vipcall.VipChangeBindingInfoActivity;
import com.hw.sotv.home.main.entity.LicenceBindingCacheEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 驾驶证管理
 *
 */
public class DriveLicenceActivity extends BaseBackActivity {
	
	/**
	 * Set to true once the user taps the manage area, so a cancelled rebind started by that tap
	 * keeps this screen open.
	 */
	private boolean flag = false;
	
	@ViewInject(R.id.back_button)
	private Button back_button;
	@ViewInject(R.id.drive_licence_manager_relativelayout)
	private RelativeLayout drive_licence_manager_relativelayout;
	@ViewInject(R.id.drive_licence_name_textview)
	private TextView drive_licence_name_textview;
	@ViewInject(R.id.drive_licence_code_textview)
	private TextView drive_licence_code_textview;
	@ViewInject(R.id.result_licence_layout)
	private RelativeLayout result_licence_layout;
	
	private LicenceBindingCacheEntity violatedLicenceBindingCacheEntity;
	
	private LoadingDialog loadingDialog;
	private String licenceNameString;
	private String licenceNumberString;
	private String licenceRecordCodeString ;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_drive_licence_manager, null);
		setContentView(rootView);
		ViewUtils.inject(this, rootView);
		// Hidden until a licence is known, either read from the database or returned by the
		// binding screen.
		result_licence_layout.setVisibility(View.GONE);
		initAllViewLocation();
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(this, "加载中,请稍后……");
		loadingDialog.setCancelable(false);
		
		try {
			// When not logged in, nothing is loaded and the result layout stays hidden.
			if(CacheBean.getInstance(this).isLoginYet()){
				// Only "1" takes the VIP path; any other value falls to the else branch.
				if(CacheBean.getInstance(application).getIsVipsString().equals("1")){
					//根据手机号码去查找
					violatedLicenceBindingCacheEntity = dbUtils.findFirst(Selector
							.from(LicenceBindingCacheEntity.class)
							.where("phonenumber", "=", CacheBean.getInstance(application).getPhoneNumString())
							);
					// A row that exists but has a blank licence number counts as no binding.
					if(violatedLicenceBindingCacheEntity == null || StringUtils.isBlank(violatedLicenceBindingCacheEntity.getLicenceno())){
						//当用户登录成功了以后  跳转到   会员的找回查看信息
						Intent intent = new Intent(this, VipChangeBindingInfoActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putString("return_button_string", "返回设置");
						bundle1.putInt("resultType", 1);
						intent.putExtra("FROM", bundle1);
						// Request 15 always makes onActivityResult finish this screen when it
						// returns.
						startActivityForResult(intent,15);
					}else{
						result_licence_layout.setVisibility(View.VISIBLE);
						licenceNameString = violatedLicenceBindingCacheEntity.getName();
						licenceNumberString = violatedLicenceBindingCacheEntity.getLicenceno();
						licenceNameString = violatedLicenceBindingCacheEntity.getName();
						licenceNumberString = violatedLicenceBindingCacheEntity.getLicenceno();

						drive_licence_name_textview.setText(getFormatStr(licenceNameString));
						drive_licence_code_textview.setText(getFormatLcNum(licenceNumberString));
					}
				
				}else{
					
					// This lookup is the same as in the VIP branch; only the fallback differs.
					violatedLicenceBindingCacheEntity = dbUtils.findFirst(Selector
							.from(LicenceBindingCacheEntity.class)
							.where("phonenumber", "=",CacheBean.getInstance(application).getPhoneNumString())
							);

					if(violatedLicenceBindingCacheEntity == null || StringUtils.isBlank(violatedLicenceBindingCacheEntity.getLicenceno())){
						// Opened without a tap, so flag is still false and a cancelled rebind
						// closes this screen.
						startRebind();
					}else{
						licenceNameString = violatedLicenceBindingCacheEntity.getName();
						licenceNumberString = violatedLicenceBindingCacheEntity.getLicenceno();
						//更新UI
						result_licence_layout.setVisibility(View.VISIBLE);
						licenceNameString = violatedLicenceBindingCacheEntity.getName();
						licenceNumberString = violatedLicenceBindingCacheEntity.getLicenceno();
						drive_licence_name_textview.setText(getFormatStr(licenceNameString));
						drive_licence_code_textview.setText(getFormatLcNum(licenceNumberString));
					}
				}
				
			}
		} catch (DbException e) {
			// On a database error the screen stays open with the result layout hidden.
			e.printStackTrace();
		}
		
	}

	@Override
	public void initListener() {
		
	}
	
	/**
	 * Request 39 is handled in onActivityResult, which reads the bound licence from the returned
	 * "WHICH_SHOW" bundle.
	 */
	private void startRebind(){
		final Intent intent = new Intent();
		final Bundle bundle = new Bundle();
		bundle.putInt("WHICH_SHOW", 1);
		bundle.putBoolean("NEED_NEW_START", false);
		intent.putExtra("WHICH_SHOW", bundle);
		intent.setClass(this, BindingViolatedActivity.class);
		startActivityForResult(intent,39);
	}

	@OnClick({R.id.back_button,R.id.drive_licence_manager_relativelayout})
	private void driverLicenceOnClick(View view){
		switch (view.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.drive_licence_manager_relativelayout:
			flag = true;
			// Here only "0" and "1" act; any other value makes the tap do nothing.
			if(CacheBean.getInstance(this).getIsVipsString().equals("0")){
				startRebind();
			}else if(CacheBean.getInstance(this).getIsVipsString().equals("1")){
				//当用户登录成功了以后  跳转到   会员的找回查看信息
				Intent intent = new Intent(this, VipChangeBindingInfoActivity.class);
				Bundle bundle1 = new Bundle();
				bundle1.putString("return_button_string", "返回设置");
				bundle1.putInt("resultType", 1);
				intent.putExtra("FROM", bundle1);
				// Started without a result, so returning from here does not finish this screen.
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch (requestCode) {
			case 13:
				finish();
				break;
			case 15:
				finish();
				break;
			}
		}
		
		// Request 15 finishes this screen whatever the result, so the RESULT_OK case above adds nothing
		// for it.
		if(requestCode == 15){
			finish();
		}

		// Request 39 comes from startRebind, whether it was started from initData or by a tap.
		if(requestCode == 39){
			if(resultCode == Activity.RESULT_OK){
				result_licence_layout.setVisibility(View.VISIBLE);

				Bundle bundle = data.getBundleExtra("WHICH_SHOW");

				// Each key falls back to the current value, so a missing key keeps what is already
				// shown.
				licenceNameString = bundle.getString("licenceNameString",licenceNameString);
				licenceNumberString = bundle.getString("licenceNumberString", licenceNumberString);
				licenceRecordCodeString = bundle.getString("licenceRecordCodeString", licenceRecordCodeString);

				drive_licence_name_textview.setText(getFormatStr(licenceNameString));
				drive_licence_code_textview.setText(getFormatLcNum(licenceNumberString));

			}else{
				// A cancel closes this screen only when the rebind came from initData, because
				// there was no licence to show.
				if(!flag){
					finish();
				}
			}
		}

		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void initAllViewLocation(){
		final int mScreenWidth = LocalUtils.getScreen(this)[0];
		final int mScreenHeight = LocalUtils.getScreen(this)[1];

		GridLayout.LayoutParams m_params;

		float newX;
		Float mWidth = Float.valueOf(mScreenWidth);
		
		// The box is 521/720 of the screen width. For example, a 1080 px screen gives 521/720 ×
		// 1080 = 781.5, cast to 781 px.
		newX = 521f / 720 * mWidth;

		// The cast requires the parent of this layout to be a GridLayout.
		m_params = (GridLayout.LayoutParams) drive_licence_manager_relativelayout.getLayoutParams();
		m_params.width = (int) newX;
		// Height equals width, so the box is square.
		m_params.height = m_params.width;
		drive_licence_manager_relativelayout.setLayoutParams(m_params);
		
		
	}
	/**
	 * 保留前4位和后4位,中间用*代替
	 * @param sourceStr
	 * @return
	 */
	public static String getFormatLcNum(String sourceStr) {
		// The input needs at least 4 characters, or substring throws.
		String str_1 = sourceStr.substring(0,4);
		String str_2 = sourceStr.substring(sourceStr.length() - 4, sourceStr.length());
		StringBuffer  stringBuilder = new StringBuffer();
		// One star is added for each character beyond 8. For example, "ABCD1234567890WXYZ" (18
		// characters) becomes "ABCD**********WXYZ".
		for (int i = 0; i < sourceStr.length() - 8; i++) {
			stringBuilder.append("*");
		}
		return str_1 + stringBuilder.toString() + str_2;
	}
	/**
	 * 姓名首字与其余部分使用不同字号
	 * @param sourceStr
	 * @return
	 */
   public  SpannableString getFormatStr(String sourceStr){
        // The input must not be empty, because the first span covers index 0 to 1.
        SpannableString ss = new SpannableString(sourceStr);
        // AbsoluteSizeSpan with an int is in pixels, so the first character is 48 px and the rest
        // are 55 px.
        AbsoluteSizeSpan span1 =new AbsoluteSizeSpan(48);
        ss.setSpan(span1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan span2 =new AbsoluteSizeSpan(55);
        ss.setSpan(span2, 1, sourceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }
}
