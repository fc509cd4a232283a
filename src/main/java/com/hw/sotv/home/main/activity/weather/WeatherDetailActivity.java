package com.hw.sotv.home.main.activity.weather;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hw.common.idbuilder.IDBuilder;
import com.hw.common.parser.json.JsonUtils;
import com.hw.common.utils.LogUtils;
import com.hw.common.utils.PreferencesUtils;
import com.hw.sotv.R;
import com.hw.sotv.base.BaseBackActivity;
import com.hw.sotv.settings.area.activity.AreaIDDialogActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

/**
 * Shows the cached weather JSON and lets the user pick another city, which is then fetched and
 * cached.
 */
public class WeatherDetailActivity extends BaseBackActivity {

	@ViewInject(R.id.back_button)
	private Button back_button;

	@ViewInject(R.id.change_city_button)
	private Button change_city_button;

	@ViewInject(R.id.city_textview)
	private TextView city_textview;

	@ViewInject(R.id.temperature_textview0)
	private TextView temperature_textview0;

	@ViewInject(R.id.date_textview0)
	private TextView date_textview0;

	@ViewInject(R.id.humidity_textview)
	private TextView humidity_textview;

	@ViewInject(R.id.wash_car_suggestion_textview)
	private TextView wash_car_suggestion_textview;

	@ViewInject(R.id.weather_ic_imageview0)
	private ImageView weather_ic_imageview0;

	@ViewInject(R.id.week_textview0)
	private TextView week_textview0;

	@ViewInject(R.id.weather_ic_imageview1)
	private ImageView weather_ic_imageview1;

	@ViewInject(R.id.week_textview1)
	private TextView week_textview1;

	@ViewInject(R.id.temperature_textview1)
	private TextView temperature_textview1;

	@ViewInject(R.id.weather_ic_imageview2)
	private ImageView weather_ic_imageview2;

	@ViewInject(R.id.week_textview2)
	private TextView week_textview2;

	@ViewInject(R.id.temperature_textview2)
	private TextView temperature_textview2;

	@ViewInject(R.id.weather_ic_imageview3)
	private ImageView weather_ic_imageview3;

	@ViewInject(R.id.week_textview3)
	private TextView week_textview3;

	@ViewInject(R.id.temperature_textview3)
	private TextView temperature_textview3;

	@ViewInject(R.id.weather_ic_imageview4)
	private ImageView weather_ic_imageview4;

	@ViewInject(R.id.week_textview4)
	private TextView week_textview4;

	@ViewInject(R.id.temperature_textview4)
	private TextView temperature_textview4;

	@ViewInject(R.id.weather_ic_imageview5)
	private ImageView weather_ic_imageview5;

	@ViewInject(R.id.week_textview5)
	private TextView week_textview5;

	@ViewInject(R.id.temperature_textview5)
	private TextView temperature_textview5;

	@ViewInject(R.id.fragment_index_progressbar)
	private ProgressBar fragment_index_progressbar;

	private List<ImageView> imageViews = new ArrayList<ImageView>();

	private List<TextView> weeks = new ArrayList<TextView>();

	private List<TextView> temperatures = new ArrayList<TextView>();

	private HttpUtils httpUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
		initListener();
	}

	@Override
	public void initView() {
		rootView = getLayoutInflater().inflate(R.layout.activity_weather_detail, null);
		setContentView(rootView);
		ViewUtils.inject(WeatherDetailActivity.this);
		// Index i in these three lists is forecast day i, so the add order must follow the 0 to 5
		// view suffixes.
		imageViews.add(weather_ic_imageview0);
		imageViews.add(weather_ic_imageview1);
		imageViews.add(weather_ic_imageview2);
		imageViews.add(weather_ic_imageview3);
		imageViews.add(weather_ic_imageview4);
		imageViews.add(weather_ic_imageview5);

		weeks.add(week_textview0);
		weeks.add(week_textview1);
		weeks.add(week_textview2);
		weeks.add(week_textview3);
		weeks.add(week_textview4);
		weeks.add(week_textview5);

		temperatures.add(temperature_textview0);
		temperatures.add(temperature_textview1);
		temperatures.add(temperature_textview2);
		temperatures.add(temperature_textview3);
		temperatures.add(temperature_textview4);
		temperatures.add(temperature_textview5);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void initData() {
		// Shows whatever was last cached under "WEATHER_CACHE"; no request is made here.
		String weatherCacheString = PreferencesUtils.getString(application, "WEATHER_CACHE");
		parseJsonWeather(weatherCacheString);
	}

	@Override
	public void initListener() {

	}

	/**
	 * @param jsonWeather
	 * @see 解析JSON天气数据
	 */
	private boolean parseJsonWeather(String jsonWeather) {

		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
		String dateString = formatter.format(date);
		date_textview0.setText(dateString);

		// Any exception, such as a missing key or a malformed temperature, stops parsing at that
		// point. Views already filled keep their new values and the rest keep their old ones.
		try {
			String weather = jsonWeather;
			Map<String, Object> map = JsonUtils.getMapObj(weather);
			Map<String, Object> forecast = JsonUtils.getMapObj(map.get("forecast").toString());
			Map<String, Object> realtime = JsonUtils.getMapObj(map.get("realtime").toString());
			Map<String, Object> aqi = JsonUtils.getMapObj(map.get("aqi").toString());
			Map<String, Object> today = JsonUtils.getMapObj(map.get("today").toString());
			List<Map<String, Object>> index = JsonUtils.getListMap(map.get("index").toString());

			String city = forecast.get("city").toString();
			city_textview.setText(city);
			String washCar = forecast.get("index_xc").toString() + "洗车";
			wash_car_suggestion_textview.setText(washCar);
			String humidity = realtime.get("SD").toString();
			humidity_textview.setText("湿度 " + humidity);

			for (int i = 0; i < 6; i++) {
				// imageview
				if (i == 0) {
					// Day 0 is today and each later day advances the calendar by one, so label i
					// is today plus i days.
					calendar.add(Calendar.DATE, 0);
				} else {
					calendar.add(Calendar.DATE, 1);
				}
				String weatherDes = forecast.get("weather" + (i + 1)).toString();
				setWeatherImage(imageViews.get(i), weatherDes);
				
				// 星期
				String week = "";
				Date dateResult = calendar.getTime();
				week = IDBuilder.getWeek(calendar);
				weeks.get(i).setText(week);
				
				//温度
				String temp;
				// Day 5 reuses "temp5", the same key as day 4, and widens it by 2 degrees at each
				// end.
				if (i == 5) {
					temp = forecast.get("temp" + i).toString();
				} else {
					temp = forecast.get("temp" + (i + 1)).toString();
				}
				// For example, "20℃~28℃" splits into "20℃" and "28℃", then into "20" and "28",
				// giving "20/28". For day 5 the same input gives "18/30". A string without "~"
				// throws here.
				String[] temps = temp.split("~");
				String[] temps2 = temps[0].split("℃");
				String[] temps3 = temps[1].split("℃");
				String resultTemp;
				if (i==5) {
					 int temps2Int = Integer.parseInt(temps2[0]) - 2;
					 int temps3Int = Integer.parseInt(temps3[0]) + 2;
					 resultTemp = temps2Int + "/" + temps3Int;
				} else {
					 resultTemp = temps2[0] + "/" + temps3[0];
				}
				
				// Only day 0 is shown without a trailing ℃.
				if (i==0) {
					temperatures.get(i).setText(resultTemp);
				}else{
					temperatures.get(i).setText(resultTemp + "℃");
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	private void setWeatherImage(ImageView weather_imageview, String weatherDes) {
		// Only the part before "转" picks the icon, so "小雨转晴" shows light rain.
		String[] weatherParts = weatherDes.split("转");
		// 暴雨，暴雪,大暴雨，大雪，阵雪，大雨，冻雨，多云，浮尘，雷阵雨，强沙尘暴，晴，沙尘暴，小雪，小雨，扬沙，阴，雨夹雪，阵雨，中雪，中雨，雾， 霾。
		if (weatherParts[0].contains("大暴雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_dabaoyu);
		} else if (weatherParts[0].contains("暴雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_baoxue);
		} else if (weatherParts[0].contains("暴雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_baoyu);
		} else if (weatherParts[0].contains("大雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_daxue);
		} else if (weatherParts[0].contains("阵雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_zhenxue);
		} else if (weatherParts[0].contains("大雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_dayu);
		} else if (weatherParts[0].contains("冻雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_dongyu);
		} else if (weatherParts[0].contains("多云")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_duoyun);
		} else if (weatherParts[0].contains("浮尘")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_fuchen);
		} else if (weatherParts[0].contains("降雨伴有冰雹")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_zhenyubingbao);
		} else if (weatherParts[0].contains("雷阵雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_leizhenyu);
		} else if (weatherParts[0].contains("强沙尘暴")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_qiangshachenbao);
		} else if (weatherParts[0].contains("晴")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_qing);
		} else if (weatherParts[0].contains("沙尘暴")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_shachenbao);
		} else if (weatherParts[0].contains("小雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_xiaoxue);
		} else if (weatherParts[0].contains("小雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_xiaoyu);
		} else if (weatherParts[0].contains("扬沙")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_yangsha);
		} else if (weatherParts[0].contains("阴")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_yin);
		} else if (weatherParts[0].contains("雨夹雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_yujiaxue);
		} else if (weatherParts[0].contains("阵雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_zhenyu);
		} else if (weatherParts[0].contains("中雪")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_zhongxue);
		} else if (weatherParts[0].contains("中雨")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_zhongyu);
		} else if (weatherParts[0].contains("雾")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_wu);
		} else if (weatherParts[0].contains("霾")) {
			weather_imageview.setBackgroundResource(R.drawable.weather_mai);
		}
	}

	@OnClick({ R.id.back_button, R.id.change_city_button })
	private void joinOnClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
		case R.id.change_city_button:
			intent.setClass(WeatherDetailActivity.this, AreaIDDialogActivity.class);
			startActivityForResult(intent, 29);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK result is treated as a city pick. The data must carry a "RESULT" bundle
		// holding "city_num".
		if (resultCode == RESULT_OK) {
			temperature_textview0.setVisibility(View.INVISIBLE);
			fragment_index_progressbar.setVisibility(View.VISIBLE);
			Bundle bundle = data.getBundleExtra("RESULT");
			String cityNum = bundle.getString("city_num");
			// The id is stored before the request, so it changes even if the fetch fails while
			// "WEATHER_CACHE" still holds the old city's data.
			PreferencesUtils.putString(application, "WEATHER_CACHE_ID", cityNum);
			getWeatherDataFromWeb(cityNum);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * @param cityNum
	 * @see 从网络获取城市天气信息
	 */
	private void getWeatherDataFromWeb(final String cityNum) {
		// A new client is created for every request.
		httpUtils = new HttpUtils(5000);
		httpUtils.send(HttpRequest.HttpMethod.GET, "http://weatherapi.market.xiaomi.com/wtr-v2/weather?cityId=" + cityNum,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						temperature_textview0.setVisibility(View.INVISIBLE);
						fragment_index_progressbar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Failure restores today's temperature and hides the progress bar, leaving
						// the previous data shown.
						temperature_textview0.setVisibility(View.VISIBLE);
						fragment_index_progressbar.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						temperature_textview0.setVisibility(View.VISIBLE);
						fragment_index_progressbar.setVisibility(View.INVISIBLE);
						// The response is parsed before it is cached. A response that does not parse
						// is not cached: the last good weather stays.
						if (!parseJsonWeather(responseInfo.result))
							return;
						PreferencesUtils.putString(application, "WEATHER_CACHE", responseInfo.result);
						PreferencesUtils.putString(application, "WEATHER_CACHE_ID", cityNum);
						LogUtils.print(0, responseInfo.result);
					}
				});
	}
}
