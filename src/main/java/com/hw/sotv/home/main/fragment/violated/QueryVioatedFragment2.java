/*
 * Collects a vehicle's plate, type, brand and the last four characters of its frame or engine
 * number, validates them, and opens the violation result screen. For a logged-in user,
 * BindingCarTask first binds the vehicle through a web service call and, on success, refreshes the
 * home screen's bind info before moving on; a guest goes straight to the result screen. The
 * NEED_NEW_START argument decides whether the bound result is opened as a new activity or handed
 * back as the host activity's result. Both radio groups share one listener, which keeps
 * carTypeString and carQueryTypeString in step with the checked buttons.
 */
package com.hw.sotv.home.main.fragment.violated;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.hw.common.constants.CacheBean;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.widget.LoadingDialog;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseFragment;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.activity.index.IndexActivity;
import com.hw.sotv.home.main.activity.violated.ResultViolatedActivity;
import com.hw.sotv.settings.car.activity.CarBrandDialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 车辆违章查询 / 车辆绑定
 */
public class QueryVioatedFragment2 extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /** 车辆品牌 */
    @ViewInject(R.id.cars_brand_textview)
    private TextView cars_brand_textview;
    /** 车辆类型 */
    @ViewInject(R.id.switch_cars_type_radiogroup)
    private RadioGroup switch_cars_type_radiogroup;
    @ViewInject(R.id.cars_type_radio_button1)
    private RadioButton cars_type_radio_button1;
    /** 号牌所属地区（省份简称） */
    @ViewInject(R.id.cars_region_textview)
    private TextView cars_region_textview;
    /** 号牌号码 */
    @ViewInject(R.id.cars_region_edittext)
    private EditText cars_region_edittext;
    /** 车架号 / 发动机号 */
    @ViewInject(R.id.switch_engine_frame_radiogroup)
    private RadioGroup switch_engine_frame_radiogroup;
    @ViewInject(R.id.frame_code_radio_button)
    private RadioButton frame_code_radio_button;
    /** 车架号或发动机号后四位 */
    @ViewInject(R.id.back_four_code_edittext)
    private EditText back_four_code_edittext;

    /** 查询的类型 1------车辆识别代号(车架号) 2------发动机号码 */
    private String carQueryTypeString = "1";
    /** 车辆号牌号码 */
    private String carRegionNumString;
    /** 车架号或发动机号后四位代码 */
    private String backFourCodeString;
    /** 车辆类型 01------大型汽车 02------小型汽车 */
    private String carTypeString = "02";
    /** 车辆品牌 */
    private String brandIdString = "";

    /**
     * Read from the NEED_NEW_START argument; only the logged-in bind path uses it, because the
     * guest path always starts the result screen.
     */
    private boolean isNeedNewStart = true;//是否需要创建新的Activity，默认需要

    /**
     * Created in BindingCarTask.onPreExecute and cancelled in its onPostExecute.
     */
    private LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_query_violated2, container, false);
        // Views are injected and defaults set here, but the listeners are attached only in
        // onActivityCreated.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initListener();
    }

    @Override
    public void initView() {
        //1.进行view的初始化
        ViewUtils.inject(this, rootView);
    }

    @Override
    public void initData() {
        //2.进行数据的初始化操作
        isNeedNewStart = getArguments().getBoolean("NEED_NEW_START");
        // These run before initListener attaches the listener, so they do not reach
        // onCheckedChanged; the field defaults "02" and "1" already match these two buttons.
        cars_type_radio_button1.setChecked(true);
        frame_code_radio_button.setChecked(true);
        back_four_code_edittext.setHint("车架号后四位");
    }

    @Override
    public void initListener() {
        // Both groups use this fragment as their listener; their button ids differ, so one switch
        // tells the groups apart.
        switch_cars_type_radiogroup.setOnCheckedChangeListener(this);
        switch_engine_frame_radiogroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case updates only its own group's field; the frame and engine cases also swap the
        // hint so the input label matches the code type being sent.
        switch (checkedId) {
            case R.id.cars_type_radio_button1://小型汽车
                carTypeString = "02";
                break;
            case R.id.cars_type_radio_button2://大型汽车
                carTypeString = "01";
                break;
            case R.id.frame_code_radio_button://车架号
                carQueryTypeString = "1";
                back_four_code_edittext.setHint("车架号后四位");
                break;
            case R.id.engine_code_radio_button://发动机号
                carQueryTypeString = "2";
                back_four_code_edittext.setHint("发动机号后四位");
                break;
        }
    }

    @OnClick({R.id.confirm_button, R.id.cars_region_textview, R.id.cars_brand_relativelayout})
    private void violatedOnClick(View view) {
        switch (view.getId()) {
            case R.id.cars_region_textview:
                //选择号牌所属地区
                final String[] regions = getResources().getStringArray(R.array.screens_plate_regions);
                new AlertDialog.Builder(getActivity())
                        .setTitle("选择号牌所属地区")
                        .setItems(regions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cars_region_textview.setText(regions[which]);
                            }
                        }).show();
                break;
            case R.id.cars_brand_relativelayout:
                //选择车辆品牌
                Intent brandIntent = new Intent();
                brandIntent.setClass(getActivity(), CarBrandDialogActivity.class);
                // Request code 41 must match the check in onActivityResult.
                startActivityForResult(brandIntent, 41);
                break;
            case R.id.confirm_button:
                //先做车辆校验
                carRegionNumString = cars_region_textview.getText().toString()
                        + cars_region_edittext.getText().toString().trim().toUpperCase(Locale.getDefault());
                // The plate string is the region text followed by the upper-cased number, so
                // "a12345" is stored as the region text plus "A12345"; the back four code is
                // upper-cased the same way.
                backFourCodeString = back_four_code_edittext.getText().toString().trim().toUpperCase(Locale.getDefault());
                // Validation gets the trimmed number without the region prefix, so the 6-character
                // rule applies to the number alone.
                if (isValidCar(cars_region_edittext.getText().toString().trim(), backFourCodeString)) {

                    // Logged-in users reach the result screen only after binding succeeds; guests
                    // skip the network call.
                    if (CacheBean.getInstance(getActivity()).isLoginYet()) {//登录成功的情况下，直接同步绑定信息
                        //进行绑定相关信息
                        new BindingCarTask().execute((Void) null);
                    } else {//未登录时直接跳转到查询结果界面
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), ResultViolatedActivity.class);
                        intent.putExtra("WHICH_SHOW", getResultBundle());
                        getActivity().startActivity(intent);
                        // The host activity is finished so back does not return to this form.
                        getActivity().finish();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // data can be null when the picker returns without a choice; the brand id kept here is
        // sent as PICSID in the bind request.
        if (requestCode == 41 && resultCode == Activity.RESULT_OK && data != null) {
            Bundle bundle = data.getBundleExtra("RESULT");
            if (bundle != null) {
                brandIdString = bundle.getString("brand_id");
                cars_brand_textview.setText(bundle.getString("brand_name"));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 交给查询结果界面的车辆信息
     */
    private Bundle getResultBundle() {
        Bundle bundle = new Bundle();
        // The bundle travels under the intent extra WHICH_SHOW and carries WHICH_SHOW = -1 inside,
        // with the query type, full plate and back four code.
        bundle.putInt("WHICH_SHOW", -1);
        bundle.putString("carQueryTypeString", carQueryTypeString);
        bundle.putString("carRegionNumString", carRegionNumString);
        bundle.putString("backFourCodeString", backFourCodeString);
        return bundle;
    }

    /**
     * 验证车辆信息有效性
     */
    private boolean isValidCar(String plateNumber, String backFourCode) {
        boolean isValid = false;
        // Example: "A12345" passes and "A1234" fails with the plate toast; only lengths are
        // checked, not which characters are used.
        if (!StringUtils.isBlank(plateNumber) && plateNumber.length() == 6) {//号牌号码（不含省份简称）是6位
            if (!StringUtils.isBlank(backFourCode) && backFourCode.length() == 4) {//车架号或发动机号后四位
                isValid = true;
            } else {
                // The failure message names whichever code type is currently selected.
                if (StringUtils.isEquals(carQueryTypeString, "2")) {
                    ToastUtils.showShortToast(getActivity(), "发动机号后四位格式有误");
                } else {
                    ToastUtils.showShortToast(getActivity(), "车架号后四位格式有误");
                }
            }
        } else {
            ToastUtils.showShortToast(getActivity(), "车牌号码格式有误");
        }
        return isValid;
    }

    /**
     * 进行绑定车辆操作
     */
    private class BindingCarTask extends AsyncTask<Void, Void, String> {
        private String requestString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                loadingDialog = new LoadingDialog(getActivity(), "正在添加,请稍后……");
                loadingDialog.setCancelable(false);
                loadingDialog.show();
                //1.顶部正常的固定的数据的封装
                RouteBean routeBean = new RouteBean();
                //service,operation
                RootBean rootBean = new RootBean("CLIENTSERVICE", "BINDINFO");
                //mobileno,sessionid,bindtype,vehicleno,vehicleframeno/engineno,cartype,picsid
                rootBean.setMOBILENO(CacheBean.getInstance(application).getPhoneNumString());
                rootBean.setSESSIONID(CacheBean.getInstance(application).getSessionIDString());
                rootBean.setBINDTYPE("1");
                rootBean.setCARBINDTYPE("");//如果是绑定就不用传值，解绑才需要传递此参数的值
                rootBean.setVEHICLENO(carRegionNumString);
                // Only one of ENGINENO and VEHICLEFRAMENO carries the code, chosen by
                // carQueryTypeString; the other is sent empty.
                if (StringUtils.isEquals(carQueryTypeString, "2")) {
                    rootBean.setENGINENO(backFourCodeString);
                    rootBean.setVEHICLEFRAMENO("");
                } else {
                    rootBean.setENGINENO("");
                    rootBean.setVEHICLEFRAMENO(backFourCodeString);
                }
                rootBean.setCARTYPE(carTypeString);
                rootBean.setPICSID(brandIdString);
                //2.正文
                EsbBean esbBean = new EsbBean(routeBean, rootBean);
                requestString = JsonUtils.createJsonString(esbBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... params) {
            String resultString = null;//返回结果值

            Map<String, String> seMap = new HashMap<>();
            // The whole JSON request goes as the single in0 parameter of the SOAP execute
            // operation.
            seMap.put("in0", requestString);
            //返回字符串结果
            String responseString = new WebServiceUtil().GetString("http://203.0.113.88:8080/csp/services/pics/hn12580webservice",
                    "http://service.server.wap.customization.csp.vendor.example", "execute", seMap);
            try {
                // isExceptionGoingOn screens the raw response for a failed call before any
                // parsing; a true result is reported as a network problem.
                if (!WebServiceUtil.isExceptionGoingOn(getActivity(), responseString)) {
                    Map<String, Object> map = JsonUtils.getMapObj(responseString);
                    Map<String, Object> mapResult = JsonUtils.getMapObj(map.get("RESULT").toString());
                    String resultCode = mapResult.get("RESULT_CODE").toString();//服务器请求结果返回码
                    String resultDesc = mapResult.get("RESULT_DESC").toString();//服务器请求结果描述
                    // Codes "0" and "21" are both treated as success, so either one moves the flow
                    // on to the result screen.
                    if (StringUtils.isEquals(resultCode, "0") || StringUtils.isEquals(resultCode, "21")) {
                        resultString = "获取信息成功";
                    } else {
                        resultString = resultDesc;
                    }
                    LogUtils.print(1, map.toString());
                } else {
                    resultString = "当前网络异常";
                }
            } catch (Exception e) {
                e.printStackTrace();
                resultString = "当前网络异常";
            }
            return resultString;
        }

        @Override
        protected void onPostExecute(String result) {
            if (StringUtils.isEquals(result, "获取信息成功")) {//数据请求成功
                loadingDialog.setMessage("绑定成功");
                // After the dialog closes, bind info is refreshed through the static
                // IndexActivity.indexFragment, which must already exist when this runs.
                loadingDialog.cancel();
                //刷新 首页的界面
                IndexActivity.indexFragment.initBindInfo(false);
                //跳转到下一步的界面
                Intent intent = new Intent();
                intent.setClass(getActivity(), ResultViolatedActivity.class);
                intent.putExtra("WHICH_SHOW", getResultBundle());
                // When isNeedNewStart is false, the same intent becomes the host's result data, so
                // the bundle goes back to whoever started the host; in both cases the host is then
                // finished.
                if (isNeedNewStart) {
                    getActivity().startActivity(intent);
                } else {
                    getActivity().setResult(Activity.RESULT_OK, intent);
                }
                getActivity().finish();
            } else {//数据请求失败
                loadingDialog.cancel();
                ToastUtils.showShortToast(getActivity(), result);
            }
        }
    }
}
