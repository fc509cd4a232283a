/*
 * Builds the micro-purchase home screen: it injects its views, sizes the ad banner from the screen
 * height, then fetches the ad list from a web service on a background task and fills an
 * auto-scrolling pager with it. The nested task loads the data and, once the pager is set up,
 * listens for page changes to keep the indicator dots and caption in step with the ad on screen.
 * The ad list and the dot list are fields shared by the activity and the task, so initData creates
 * them before starting the task. Lifecycle callbacks pause, resume and stop the scrolling.
 */
package com.hw.sotv.home.main.activity.micropurchase;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.ListUtils;
import com.hw.common.utils.LocalUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.utils.ToastUtils;
import com.hw.common.view.viewpage.AutoScrollViewPager;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.main.adapter.other.ImagePagerAdapter;
import com.hw.sotv.home.main.task.AutoScrollTimeTask;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * 微购界面
 */
public class MicroPurchaseMainActivity extends BaseBackActivity implements View.OnTouchListener{
	@ViewInject(R.id.micro_purchase_back_textview)//返回
	private TextView micro_purchase_back_textview;
	@ViewInject(R.id.micro_purchase_more_textview)//更多
	private TextView micro_purchase_more_textview;
	@ViewInject(R.id.micro_ad_relativelayout)//广告
	private RelativeLayout micro_ad_relativelayout;
		@ViewInject(R.id.advertisement_viewpager)//广告viewpager
		private AutoScrollViewPager advertisement_viewpager;//自动滑动的AdViewPager
		@ViewInject(R.id.mirco_putchase_choice_linearlayout)//广告位选择的点
		private LinearLayout mirco_putchase_choice_linearlayout;
		@ViewInject(R.id.adv_comment_textview)//广告说明
		private TextView adv_comment_textview;
	
	@ViewInject(R.id.micro_purchase_move_linearlayout)//旅游                                                           //微购主导航
	private LinearLayout micro_purchase_move_linearlayout;
	@ViewInject(R.id.micro_purchase_insurance_relativelayout)//保险
	private RelativeLayout micro_purchase_insurance_relativelayout;
	@ViewInject(R.id.micro_purchase_groupbuy_relativelayout)//团购
	private RelativeLayout micro_purchase_groupbuy_relativelayout;
	
	@ViewInject(R.id.bottom_linearlayout)//底部的导航                                           //微购子导航
	private LinearLayout bottom_linearlayout;
	
	/**
	 * Holds one dot per ad in the same order as imageIdList, so index i in one matches index i in
	 * the other.
	 */
	private ArrayList<ImageView> purchase_choice_list;//广告位选择按钮的集合
	/**
	 * Each map is one ad entry, and its ADV_COMMENT key supplies the caption. The whole list is
	 * replaced when the request succeeds.
	 */
	private List<Map<String, Object>> imageIdList;//广告图片的集合
	private ImagePagerAdapter imagePagerAdapter;//广告位的PagerAdapter
	private AutoScrollTimeTask autoScrollTimeTask;//自动滑动的时间任务
	private Timer adTimer;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first because it injects the views that the later steps and the
		// request's result handler use.
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_micro_purchase_main, null);
		setContentView(rootView);
		// Fills the @ViewInject fields and binds the @OnClick handler from the content view just
		// set; before this every view field is null.
		ViewUtils.inject(this);
		initAllViewLocation();
	}
	/**
	 * 初始化所有的View的位置
	 */
	private void initAllViewLocation(){
		int screenWidth = LocalUtils.getScreen(this)[0];
		int screenHeight = LocalUtils.getScreen(this)[1];
		// The banner height is 425/1280 of the screen height, so a 1920-pixel-tall screen gives
		// 637.5, truncated to 637 below. The width is the full screen width.
		float h1 = 425f/1280f*Float.valueOf(screenHeight);
		// The cast requires the banner's parent in the inflated layout to be a LinearLayout,
		// otherwise it throws ClassCastException.
		android.widget.LinearLayout.LayoutParams layoutParams 
		= (android.widget.LinearLayout.LayoutParams) micro_ad_relativelayout.getLayoutParams();
		layoutParams.width = screenWidth;
		layoutParams.height = (int)h1;
		micro_ad_relativelayout.setLayoutParams(layoutParams);
	}

	@Override
	public void initData() {
		imageIdList = new ArrayList<Map<String,Object>>();
		purchase_choice_list = new ArrayList<ImageView>();
		// Both lists must exist before the task starts, since the failure branch appends to
		// imageIdList and the result handler adds dots to purchase_choice_list.
		new GetAdvertisementList().execute(new Void[] { null });
	}

	@Override
	public void initListener() {
		// Both views send their touches to onTouch, which tells them apart by view id.
		advertisement_viewpager.setOnTouchListener(this);
		bottom_linearlayout.setOnTouchListener(this);
	}

	/**
	 * 暂停滑动
	 */
	@Override
	public void onPause() {
		super.onPause();
		// The task and the pager are each null-checked, since either may not exist yet when the
		// screen pauses.
		if (autoScrollTimeTask != null) {
			autoScrollTimeTask.setScrolling(false);//暂停
		}
		if (advertisement_viewpager != null) {
			advertisement_viewpager.stopAutoScroll();
		}
	}

	/**
	 * 开始滑动
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (autoScrollTimeTask != null) {
			autoScrollTimeTask.setScrolling(true);//开始滑动
		}
		if (advertisement_viewpager != null) {
			advertisement_viewpager.startAutoScroll();
		}
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        if (autoScrollTimeTask != null) {
            autoScrollTimeTask.setScrolling(false);
            autoScrollTimeTask.cancel();
        }
        if(adTimer !=null){
        	adTimer.cancel();
        }
    }
	@OnClick({R.id.micro_purchase_back_textview,
		R.id.micro_purchase_more_textview,
		R.id.micro_purchase_move_linearlayout,
		R.id.micro_purchase_insurance_relativelayout,
		R.id.micro_purchase_groupbuy_relativelayout})
	public void onClick(View v){
		Intent mIntent;
		// Only the insurance entry opens another screen. More, travel and group-buy all call
		// showNoDevTip.
		switch (v.getId()) {
		case R.id.micro_purchase_back_textview://返回
			finish();
			break;
		case R.id.micro_purchase_more_textview://更多
			showNoDevTip();
			break;
		case R.id.micro_purchase_move_linearlayout://旅游
			showNoDevTip();
			break;
		case R.id.micro_purchase_insurance_relativelayout://保险
			mIntent = new Intent(this,MicroPurchaseDetailActivity.class);
			startActivity(mIntent);
			break;
		case R.id.micro_purchase_groupbuy_relativelayout://团购
			showNoDevTip();
			break;
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false for the ad pager so the pager still receives the touch and can be swiped,
		// and true for the bottom bar so its touch is consumed here. Other views fall back to the
		// activity's own touch handling. isAD records which of the two was touched last.
		boolean flag = false;
		switch (v.getId()) {
			case R.id.advertisement_viewpager:
				isAD = true;
				break;
			case R.id.bottom_linearlayout:
				isAD = false;
				flag = true;
				break;

			default:
				flag = super.onTouchEvent(event);
				break;
		}
		return flag;
	}
	/**
	 * 查询广告图片的异步请求
	 */
	private class GetAdvertisementList extends AsyncTask<Void, Void, String> implements ViewPager.OnPageChangeListener{

		/**
		 * JSON request body, built in onPreExecute and read by doInBackground. It stays null if
		 * building it throws.
		 */
		private String requestString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				RouteBean routeBean = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE", "ADVERTLIST");
				rootBean.setADVERTID("");
				EsbBean esbBean = new EsbBean(routeBean, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// The returned message decides what onPostExecute does: only the fixed success text
			// fills the pager, and any other text is toasted.
			String tempsString = null,msgString = null;
			Map<String, String> inMap = new HashMap<String, String>();
			inMap.put("in0", requestString);
			WebServiceUtil util = new WebServiceUtil();
			try {
				// A failed call is only logged, leaving tempsString null for the check below.
				tempsString = util.GetString("http://203.0.113.10:8080/csp/services/pics/webservice",
						"http://service.server.wap.customization.csp.example", "execute",
						inMap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (!WebServiceUtil.isExceptionGoingOn(MicroPurchaseMainActivity.this, tempsString)) {
					Map<String, Object> map = JsonUtils.getMapObj(tempsString);
					Map<String, Object> resultMap = JsonUtils.getMapObj(map.get(
							"RESULT").toString());
					String resultCode = resultMap.get(
							"RESULT_CODE").toString();
					// A nonzero RESULT_CODE keeps RESULT_DESC as the message, so the server's text
					// is toasted and the pager stays empty.
					msgString = resultMap.get("RESULT_DESC")
							.toString();
					if (StringUtils.isEquals(resultCode,
							"0")) {
						msgString = "获取信息成功";
						if(map.get("ROOT") !=null){
							Map<String, Object> rootMap = JsonUtils.getMapObj(map.get("ROOT").toString());
							// Replaces the list created in initData. When ROOT is missing the list
							// is left as it was.
							imageIdList = JsonUtils.getListMap(rootMap.get("ADVERTS").toString());
						}
						LogUtils.print(1, map.toString());
					}
				} else {//当获取失败
					// A placeholder entry is appended, and the returned message is then toasted by
					// onPostExecute.
					Map<String, Object> cMap = new HashMap<String, Object>();
					cMap.put("PIC_PATH", "");
					imageIdList.add(cMap);
					msgString = "当前网络异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
				msgString = "当前网络异常";
			}
			return msgString;
		}

		@Override
		protected void onPostExecute(String result) {
			if (!StringUtils.isEquals(result, "获取信息成功")) {
				ToastUtils.showShortToast(MicroPurchaseMainActivity.this, result);
				return;
			} else {
				// Runs only with at least one ad, which also keeps the modulo below from dividing
				// by zero.
				if(imageIdList !=null && imageIdList.size()>0){
					imagePagerAdapter = new ImagePagerAdapter(MicroPurchaseMainActivity.this, imageIdList,options).setInfiniteLoop(true);
					// 6000 ms pass between automatic page changes, and the factor 3.0 scales how
					// long each scroll animation takes.
					advertisement_viewpager.setInterval(6000);//广告滚动间隔
					advertisement_viewpager.setScrollDurationFactor(3.0);//滚动速度
					advertisement_viewpager.startAutoScroll();
					advertisement_viewpager.setAdapter(imagePagerAdapter);
					// The adapter comes first, or the pager ignores the start; it jumps there without scrolling.
					advertisement_viewpager.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 % ListUtils.getSize(imageIdList), false);
					// Builds one 15-by-15 pixel dot per ad. The first dot is filled and its
					// caption is numbered 1, matching the start position.
					for(int i =0;i<imageIdList.size();i++){
						ImageView imageview = new ImageView(MicroPurchaseMainActivity.this);
						imageview.setScaleType(ImageView.ScaleType.FIT_XY);
						android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
						imageview.setLayoutParams(lp);
						
						//初始化小圆点
						mirco_putchase_choice_linearlayout.addView(imageview);//设置小圆点
						purchase_choice_list.add(imageview);
						if(i==0){
							purchase_choice_list.get(i).setBackgroundResource(R.drawable.ic_micro_purchase_choice_full);
							String adv_comment = imageIdList.get(i).get("ADV_COMMENT").toString();
							adv_comment_textview.setText("1、"+adv_comment);
						}else{
							purchase_choice_list.get(i).setBackgroundResource(R.drawable.ic_micro_purchase_choice_empty);
						}
					}
					//加载监听
					advertisement_viewpager.setOnPageChangeListener(this);
				}else{
					return;
				}
			}
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// Skips calls that arrive before any dots exist, which would otherwise divide by zero
			// below.
			if(purchase_choice_list ==null || purchase_choice_list.size()<=0){
				return;
			}
			// Maps the large pager position back to an ad index. For example, position 1073741821
			// with 4 ads gives 1, so dot 1 is filled and the caption is numbered 2.
			int p =position % purchase_choice_list.size();
			String adv_comment = imageIdList.get(p).get("ADV_COMMENT").toString();
			adv_comment_textview.setText((p+1)+"、"+adv_comment);
			for(int i = 0;i<imageIdList.size();i++){
				if(i == p){
					purchase_choice_list.get(i).setBackgroundResource(R.drawable.ic_micro_purchase_choice_full);
				}else{
					purchase_choice_list.get(i).setBackgroundResource(R.drawable.ic_micro_purchase_choice_empty);
				}
			}
		}
	}

	

	
}
