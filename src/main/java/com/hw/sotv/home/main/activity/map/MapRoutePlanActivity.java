/*
 * Plans a route between two points passed by the launching screen and hands the result to the
 * navigator screen. initData reads the points and starts route calculation at once. The outcome
 * arrives through mRouteResultObserver: success stores the route model and opens
 * BNavigatorActivity, while failure finishes this screen. The map view is created on each resume
 * and removed on each pause, with the result observer attached and detached alongside it. A
 * RESULT_OK from navigation finishes this screen as well.
 */
package com.hw.sotv.home.main.activity.map;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.routeplan.IRouteResultObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.hw.common.utils.LogUtils;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MapRoutePlanActivity extends BaseActivity {

    //--------------------------------------------------------------------------------------------------------------------------

    //    (1)起始点
    private double start_latitude = 0;            //起始点纬度
    private double start_longitude = 0;            //起始点经度
    /**
     * Used as both name fields of the start node.
     */
    private String start_name = "我的位置";        //起始点文字说明

    //    (2)终点
    private double end_latitude = 0;                //终点点纬度
    private double end_longitude = 0;                //终点点经度
    /**
     * Taken from the intent's end_name and null if the bundle lacks that key.
     */
    private String end_name = null;                //终点点文字说明

    //    (3)百度导航
    private MapGLSurfaceView mMapView;
    /**
     * Set only in onRoutePlanSuccess; startNavi shows a toast and stops while it is null.
     */
    private RoutePlanModel mRoutePlanModel = null;


    //--------------------------------------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {    //入口函数
        super.onCreate(savedInstanceState);
        initView();            //布局定义
        initData();            //数据定义
        initListener();        //事件定义
    }

    @Override
    public void initView() {            //布局定义
        rootView = getLayoutInflater().inflate(R.layout.activity_map_route_plan, null);
        setContentView(rootView);

        ViewUtils.inject(this);
    }

    @Override
    public void initData() {            //数据定义

        // The caller must supply a location bundle with all five keys; a missing bundle makes the
        // next line throw.
        Bundle bundle = getIntent().getBundleExtra("location");
        start_latitude = bundle.getDouble("start_latitude");
        start_longitude = bundle.getDouble("start_longitude");
        end_latitude = bundle.getDouble("end_latitude");
        end_longitude = bundle.getDouble("end_longitude");
        end_name = bundle.getString("end_name");

        LogUtils.print(1, "start_latitude" + start_latitude);
        LogUtils.print(1, "start_longitude" + start_longitude);
        LogUtils.print(1, "end_latitude" + end_latitude);
        LogUtils.print(1, "end_longitude" + end_longitude);
        LogUtils.print(1, "end_name" + end_name);

        // Planning starts before onResume adds the map; startCalcRoute installs the result
        // observer itself, so the outcome is not lost in between.
        startCalcRoute(1);    //开始计算路线(算路)

    }

    @Override
    public void initListener() {                    //事件定义

    }

    @Override
    public void onPause() {
        super.onPause();
        // Unhooks the route observer while paused, so planning callbacks do not act on this
        // activity. The map view is taken out here and created again in onResume.
        // onResume hooks the observer again, so a plan still running then is reported.
        BNRoutePlaner.getInstance().setRouteResultObserver(null);

        ((ViewGroup) findViewById(R.id.map_content)).removeAllViews();

        BNMapController.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);
        // A new map view is made on every resume because onPause removed the old one from
        // map_content.
        initMapView();
        ((ViewGroup) findViewById(R.id.map_content)).addView(mMapView);
        BNMapController.getInstance().onResume();
    }

    private void initMapView() {                                    //初始化地图

        // Below API level 14 the previous native map view is destroyed before a new one is
        // created.
        if (Build.VERSION.SDK_INT < 14) {
            BaiduNaviManager.getInstance().destroyNMapView();
        }
        mMapView = BaiduNaviManager.getInstance().createNMapView(this);

        mMapView.setTraffic(true);

        BNMapController.getInstance().switchITSMode(true);
        BNMapController.getInstance().showTrafficMap(true);
        BNMapController.getInstance().setLevel(16);
        BNMapController.getInstance().setLayerMode(0);
        updateCompassPosition();

        // Degrees are scaled by 100000 and truncated to int; for example, latitude 28.5 becomes
        // 2850000.
        BNMapController.getInstance().locateWithAnimation((int) (start_longitude * 100000), (int) (start_latitude * 100000));
    }

    private void updateCompassPosition() {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int screenW = dm.widthPixels;
        // Places the compass 30 dp in from the right edge and 126 dp (70 + 56) down from the top.
        BNMapController.getInstance().resetCompassPosition(screenW - ScreenUtil.dip2px(this, 30),
                ScreenUtil.dip2px(this, 70 + 56), -1);
    }

    /**
     * Installed by startCalcRoute and onResume and removed in onPause.
     */
    private IRouteResultObserver mRouteResultObserver = new IRouteResultObserver() {


        public void onRoutePlanYawingSuccess() {

        }


        public void onRoutePlanYawingFail() {

        }


        public void onRoutePlanSuccess() {
            LogUtils.print(1, "线路规划成功");
            BNMapController.getInstance().setLayerMode(5);
            mRoutePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
            // Passing true makes startNavi choose locate mode 1 instead of simulated GPS.
            startNavi(true);        //[true]进入真实导航界面
        }


        public void onRoutePlanStart() {
            LogUtils.print(1, "线路规划开始");
        }


        public void onRoutePlanFail() {
            LogUtils.print(1, "线路规划失败");
            // A failed plan closes the screen, returning the user to the caller.
            finish();
        }


        public void onRoutePlanCanceled() {
            LogUtils.print(1, "线路规划取消");

        }
    };

    private void startCalcRoute(int netmode) {        //开始计算路线(算路)
        // Points are built with longitude first in BD09_MC type. Their latitude and longitude are
        // then read back and scaled by 100000 into RoutePlanNode, which takes latitude first. The
        // start node goes first in the list and the end node second.
        BNaviPoint startPoint = new BNaviPoint(start_longitude, start_latitude, start_name,
                BNaviPoint.CoordinateType.BD09_MC);
        BNaviPoint endPoint = new BNaviPoint(end_longitude, end_latitude, end_name, BNaviPoint.CoordinateType.BD09_MC);
        RoutePlanNode startNode = new RoutePlanNode((int) (startPoint.getLatitude() * 100000),
                (int) (startPoint.getLongitude() * 100000), 4,
                start_name, start_name);
        RoutePlanNode endNode = new RoutePlanNode((int) (endPoint.getLatitude() * 100000),
                (int) (endPoint.getLongitude() * 100000), 4,
                end_name, end_name);
        ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>(2);
        nodeList.add(startNode);
        nodeList.add(endNode);
        // The observers and calc mode are set before setPointsToCalcRoute, which starts the plan.
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, null));

        BNRoutePlaner.getInstance().setCalcMode(2);

        BNRoutePlaner.getInstance().setRouteResultObserver(mRouteResultObserver);

        boolean ret = BNRoutePlaner.getInstance().setPointsToCalcRoute(nodeList, netmode);

        // A false return means planning did not start; only a toast is shown and the screen stays
        // open.
        if (!ret) {
            Toast.makeText(this, "规划失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void startNavi(boolean isReal) {
        if (mRoutePlanModel == null) {
            Toast.makeText(this, "请先算路！", Toast.LENGTH_LONG).show();
            return;
        }
        RoutePlanNode startNode = mRoutePlanModel.getStartNode();
        RoutePlanNode endNode = mRoutePlanModel.getEndNode();
        // Both nodes supply the navigator's start and end coordinates; without either one, nothing
        // opens.
        if (startNode == null || endNode == null) {
            return;
        }

        int calcMode = BNRoutePlaner.getInstance().getCalcMode();
        Bundle bundle = new Bundle();

        bundle.putInt("routeguide_view_mode", 0);        //导航界面全览界面

        bundle.putInt("calroute_done", 0);    //是否进行路线规划

        bundle.putInt("start_x", startNode.getLongitudeE6());
        bundle.putInt("start_y", startNode.getLatitudeE6());//起点
        bundle.putInt("end_x", endNode.getLongitudeE6());
        bundle.putInt("end_y", endNode.getLatitudeE6());//终点
        bundle.putString("start_name", mRoutePlanModel.getStartName(this, false));
        bundle.putString("end_name", mRoutePlanModel.getEndName(this, false));
        bundle.putInt("calcroute_mode", calcMode);//算路方式
        // isReal false would select simulated GPS (mode 2), but the only call in this class passes
        // true.
        if (!isReal) {
            bundle.putInt("locate_mode", 2);//模拟GPS
        }
        else {
            bundle.putInt("locate_mode", 1);
        }

        Intent intent = new Intent(this, BNavigatorActivity.class);
        intent.putExtras(bundle);
        // Started for result so that onActivityResult can close this screen after navigation.
        this.startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK finishes this screen; any other result leaves the map showing.
        if (resultCode == RESULT_OK) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.back_button, R.id.more_button})
    private void routePlanOnClick(View v) {        //按键定义

        switch (v.getId()) {                            //按键分类

            case R.id.back_button:                        //返回

                finish();
                break;

            // The more button is wired but does nothing.
            case R.id.more_button:
                break;

        }
    }


}
