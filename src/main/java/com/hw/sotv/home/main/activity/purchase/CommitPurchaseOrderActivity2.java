/*
 * Collects a booking for insurance, a self-driving trip or a vehicle-inspection pickup, chosen by
 * the "WHAT" int in the launching bundle, and submits it to a web service. initData looks up the
 * bound plate for the current phone number in the local VIP or normal binding cache. It then shows
 * the one matching form panel, prefills the plate and masks two characters of it in the insurance
 * field. On confirm, isVaildInfo copies the visible panel's inputs into string fields, and only
 * when it passes does CommitPurchaseTask build the JSON request from those fields, send it off the
 * UI thread and open SkipActivity on success.
 */
package com.hw.sotv.home.main.activity.purchase;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.idbuilder.IDBuilder;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.entity.NormalCarBindingInfoCacheEntity;
import com.hw.sotv.home.main.entity.VipCarBindingInfoCacheEntity;
import com.hw.sotv.settings.area.activity.AreaIDDialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 提交预约单
 */
public class CommitPurchaseOrderActivity2 extends BaseBackActivity implements
		CompoundButton.OnCheckedChangeListener, View.OnFocusChangeListener {

	@ViewInject(R.id.include_head2)
	private RelativeLayout include_head2;// 标题父类容器

	@ViewInject(R.id.back_button)
	private Button back_button;// 返回

	@ViewInject(R.id.title_textview)
	private TextView title_textview;// 标题内容

	@ViewInject(R.id.confirm_button)
	private Button confirm_button;// 确认按钮

	/**
	 * Three alternative form panels; initData makes exactly one of them visible according to
	 * infoType.
	 */
	@ViewInject(R.id.self_driving_scrollview)
	private ScrollView self_driving_scrollview;
	@ViewInject(R.id.commit_driving_scrollview)
	private ScrollView commit_driving_scrollview;
	@ViewInject(R.id.insurance_scrollview)
	private ScrollView insurance_scrollview;

	@ViewInject(R.id.self_driving_car_number_edittext)
	private EditText self_driving_car_number_edittext;
	@ViewInject(R.id.self_driving_car_person_count_edittext)
	private EditText self_driving_car_person_count_edittext;
	@ViewInject(R.id.self_driving_phone_number_edittext)
	private EditText self_driving_phone_number_edittext;

	@ViewInject(R.id.commit_purchase_car_number_edittext)
	private EditText commit_purchase_car_number_edittext;
	@ViewInject(R.id.commit_purchase_phone_number_edittext)
	private EditText commit_purchase_phone_number_edittext;
	@ViewInject(R.id.take_address_edittext)
	private EditText take_address_edittext;

	@ViewInject(R.id.insurance_car_number_edittext)
	private EditText insurance_car_number_edittext;
	@ViewInject(R.id.insurance_circle_checkbox)
	private CheckBox insurance_circle_checkbox;

	@ViewInject(R.id.insurance_plate_travel_area_edittext)
	private EditText insurance_plate_travel_area_edittext;
	@ViewInject(R.id.insurance_purchase_price_edittext)
	private EditText insurance_purchase_price_edittext;
	@ViewInject(R.id.insurance_purchase_car_time_edittext)
	private EditText insurance_purchase_car_time_edittext;
	@ViewInject(R.id.insurance_purchase_car_time_end_edittext)
	private EditText insurance_purchase_car_time_end_edittext;
	@ViewInject(R.id.insurance_contacts_name_edittext)
	private EditText insurance_contacts_name_edittext;
	@ViewInject(R.id.insurance_contacts_phone_edittext)
	private EditText insurance_contacts_phone_edittext;
	@ViewInject(R.id.insurance_expire_time_textview)
	private TextView insurance_expire_time_textview;

	/**
	 * Cached binding row for the logged-in phone number; initData queries it twice, once to
	 * prefill the plate and once to build the masked plate.
	 */
	private VipCarBindingInfoCacheEntity vipCarBindingInfoCacheEntity;
	private NormalCarBindingInfoCacheEntity normalCarBindingInfoCacheEntity;

	/**
	 * 1 shows the insurance panel, 2 the self-driving panel and 3 the pickup panel; any other
	 * value keeps the insurance panel visible, and isVaildInfo then accepts the order without
	 * checks.
	 */
	private int infoType;// 团购类型

	/**
	 * Request values filled by isVaildInfo and read by CommitPurchaseTask.onPreExecute; fields the
	 * current type never sets stay "", so a type 2 order sends empty ISNEWCAR and ADDRESS.
	 */
	private String ISNEWCAR = "";
	private String TRAVEL_AREA = "";
	private String PURCHASEPRICE = "";
	private String PURCHASE_TIME = "";
	private String PURCHASE_END_TIME = "";
	private String CONTACTS_NAME = "";
	private String CONTACTS_PHONE = "";

	private String INFOTYPE = "";// 团购类型
	private String BOUGHTTIME = "";// 团购时间
	private String MEMBERS = "";// 一起自驾人数
	private String ADDRESS = "";// 验车地址
	private String CREATETIME = "";// 创建时间
	private String VEHICLENO = "";// 车牌号码
	/**
	 * Unmasked plate from the cache, kept so it can be submitted when the user leaves the masked
	 * text untouched.
	 */
	private String BOUND_VEHICLENO = "";// 绑定的车牌号码
	/**
	 * Snapshot of the insurance plate field after masking; isVaildInfo compares the field against
	 * it to detect edits.
	 */
	private String MASKED_VEHICLENO = "";// 保险单上遮挡显示的车牌号码
	private String BASEINFOID = "";
	private String ADVERTID = "";

	private LoadingDialog loadingDialog;
	/**
	 * Only id ever passed to showDialog; WHICH_ID (1 start field, 2 end field) tells the shared
	 * date listener which field to fill.
	 */
	private int DATE_DIALOG_ID = 0;
	private int WHICH_ID;
	/**
	 * Today's date taken in initData, month zero-based as Calendar returns it; used only as the
	 * date picker's starting date.
	 */
	private int year;
	private int month;
	private int day;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it injects the views that initData and initListener
		// write to.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(
				R.layout.activity_commit_purchase_order2, null);
		setContentView(rootView);
		// Fills every @ViewInject field and binds purchaseDetailOnClick; until this call all view
		// fields are null.
		ViewUtils.inject(this);

		title_textview.setText(R.string.title_insurance);
		include_head2.setBackgroundResource(R.drawable.color_title_white_trans);
	}

	@Override
	public void initData() {
		// 获取传递过来的bundle对象
		Bundle bundle = this.getIntent().getBundleExtra(
				"FROM_PRODUCT_DETAIL_ACTIVITY");
		// The launcher passes the order type under "WHAT" and the product id under "EXTENDID",
		// which is sent as BASEINFOID.
		infoType = bundle.getInt("WHAT");
		BASEINFOID = bundle.getString("EXTENDID");
		INFOTYPE = String.valueOf(infoType);

		final Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);

		LogUtils.print(1, "团购类型" + infoType);

		// A cached VIP flag of "1" selects the VIP binding table; any other value uses the normal
		// table.
		if (CacheBean.getInstance(application).getIsVipsString().equals("1")) {
			try {
				vipCarBindingInfoCacheEntity = dbUtils
						.findFirst(Selector
								.from(VipCarBindingInfoCacheEntity.class)
								.where("phonenumber",
										"=",
										CacheBean.getInstance(application)
												.getPhoneNumString()));
				if (vipCarBindingInfoCacheEntity != null) {
					VEHICLENO = vipCarBindingInfoCacheEntity.getVehicleno();
				}

			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			try {
				normalCarBindingInfoCacheEntity = dbUtils
						.findFirst(Selector
								.from(NormalCarBindingInfoCacheEntity.class)
								.where("phonenumber",
										"=",
										CacheBean.getInstance(application)
												.getPhoneNumString()));
				if (normalCarBindingInfoCacheEntity != null) {
					VEHICLENO = normalCarBindingInfoCacheEntity.getVehicleno();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// Guards the cached plate so that setSelection(VEHICLENO.length()) below cannot fail on a
		// null.
		if (VEHICLENO == null) {
			VEHICLENO = "";
		}
		// Saved before masking overwrites the insurance field text.
		BOUND_VEHICLENO = VEHICLENO;
		// Defaults to the insurance panel before the switch, which is what an unknown infoType
		// ends up showing.
		self_driving_scrollview.setVisibility(View.GONE);
		commit_driving_scrollview.setVisibility(View.GONE);
		insurance_scrollview.setVisibility(View.VISIBLE);
		insurance_car_number_edittext.setText(VEHICLENO);
		insurance_car_number_edittext.setSelection(VEHICLENO.length());

		switch (infoType) {
		case 1:
			self_driving_scrollview.setVisibility(View.GONE);
			commit_driving_scrollview.setVisibility(View.GONE);
			insurance_scrollview.setVisibility(View.VISIBLE);
			insurance_car_number_edittext.setText(VEHICLENO);
			insurance_car_number_edittext.setSelection(VEHICLENO.length());
			break;
		case 2:
			self_driving_scrollview.setVisibility(View.VISIBLE);
			commit_driving_scrollview.setVisibility(View.GONE);
			insurance_scrollview.setVisibility(View.GONE);
			self_driving_car_number_edittext.setText(VEHICLENO);
			self_driving_car_number_edittext.setSelection(VEHICLENO.length());
			break;
		case 3:
			self_driving_scrollview.setVisibility(View.GONE);
			commit_driving_scrollview.setVisibility(View.VISIBLE);
			insurance_scrollview.setVisibility(View.GONE);
			commit_purchase_car_number_edittext.setText(VEHICLENO);
			commit_purchase_car_number_edittext.setSelection(VEHICLENO.length());
			break;

		default:
			break;
		}

		// 车牌号码中间两位以星号遮挡显示
		if (CacheBean.getInstance(application).getIsVipsString().equals("1")) {
			try {
				vipCarBindingInfoCacheEntity = dbUtils
						.findFirst(Selector
								.from(VipCarBindingInfoCacheEntity.class)
								.where("phonenumber",
										"=",
										CacheBean.getInstance(application)
												.getPhoneNumString()));
				if (vipCarBindingInfoCacheEntity != null && !StringUtils.isBlank(vipCarBindingInfoCacheEntity.getVehicleno())) {
					String carRegionNumString = vipCarBindingInfoCacheEntity
							.getVehicleno();
					// Characters 2 and 3 become "**", e.g. "XY12345" shows as "XY**345"; replace
					// acts on every occurrence, so "XY1212" shows as "XY****".
					String temp = carRegionNumString.substring(2, 4);
					String carNum = carRegionNumString.replace(temp, "**");
					insurance_car_number_edittext.setText(carNum);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		} else {
			try {
				normalCarBindingInfoCacheEntity = dbUtils
						.findFirst(Selector
								.from(NormalCarBindingInfoCacheEntity.class)
								.where("phonenumber",
										"=",
										CacheBean.getInstance(application)
												.getPhoneNumString()));
				if (normalCarBindingInfoCacheEntity != null && !StringUtils.isBlank(normalCarBindingInfoCacheEntity.getVehicleno())) {
					String carRegionNumString = normalCarBindingInfoCacheEntity
							.getVehicleno();
					String temp = carRegionNumString.substring(2, 4);
					String carNum = carRegionNumString.replace(temp, "**");
					insurance_car_number_edittext.setText(carNum);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
		// With no cached plate this is simply the unmasked field text, usually "".
		MASKED_VEHICLENO = insurance_car_number_edittext.getText().toString();
	}

	@Override
	public void initListener() {
		insurance_plate_travel_area_edittext.setOnFocusChangeListener(this);
		insurance_purchase_price_edittext.setOnFocusChangeListener(this);
		insurance_purchase_car_time_edittext.setOnFocusChangeListener(this);
		insurance_purchase_car_time_end_edittext.setOnFocusChangeListener(this);
	}

	@OnClick({ R.id.back_button, R.id.confirm_button,
			R.id.insurance_plate_travel_area_edittext,
			R.id.insurance_purchase_car_time_edittext,
			R.id.insurance_purchase_car_time_end_edittext })
	private void purchaseDetailOnClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		case R.id.confirm_button:
			// 提交购买团购、自驾游和保险的内容
			if (isVaildInfo()) {
				new CommitPurchaseTask().execute();
			} else {
				// CONTACTS_PHONE is only refreshed for insurance orders, so for types 2 and 3 it
				// stays "" and the generic message appears; an insurance phone of a length other
				// than 11 gets the length message.
				if (!StringUtils.isBlank(CONTACTS_PHONE)) {
					if (CONTACTS_PHONE.length() == 11) {
						ToastUtils.showShortToast(context, "请把信息填写完整");
					} else {
						ToastUtils.showShortToast(context, "请检查电话号码长度是否正确");
					}
				} else {
					ToastUtils.showShortToast(context, "请把信息填写完整");
				}
			}
			break;
		case R.id.insurance_plate_travel_area_edittext:
			Intent intentCarPlateArea = new Intent(this,
					AreaIDDialogActivity.class);
			// Request code 29 is what onActivityResult checks before reading the chosen area.
			startActivityForResult(intentCarPlateArea, 29);
			break;
		case R.id.insurance_purchase_car_time_edittext:
			// Records which field the date listener should fill before the shared dialog opens.
			WHICH_ID = 1;
			showDialog(DATE_DIALOG_ID);
			break;
		case R.id.insurance_purchase_car_time_end_edittext:
			WHICH_ID = 2;
			showDialog(DATE_DIALOG_ID);
			break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The Activity creates the dialog once per id and reuses it, so later openings start from
		// the last picked date rather than today.
		return new DatePickerDialog(this, dateSetListener, year, month, day);
	}

	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			switch (WHICH_ID) {
			case 1:
				// Month is zero-based, so month index 2 and day 7 produce a string ending in
				// "-3-7", with no zero padding.
				PURCHASE_TIME = year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth;
				insurance_purchase_car_time_edittext.setText(PURCHASE_TIME);
				break;
			case 2:
				PURCHASE_END_TIME = year + "-" + (monthOfYear + 1) + "-"
						+ dayOfMonth;
				insurance_purchase_car_time_end_edittext
						.setText(PURCHASE_END_TIME);
				break;

			}
		}
	};

	/**
	 * Returns true only when the visible panel's required fields are filled; as a side effect it
	 * copies the inputs into the request fields.
	 */
	private boolean isVaildInfo() {
		boolean flag = false;
		switch (infoType) {
		case 1:
			VEHICLENO = insurance_car_number_edittext.getText().toString();
			// 未改动遮挡显示的车牌号码时提交绑定的车牌号码
			if (VEHICLENO.equals(MASKED_VEHICLENO)) {
				VEHICLENO = BOUND_VEHICLENO;
			}
			// Checkbox state becomes "1" for checked and "0" for unchecked.
			if (insurance_circle_checkbox.isChecked()) {
				ISNEWCAR = "1";
			} else {
				ISNEWCAR = "0";
			}
			TRAVEL_AREA = insurance_plate_travel_area_edittext.getText()
					.toString();
			PURCHASEPRICE = insurance_purchase_price_edittext.getText()
					.toString();
			PURCHASE_TIME = insurance_purchase_car_time_edittext.getText()
					.toString();
			PURCHASE_END_TIME = insurance_purchase_car_time_end_edittext
					.getText().toString();
			CONTACTS_NAME = insurance_contacts_name_edittext.getText()
					.toString();
			CONTACTS_PHONE = insurance_contacts_phone_edittext.getText()
					.toString();
			// All six insurance values must be non-blank and the phone exactly 11 characters; a
			// 10-character phone returns false and triggers the length message in the click
			// handler.
			if (!StringUtils.isBlank(TRAVEL_AREA)
					&& !StringUtils.isBlank(PURCHASEPRICE)
					&& !StringUtils.isBlank(PURCHASE_TIME)
					&& !StringUtils.isBlank(PURCHASE_END_TIME)
					&& !StringUtils.isBlank(CONTACTS_NAME)
					&& !StringUtils.isBlank(CONTACTS_PHONE)) {
				if (StringUtils.isBlank(CONTACTS_PHONE)) {
					return flag;
				} else {
					if (CONTACTS_PHONE.length() == 11) {
						return true;
					} else {
						return flag;
					}
				}
			} else {
				return flag;
			}
		// Pickup orders need only the plate and the address.
		case 3:
			VEHICLENO = commit_purchase_car_number_edittext.getText()
					.toString();
			ADDRESS = take_address_edittext.getText().toString();

			if (!StringUtils.isBlank(VEHICLENO) && !StringUtils.isBlank(ADDRESS)) {
				return true;
			} else {
				return flag;
			}
		// Self-driving orders need the plate and the member count; the phone field of this panel
		// is not read.
		case 2:
			VEHICLENO = self_driving_car_number_edittext.getText().toString();
			MEMBERS = self_driving_car_person_count_edittext.getText()
					.toString();

			if (StringUtils.isBlank(VEHICLENO)
					|| StringUtils.isBlank(MEMBERS)) {
				return flag;
			} else {
				return true;
			}
		}
		// Types other than 1, 2 and 3 pass without any field being read.
		return true;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.insurance_circle_checkbox:// 是否是新车
			if (isChecked) {
				LogUtils.print(0, "新车");
			} else {
				LogUtils.print(0, "非新车");
			}
			break;
		case R.id.insurance_agree_checkbox:// 是否同意协议
			if (isChecked) {
				LogUtils.print(0, "同意协议");
			} else {
				LogUtils.print(0, "不同意协议");
			}
			break;
		}
	}

	/**
	 * Routes focus changes of the four insurance fields registered in initListener through
	 * clickOnFocus.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		switch (v.getId()) {
		case R.id.insurance_plate_travel_area_edittext:
			clickOnFocus(insurance_plate_travel_area_edittext, hasFocus);
			break;
		case R.id.insurance_purchase_price_edittext:
			clickOnFocus(insurance_purchase_price_edittext, hasFocus);
			break;
		case R.id.insurance_purchase_car_time_edittext:
			clickOnFocus(insurance_purchase_car_time_edittext, hasFocus);
			break;
		case R.id.insurance_purchase_car_time_end_edittext:
			clickOnFocus(insurance_purchase_car_time_end_edittext, hasFocus);
			break;
		}
	}

	public void clickOnFocus(EditText v, boolean hasFocus) {
		// In touch mode the first tap on a field only gives it focus; performing a click then
		// makes that same tap open the area chooser or date picker.
		if (hasFocus && v.isInTouchMode()) {
			v.performClick();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Only the area chooser result (code 29) is handled; its "city_name" text becomes
		// TRAVEL_AREA on the next validation and is sent as CITY.
		if (requestCode == 29 && resultCode == RESULT_OK) {
			Bundle bundle = data.getBundleExtra("RESULT");
			if (bundle != null) {
				String provinceCity = bundle.getString("city_name");
				insurance_plate_travel_area_edittext.setText(provinceCity);
			}
		}
	}

	/**
	 * 保险预约异步任务类
	 */
	private class CommitPurchaseTask extends AsyncTask<Void, Void, String> {
		/**
		 * JSON request built on the UI thread in onPreExecute; it stays null if building throws.
		 */
		private String requestString;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				// Not cancelable, so the user cannot leave while the request runs; onPostExecute
				// closes it.
				loadingDialog = new LoadingDialog(CommitPurchaseOrderActivity2.this, "正在使劲提交...");
				loadingDialog.setCancelable(false);
				loadingDialog.show();

				CREATETIME = IDBuilder.getTimeFormat1();
				// 1.ROUTE
				RouteBean routeBean = new RouteBean();
				// 2.ROOT
				RootBean rootBean = new RootBean("BUSIINOSERVICE",
						"SUBMITORDER");
				rootBean.setMOBILENO(CacheBean.getInstance(application)
						.getPhoneNumString());
				// ADVERTID and PROVINCE are always sent empty, while the chosen area goes into
				// CITY and the purchase date into BOUGHTTIME.
				rootBean.setADVERTID("");
				rootBean.setBASEINFOID(BASEINFOID);
				rootBean.setINFOTYPE(INFOTYPE);
				rootBean.setVEHICLENO(VEHICLENO);
				rootBean.setISNEWCAR(ISNEWCAR);
				rootBean.setPROVINCE("");
				rootBean.setCITY(TRAVEL_AREA);
				rootBean.setBOUGHTTIME(PURCHASE_TIME);
				rootBean.setPURCHASEPRICE(PURCHASEPRICE);
				rootBean.setCUSTNAME(CONTACTS_NAME);
				rootBean.setPHONE(CONTACTS_PHONE);
				rootBean.setENDDATE(PURCHASE_END_TIME);
				rootBean.setMEMBERS(MEMBERS);
				rootBean.setADDRESS(ADDRESS);
				rootBean.setCREATETIME(CREATETIME);
				// 3.ESB
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				// Route, root and envelope beans are serialized into one string, which
				// doInBackground passes as parameter "in0".
				requestString = JsonUtils.createJsonString(esbBean);

				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Stays null if the web service call throws; the exception check below then decides
			// the outcome.
			String tempsString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {
				tempsString = util.GetString(
						"http://203.0.113.10:8080/csp/services/pics/webservice",
						"http://service.webservice.example", "execute", inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String retString = "";

			try {
				// When this check reports an error, the response is not parsed and the network
				// message is returned.
				boolean flag = WebServiceUtil.isExceptionGoingOn(
						context, tempsString);
				if (!flag) {
					Map<String, Object> m = JsonUtils.getMapObj(tempsString);
					LogUtils.print(1, m.toString());
					// 获取结果码
					Map<String, Object> resultMap = JsonUtils.getMapObj(m.get(
							"RESULT").toString());

					String retCode = resultMap.get("RESULT_CODE").toString();

					// For a non-zero code the server's description is returned and later shown in
					// the failure toast.
					retString = resultMap.get("RESULT_DESC").toString();

					// Code "0" replaces the description with the fixed success string that
					// onPostExecute tests for.
					if (StringUtils.isEquals(retCode, "0")) {
						// 结果码=0,获取后台组装的数据
						if (m.get("ROOT") != null) {
							JsonUtils.getMapObj(m.get("ROOT").toString());
						}
						retString = "获取信息成功";
					}
				} else {
					retString = "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure, such as a missing RESULT key, is reported as the same network
				// message.
				retString = "当前网络异常";
			}

			return retString;
		}

		@Override
		protected void onPostExecute(String result) {
			// Success is recognized only by this exact string; any other result, including "", is
			// shown as a toast.
			if (StringUtils.isEquals(result, "获取信息成功")) {
				loadingDialog.setMessage("提交成功！");
				Intent intent = new Intent(
						CommitPurchaseOrderActivity2.this, SkipActivity.class);
				startActivity(intent);
				CommitPurchaseOrderActivity2.this.finish();
			} else {
				loadingDialog.setMessage("提交失败！");
				ToastUtils.showShortToast(CommitPurchaseOrderActivity2.this,
						result);
			}
			// Closes the loading dialog in both branches.
			loadingDialog.cancel();
		}

	}

}
