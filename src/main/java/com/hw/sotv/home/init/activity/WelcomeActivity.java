/*
 * Shows a splash screen that fades in either a previously downloaded welcome picture or a bundled
 * drawable, then opens the next screen. When the fade starts it launches background tasks: one
 * asks a web service for the current welcome picture and caches it on disk for the next launch; on
 * a run where the local-database flag is not yet true, others clear the saved-files directory and
 * fill the database from bundled XML lists of car brands, provinces and cities. At the same point
 * it sets the login state from a stored session ID and builds the intent for either the guide or
 * the index screen. When the fade ends it starts that intent after 500 ms and finishes itself.
 * Every resume also stops or resumes push delivery according to a stored preference.
 */
package com.hw.sotv.home.init.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.hw.common.parser.json.JsonUtils;
import com.hw.common.parser.xml.XmlDataParser;
import com.hw.common.utils.FileUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.common.utils.StringUtils;
import com.hw.common.webservice.WebServiceUtil;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseActivity;
import com.hw.sotv.home.bean.EsbBean;
import com.hw.sotv.home.bean.RootBean;
import com.hw.sotv.home.bean.RouteBean;
import com.hw.sotv.home.init.bean.CarBrandBean;
import com.hw.sotv.home.init.bean.WeatherCityBean;
import com.hw.sotv.home.init.bean.WeatherProvinceBean;
import com.hw.sotv.home.init.entity.CarBrandEntity;
import com.hw.sotv.home.init.entity.CityEntity;
import com.hw.sotv.home.init.entity.ProvinceEntity;
import com.hw.sotv.home.main.activity.index.IndexActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.thoughtworks.xstream.XStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WelcomeActivity extends BaseActivity implements Animation.AnimationListener {
	@ViewInject(R.id.welcome_imageview0)
	private ImageView welcome_imageview0;
	@ViewInject(R.id.welcome_other_image)
	private ImageView welcome_other_image;
	private Animation alphaAnimation1 = null;
	private XStream xStream;
	private XmlDataParser xmlDataParser = new XmlDataParser();
	private boolean haveCurrentAvatar = false;
	/**
	 * Built in onAnimationStart and read in onAnimationEnd, so the start callback must run before
	 * the end callback for the launch to have a target.
	 */
	private Intent intent;
	private Bundle bundle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}
	
	@Override
	public void initView() {
		this.rootView = getLayoutInflater().inflate(R.layout.activity_init_welcome, null);
		setContentView(rootView);
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		// The path is written by saveFile once a downloaded picture has been stored, and cleared
		// when the service returns a blank picture path.
		String imageUri = PreferencesUtils.getString(this, "PIC_PATH_CACHE");
		if(!StringUtils.isBlank(imageUri)){
			welcome_imageview0.setImageBitmap(getBitmap(imageUri));
			welcome_other_image.setVisibility(View.INVISIBLE);
		}else{
			welcome_imageview0.setImageResource(R.drawable.welcome_bg);
			welcome_other_image.setVisibility(View.VISIBLE);
		}
		welcome_imageview0.setScaleType(ImageView.ScaleType.FIT_XY);
		alphaAnimation1 = AnimationUtils.loadAnimation(this, R.anim.anim_welcome_activity_alpha2);
		// Fill-after keeps the last frame of the fade on screen during the 500 ms wait before the
		// next activity starts.
		alphaAnimation1.setFillEnabled(true);
		alphaAnimation1.setFillAfter(true);
		welcome_imageview0.startAnimation(alphaAnimation1);
	}

	@Override
	public void initListener() {
		alphaAnimation1.setAnimationListener(this); 
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The default of true keeps push running unless the preference has been switched off.
		if(!PreferencesUtils.getBoolean(this,"IS_OPEN_JPUSH",true)){
			JPushInterface.stopPush(getApplicationContext());
		}else{
			JPushInterface.resumePush(getApplicationContext());
		}
	}
	
	@Override
	public void onAnimationEnd(Animation arg0) {
		// The Handler is created on the UI thread, so the runnable starts the next screen on that
		// thread.
		Handler handler = new Handler();
	    Runnable startRunnable = new Runnable() {
            @Override
            public void run() {
            	WelcomeActivity.this.startActivity(intent);
        		WelcomeActivity.this.finish();
            }
        };
        handler.postDelayed(startRunnable, 500);
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {
		
	}

	@Override
	public void onAnimationStart(Animation arg0) {
		//获取欢迎页背景图
		new GetWelcomeImageUri().execute((Void)null);
		intent = new Intent();
		bundle = new Bundle();
		// The flag only becomes true inside DBTask after the city list is saved, so a failed or
		// interrupted seeding is attempted again on the next launch.
		if(!PreferencesUtils.getBoolean(application, "isHaveLocalDBTable")){
			(new DeleteFileTask()).execute((Void)null);
			(new DBTask()).execute((Void)null);
			LogUtils.print(0, "isHaveLocalDBTable:" + "false");
		}else{
			LogUtils.print(0, "isHaveLocalDBTable:" + "true");
		}
		//判断是否曾经已登陆过，并设置登录状态
		if(!StringUtils.isBlank(PreferencesUtils.getString(application, "SESSIONID"))){
			cacheBean.setLoginYet(true);
		}else{
			cacheBean.setLoginYet(false);
		}
		//判断是否是第一次进入软件，若是则跳转至引导界面
		if(PreferencesUtils.getBoolean(context, "isFirst", true)){
			bundle.putBoolean("isFromGuide", true);
			intent.setClass(this, MoreUserGuideActivity.class);
			intent.putExtras(bundle);
		}else{
			intent.setClass(WelcomeActivity.this,IndexActivity.class);
			intent.putExtra("from", "WelcomeActivity");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Car brands are saved on their own, but cities are parsed and saved only after the provinces
	 * save succeeds. The success flag is written only at the end of that chain.
	 */
	private class DBTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			//..........................获取车辆类别信息
			InputStream inputStreamProvince = getResources().openRawResource(R.raw.weather_provinces); 
			InputStream inputStreamCity = getResources().openRawResource(R.raw.weather_cities_without_dot); 
			InputStream inputStreamCar = getResources().openRawResource(R.raw.car_brand); 
			if(inputStreamCar != null){
				// A new XStream for each list means the annotations registered for one bean type
				// are not applied when parsing the next file.
				xStream = new XStream();
				xStream.autodetectAnnotations(true);
				xStream.processAnnotations(CarBrandBean.class);
				xStream.processAnnotations(CarBrandEntity.class);
				CarBrandBean cb = (CarBrandBean) xStream.fromXML(inputStreamCar);
				List<CarBrandEntity> cbList = cb.getCarBrandEntities();
				try {
					dbUtils.saveAll(cbList);
				} catch (DbException e1) {
					e1.printStackTrace();
				}
			}
			//..........................获取省份信息
			if(inputStreamProvince != null){
				xStream = new XStream();
				xStream.autodetectAnnotations(true);
				xStream.processAnnotations(WeatherProvinceBean.class);
				xStream.processAnnotations(ProvinceEntity.class);
				WeatherProvinceBean wp = (WeatherProvinceBean) xStream.fromXML(inputStreamProvince);
				List<ProvinceEntity> wpList = wp.getWeatherProvinceEntities();
				try {
					dbUtils.saveAll(wpList);
					// Clearing the province list drops its entities before the larger city file is
					// parsed.
					wpList.clear();
					//..........................获取城市天气信息（省份保存成功后才执行）
					if(inputStreamCity != null){
						xStream = new XStream();
						xStream.autodetectAnnotations(true);
						xStream.processAnnotations(WeatherCityBean.class);
						xStream.processAnnotations(CityEntity.class);
						WeatherCityBean wc = (WeatherCityBean) xStream.fromXML(inputStreamCity);
						List<CityEntity> wcList = wc.getWeatherCityEntities();
						try {
							dbUtils.saveAll(wcList);
							//如果创建本地数据库成功，则将该标志置为true
							PreferencesUtils.putBoolean(application, "isHaveLocalDBTable", true);
						} catch (DbException e) {
							PreferencesUtils.putBoolean(application, "isHaveLocalDBTable", false);
							e.printStackTrace();
						}
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			try {
				inputStreamCar.close();
				inputStreamProvince.close();
				inputStreamCity.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The same text is returned whether or not each save succeeded; failures are visible
			// only in the stack traces and the preference flag.
			return "获取信息成功";
		}
}
	private class DeleteFileTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// Deletes what the save path for "/sotv/" resolves to, which is the parent folder of
			// the "/sotv/welcome/" images written by saveFile.
			FileUtils.deleteFile(FileUtils.getSavePath(application, "/sotv/"));
			return null;
		}
	}
	
	private class GetWelcomeImageUri extends AsyncTask<Void, Void, String> {
		private String requestString;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The request JSON is built on the UI thread. If building fails, requestString stays null and is
			// sent as "in0" unchanged.
			try {
				RouteBean rb = new RouteBean();
				RootBean rootBean = new RootBean("BUSIINOSERVICE","GETBGPIC");
				EsbBean esbBean = new EsbBean(rb, rootBean);
				requestString = JsonUtils.createJsonString(esbBean);
				LogUtils.print(1, requestString);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("in0", requestString);
			String tempsString = null;
			WebServiceUtil wsu = new WebServiceUtil();
			try {
				tempsString = wsu.GetString("http://203.0.113.88:8080/csp/services/pics/hn12580webservice","http://service.server.wap.customization.csp.huawei.com", "execute", map);
				// The response is parsed only when the helper does not report an error for this
				// text.
				if (!WebServiceUtil.isExceptionGoingOn(WelcomeActivity.this, tempsString)) {
					Map<String, Object> returnMap = JsonUtils.getMapObj(tempsString);
					// RESULT and ROOT are themselves JSON strings inside the response, so each is
					// converted with toString and parsed a second time.
					Map<String, Object> resultMap = JsonUtils.getMapObj(returnMap.get("RESULT").toString());
					String resultCode = resultMap.get("RESULT_CODE").toString();
					String resultDesc = resultMap.get("RESULT_DESC").toString();
					if (StringUtils.isEquals(resultCode, "0")) {
						Map<String, Object> root = JsonUtils.getMapObj(returnMap.get("ROOT").toString());
						String urlPath = root.get("PIC_PATH").toString();
						if(!StringUtils.isBlank(urlPath)){
							// The file name is the decimal hashCode of the URL; for a URL of "a",
							// whose hashCode is 97, the file would be named "97". The same URL
							// therefore maps to the same file, and the download is skipped when
							// that file already exists.
							String fileName = String.valueOf(urlPath.hashCode());
							boolean isExistPic = FileUtils.isFileExist(FileUtils.getSavePath(WelcomeActivity.this, "/sotv/welcome/") + fileName);
							if(!isExistPic){
								ImageLoader imageLoader = ImageLoader.getInstance();
								// loadImage returns at once and calls back later. The callback
								// names the file from the URI the loader reports, which gives the
								// same name as above when that URI equals urlPath.
								imageLoader.loadImage(urlPath, new SimpleImageLoadingListener(){
					                @Override
					                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					                	String mFileName = String.valueOf(imageUri.hashCode());
					                	try {
											saveFile(loadedImage,mFileName);
										} catch (IOException e) {
											e.printStackTrace();
										}
					                }
								});
							}
						}else{
							//将封面图数据置空
							PreferencesUtils.putString(WelcomeActivity.this, "PIC_PATH_CACHE", "");
						}
					}
				}
			} catch (Exception e) {
				// Any failure while calling or parsing makes the task return null instead of the
				// raw response.
				e.printStackTrace();
				tempsString = null;
			}
			return tempsString;
		}

		@Override
		protected void onPostExecute(String data) {
			super.onPostExecute(data);
		}
	}

	/**
	 * Writes the bitmap as a PNG under the welcome folder and records its full path in
	 * PIC_PATH_CACHE, which initData reads on the next launch.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(FileUtils.getSavePath(this, "/sotv/welcome/"));
		if (!dirFile.exists()) {
			// mkdir creates only the last directory level, so the parent of the welcome folder has
			// to exist already.
			dirFile.mkdir();
		}
		String uriString = FileUtils.getSavePath(this, "/sotv/welcome/") + fileName;
		File myCaptureFile = new File(uriString);
		PreferencesUtils.putString(this, "PIC_PATH_CACHE", uriString);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
		bos.flush();
		bos.close();
	}
	
	public Bitmap getBitmap(String uri) {
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(uri);
	}
}
