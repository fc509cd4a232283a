/*
 * Lets the user search for facilities near a point given by the launching screen, then sends back
 * a chosen place or an action code. A search runs in two stages. GetFacilityServiceTask sends the
 * keyword and coordinates to a web service, and on a success code it starts a Baidu nearby POI
 * search. That search's callback, onGetPoiResult, fills the shared list the adapter displays.
 * Tapping a row finishes with code 48 and the place in a bundle, while most buttons finish with
 * their own code; the traffic and speech check boxes are loaded from and saved to preferences.
 */
package com.hw.sotv.home.main.activity.map;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.TextStyleUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.activity.parking.ParkingMapActivity;
import com.hw.sotv.home.main.adapter.facility.FacilityServiceListAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own listener for POI search results, list row taps, the two check boxes and
 * the keyboard's search key.
 */
public class MapOptionActivity extends BaseActivity implements OnGetPoiSearchResultListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener, TextView.OnEditorActionListener {

    @ViewInject(R.id.back_button) private Button back_button;            //返回按钮
    @ViewInject(R.id.search_button) private ImageButton search_button;    //搜索按钮
    @ViewInject(R.id.search_edittext) private EditText search_edittext;    //搜索EditText
    @ViewInject(R.id.search_relativelayout) private RelativeLayout search_relativelayout;    //搜索的RelativeLayout
    @ViewInject(R.id.facility_linearlayout) private LinearLayout facility_linearlayout;    //服务设施的Linearlayout
    @ViewInject(R.id.facility_relativelayout) private RelativeLayout facility_relativelayout;    //服务设施的Relativelayout
    @ViewInject(R.id.facility_service_listview) private ListView facility_service_listview;    //服务设施的ListView
    @ViewInject(R.id.facility_button1) private Button facility_button1;
    @ViewInject(R.id.facility_button2) private Button facility_button2;    //我的附近停车场
    @ViewInject(R.id.facility_button3) private Button facility_button3;
    @ViewInject(R.id.facility_button4) private CheckBox facility_button4;        //开启路况
    @ViewInject(R.id.facility_button5) private CheckBox facility_button5;        //语音播报
    @ViewInject(R.id.facility_button6) private Button facility_button6;


    /**
     * Created in initData and released in onDestroy; onPostExecute uses it, so a search can only
     * start after initData has run.
     */
    private PoiSearch mPoiSearch = null;                                                            //百度搜索SDK

    /**
     * Sent as INFOTYPE in every backend request; nothing in this class changes it.
     */
    private String infoTypeString = "1";                                                            //查询业务类型
    /**
     * Sent as DISTANCE in every backend request; nothing in this class changes it.
     */
    private String distanceString = "5";                                                            //查询距离
    /**
     * Set from the edit text before each search and read both by the backend request and by the
     * POI search keyword; it stays empty for a blank box, and then no search runs.
     */
    private String searchString = "";                                                                            //查询的关键字
    /**
     * Built up by the three layout listeners in initAllViewLocation and finally used as the list
     * height in pixels.
     */
    private int layoutHeight;                                                                        //动态设置控件的高度
    private FacilityServiceListAdapter facilityServiceListAdapter;                                    //查询结果列表适配器
    /**
     * Shared by the backend task, the POI callback and onItemClick; a tapped row's position
     * indexes straight into it, and each entry needs non-null NAME, ADDRESS, TEL, LATITUDE and
     * LONGITUDE or onItemClick throws.
     */
    private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();            //查询结果列表数据
    /**
     * Origin of every search, read from the launching intent in initData; the 0 defaults are
     * always replaced there.
     */
    private double latitude = 0;
    private double longitude = 0;
//------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {    //入口函数
        super.onCreate(savedInstanceState);
        // initView must come first because it injects the views that initData and initListener
        // use.
        initView();            //布局定义
        initData();            //数据定义
        initListener();        //事件定义
    }

    @Override
    public void initView() {            //布局定义

        rootView = getLayoutInflater().inflate(R.layout.activity_map_option, null);
        setContentView(rootView);

        // Forces the window to full width and height whatever size the layout asks for.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Binds the @ViewInject fields and the @OnClick handler; every view field is null before
        // this call.
        ViewUtils.inject(this);

        // Restores saved check states, with traffic off and speech on by default. The check
        // listeners are only attached later in initListener, so these setChecked calls do not
        // write the preferences back.
        boolean on_off = PreferencesUtils.getBoolean(context, "TRAFFIC_ENABLED", false);
        facility_button4.setChecked(on_off);

        boolean speech_on_off = PreferencesUtils.getBoolean(context, "SPEECH_ENABLED", true);
        facility_button5.setChecked(speech_on_off);

        // Only registers layout callbacks; the list height is set after the first layout pass.
        initAllViewLocation();
    }

    @Override
    public void initData() {            //数据定义

        // The caller must supply a latitude_longitude bundle; without it bundle is null and the
        // next line throws.
        final Bundle bundle = getIntent().getBundleExtra("latitude_longitude");
        latitude = bundle.getDouble("latitude");
        longitude = bundle.getDouble("longitude");

        // The list stays hidden until the search box holds text (see the text watcher below).
        facility_service_listview.setVisibility(View.INVISIBLE);

        // Registering this activity as listener is what routes nearby search results into
        // onGetPoiResult.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
    }

    @Override
    public void initListener() {                    //事件定义
        facility_service_listview.setOnItemClickListener(this);    //查询结果列表的事件
        facility_button4.setOnCheckedChangeListener(this);            //开启路况
        facility_button5.setOnCheckedChangeListener(this);            //语音播报
        // The keyboard's search key runs the same logic as the search button.
        search_edittext.setOnEditorActionListener(this);
        search_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {//s:变化后的所有字符
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {//s:变化前的所有字符
            }

            @Override
            public void afterTextChanged(Editable s) {//s:变化后的所有字符
                // Only visibility follows the text; emptying the box hides the list but leaves
                // list and any running task untouched.
                if (s.length() == 0) {
                    facility_service_listview.setVisibility(View.INVISIBLE);
                }
                else {
                    facility_service_listview.setVisibility(View.VISIBLE);
                }
            }
        });
        //----------------------------------------------------------------------------------------------------------------------
    }

    //======================================================================================================================
    private void initAllViewLocation() {                //动态设置控件高度

        // The three listeners work together: the first records the facility area height, the
        // second subtracts the search bar height, and the third subtracts 240 dp more and applies
        // the result as the list height. For example, 1000 px minus 100 px minus 480 px (240 dp at
        // density 2) leaves 420 px.
        ViewTreeObserver vto0 = facility_relativelayout.getViewTreeObserver();//服务设施的RelativeLayout
        vto0.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                facility_relativelayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutHeight = facility_relativelayout.getHeight();
                LogUtils.print(1, String.valueOf(layoutHeight));
            }
        });

        ViewTreeObserver vto1 = search_relativelayout.getViewTreeObserver();//搜索的RelativeLayout
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                facility_linearlayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                layoutHeight = layoutHeight - search_relativelayout.getHeight();
                LogUtils.print(1, String.valueOf(layoutHeight));
            }
        });

        ViewTreeObserver vto2 = facility_service_listview.getViewTreeObserver();//服务设施的ListView
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                facility_service_listview.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // dip2px converts 240 dp to pixels for this screen, so the subtraction is in the
                // same unit as the measured heights.
                layoutHeight = layoutHeight - TextStyleUtils.dip2px(MapOptionActivity.this, 240);
                LogUtils.print(1, String.valueOf(layoutHeight));

                // The cast requires the ListView's parent to be a LinearLayout; any other parent
                // type throws ClassCastException.
                LinearLayout.LayoutParams params0 = (LinearLayout.LayoutParams) facility_service_listview.getLayoutParams();
                params0.height = layoutHeight;
                facility_service_listview.setLayoutParams(params0);
            }
        });

    }

    //======================================================================================================================
    @OnClick({R.id.back_button, R.id.search_button, R.id.facility_button1, R.id.facility_button2, R.id.facility_button3, R.id.facility_button4, R.id.facility_button5, R.id.facility_button6})
    private void mapOptionOnClick(View v) {        //按键定义
        // Only the parking button branch uses this intent.
        Intent intent = new Intent();

        switch (v.getId()) {                            //按键分类

            case R.id.back_button:                        //返回

                finish();
                break;

            case R.id.search_button:                        //查询
                // A blank keyword clears searchString and starts nothing. Otherwise a new adapter
                // is bound over the current list before the task runs, so results that arrive
                // later have an adapter to update.
                if (StringUtils.isBlank(search_edittext.getText().toString())) {
                    searchString = "";
                }
                else {
                    searchString = search_edittext.getText().toString();
                    facilityServiceListAdapter = new FacilityServiceListAdapter(MapOptionActivity.this, list, facility_service_listview);
                    facility_service_listview.setAdapter(facilityServiceListAdapter);

                    // Coordinates travel as strings because the request carries them as text; the
                    // POI search parses them back to doubles.
                    new GetFacilityServiceTask(String.valueOf(latitude), String.valueOf(longitude)).execute((Void) null);
                }
                break;

            case R.id.facility_button1:
                // Returns code 42 to the caller and closes; what the code means is up to the
                // caller.
                setResult(42);
                finish();
                break;

            case R.id.facility_button2:                        //我的附近停车场
                // Opens the parking map on top of this screen without finishing it or setting a
                // result.
                intent.setClass(MapOptionActivity.this, ParkingMapActivity.class);
                startActivity(intent);
                break;
            case R.id.facility_button3:
                setResult(44);
                finish();
                break;
            case R.id.facility_button4:                        //开启路况
                // A click toggles the check box first, so onCheckedChanged saves the preference
                // before this code closes the screen; the same holds for facility_button5.
                setResult(45);
                finish();
                break;
            case R.id.facility_button5:                        //语音播报
                setResult(46);
                finish();
                break;
            case R.id.facility_button6:
                setResult(47);
                finish();
                break;

        }
    }

    //---------------------------------------------------------------------------------------------------------------------
    @Override
    public void onGetPoiResult(PoiResult result) {        //百度SDK返回的结果
        // When there is no result or nothing was found, the list filled by the backend step stays
        // as it is and is shown.
        // A failed search (any other error) brings no places either and is treated the same.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            facilityServiceListAdapter.initData(list);
            return;
        }

        // On success the rows from the backend are dropped and replaced by the POI results.
        list.clear();

        for (PoiInfo xPoiInfo : result.getAllPoi()) {

            Map<String, Object> xMap = new HashMap<String, Object>();
            xMap.put("NAME", xPoiInfo.name);
            xMap.put("ADDRESS", xPoiInfo.address);
            // POI entries get a fixed unknown-phone text as TEL, so onItemClick's toString never
            // meets a null here.
            xMap.put("TEL", "联系电话：未知");
            // Stored as Double; onItemClick turns it back with toString and Double.valueOf.
            xMap.put("LATITUDE", xPoiInfo.location.latitude);
            xMap.put("LONGITUDE", xPoiInfo.location.longitude);
            list.add(xMap);
        }

        // The same list object, now refilled, is handed to the adapter.
        facilityServiceListAdapter.initData(list);
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult result) {        //百度SDK返回的特定结果
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {                        //查询到的结果的列表

        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        // position indexes list directly, which relies on the adapter rows being in list order.
        bundle.putString("NAME", list.get(position).get("NAME").toString());
        bundle.putString("ADDRESS", list.get(position).get("ADDRESS").toString());
        bundle.putString("TEL", list.get(position).get("TEL").toString());
        bundle.putDouble("LATITUDE", Double.valueOf(list.get(position).get("LATITUDE").toString()));
        bundle.putDouble("LONGITUDE", Double.valueOf(list.get(position).get("LONGITUDE").toString()));

        intent.putExtra("RESULT", bundle);
        // Code 48 carries the chosen place in the RESULT bundle for the caller.
        setResult(48, intent);
        finish();

    }

    //----------------------------------------------------------------------------------------------------------------------------
    //调用后台查询服务设施信息
    private class GetFacilityServiceTask extends AsyncTask<Void, Void, String> {

        /**
         * Built in onPreExecute on the UI thread and read in doInBackground; if building throws,
         * it stays null and null is what gets sent.
         */
        private String requestString;                                                            //请求参数
        /**
         * These string copies shadow the activity's double fields; both the request and the POI
         * search use them.
         */
        private String latitude;                                                                //纬度
        private String longitude;                                                                //经度

        private GetFacilityServiceTask(String latitude, String longitude) {                        //构造入口

            super();

            this.latitude = latitude;
            this.longitude = longitude;

        }

        @Override
        protected void onPreExecute() {            //执行前
            super.onPreExecute();
            try {
                // Builds the request envelope from an empty route part and a root part naming the
                // service and facility query, then serialises it to JSON.
                RouteBean routeBean = new RouteBean();
                RootBean rootBean = new RootBean("BUSIINOSERVICE", "FACILITIESINFO");
                rootBean.setINFOTYPE(infoTypeString);
                rootBean.setSEARCHKEY(searchString);
                rootBean.setLATITUDE(latitude);
                rootBean.setLONGITUDE(longitude);
                rootBean.setDISTANCE(distanceString);
                EsbBean esbBean = new EsbBean(routeBean, rootBean);
                requestString = JsonUtils.createJsonString(esbBean);
                LogUtils.print(1, requestString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(Void... arg0) {                                //执行中
            // Stays null if the call throws, and that null is what onPostExecute receives.
            String tempsString = null;

            Map<String, String> map = new HashMap<String, String>();
            // The whole JSON request is passed as the single parameter in0 to the execute method.
            map.put("in0", requestString);
            WebServiceUtil util = new WebServiceUtil();
            String url = "http://203.0.113.10:8080/csp/services/pics/hn12580webservice";
            String nameSpace = "http://service.server.wap.customization.csp.huawei.com";
            String methodName = "execute";
            try {
                tempsString = util.GetString(url, nameSpace, methodName, map);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return tempsString;
        }

        @Override
        protected void onPostExecute(String result) {                                //执行后
            try {
                // Parsing runs only when this check passes; the reply's RESULT part holds a code
                // and a description.
                if (!WebServiceUtil.isExceptionGoingOn(application, result)) {                                        //检错

                    Map<String, Object> map = JsonUtils.getMapObj(result);
                    Map<String, Object> resultMap = JsonUtils.getMapObj(map.get("RESULT").toString());
                    String resultCode = resultMap.get("RESULT_CODE").toString();                                    //结果编码
                    String resultDesc = resultMap.get("RESULT_DESC").toString();                                    //结果内容
                    // Code "0" counts as success. ROOT's FACILITIES, when present, replace list,
                    // and a POI search is then started either way, so onGetPoiResult decides what
                    // is finally shown.
                    if (StringUtils.isEquals(resultCode, "0")) {                                                //结果正确

                        if (map.get("ROOT") != null) {

                            list.clear();

                            Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
                            // list is reassigned to a new object here; this is the object
                            // onGetPoiResult later passes to the adapter.
                            list = JsonUtils.getListMap(rootMap.get("FACILITIES").toString());

                        }

                        // Searches radius 10000 around the origin for the first page of 20
                        // results, with the same keyword sent to the backend.
                        mPoiSearch.searchNearby(new PoiNearbySearchOption()
                                .location(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)))   //设置中心坐标
                                .keyword(searchString)                                                              //设置查询关键字
                                .radius(10000)                                                                 //查询半径
                                .pageCapacity(20)                                                                     //分页数据条数
                                .pageNum(0));                                                                        //设置查询页数

                    }
                    else {
                        // Any other code shows the backend's description as a toast and skips the
                        // POI search.
                        ToastUtils.showShortToast(application, resultDesc);
                    }

                    LogUtils.print(1, map.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {                //查询业务类型
        // Only saves each choice to preferences (and logs the traffic one); nothing here changes
        // the map.
        switch (buttonView.getId()) {
            case R.id.facility_button4:

                PreferencesUtils.putBoolean(context, "TRAFFIC_ENABLED", isChecked);

                if (isChecked) {                            //开启路况
                    LogUtils.print(1, "开启路况");
                }
                else {                                        //不开启路况
                    LogUtils.print(1, "不开启路况");
                }
                break;
            case R.id.facility_button5:

                PreferencesUtils.putBoolean(context, "SPEECH_ENABLED", isChecked);

                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {                        //软件盘监听
        // Returns true for every action, so the editor event is always consumed, search or not.
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:

                if (StringUtils.isBlank(search_edittext.getText().toString())) {
                    searchString = "";
                }
                else {
                    searchString = search_edittext.getText().toString();
                    facilityServiceListAdapter = new FacilityServiceListAdapter(MapOptionActivity.this, list, facility_service_listview);
                    facility_service_listview.setAdapter(facilityServiceListAdapter);

                    new GetFacilityServiceTask(String.valueOf(latitude), String.valueOf(longitude)).execute((Void) null);
                }
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Releases the search, whose listener is this activity.
        mPoiSearch.destroy();
        super.onDestroy();
    }
}
