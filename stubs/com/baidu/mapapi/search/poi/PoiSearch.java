/* Stand-in for the Baidu search SDK's PoiSearch: searches a small table of places that ships in this class
 * (Changsha, Zhuzhou and Xiangtan: parking, filling stations, public toilets, a few car services) instead of
 * the online service. A place matches when every word of the keyword is in its name, address or kind; a
 * nearby search keeps the places within the radius, nearest first; a city search keeps the places of that
 * city (with or without the trailing 市). The requested page is delivered to the listener on the main looper,
 * with error RESULT_NOT_FOUND and an empty list when nothing matches. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

	private static final class Place {
		final String name;
		final String address;
		final String city;
		final double latitude;
		final double longitude;
		final String kinds;

		Place(String name, String address, String city, double latitude, double longitude, String kinds) {
			this.name = name;
			this.address = address;
			this.city = city;
			this.latitude = latitude;
			this.longitude = longitude;
			this.kinds = kinds;
		}
	}

	private static final String PARKING = "停车场 停车";
	private static final String FILLING = "加油站 加油";
	private static final String TOILET = "厕所 公厕 卫生间";

	private static final Place[] PLACES = {
			new Place("五一广场地下停车场", "五一大道与黄兴中路交汇处", "长沙市", 28.1962, 112.9774, PARKING),
			new Place("黄兴路步行街停车场", "黄兴中路188号", "长沙市", 28.1918, 112.9766, PARKING),
			new Place("湘江中路沿江停车场", "湘江中路二段", "长沙市", 28.1948, 112.9683, PARKING),
			new Place("芙蓉广场停车场", "芙蓉中路一段", "长沙市", 28.1978, 112.9852, PARKING),
			new Place("国金中心停车场", "解放西路188号", "长沙市", 28.1936, 112.9802, PARKING),
			new Place("湖南省博物馆停车场", "东风路50号", "长沙市", 28.2105, 112.9903, PARKING),
			new Place("贺龙体育中心停车场", "劳动西路", "长沙市", 28.1792, 112.9856, PARKING),
			new Place("长沙火车站东广场停车场", "车站北路", "长沙市", 28.1946, 113.0138, PARKING),
			new Place("中国石化加油站(五一大道站)", "五一大道368号", "长沙市", 28.1970, 112.9905, FILLING),
			new Place("中国石油加油站(芙蓉中路站)", "芙蓉中路二段", "长沙市", 28.1884, 112.9860, FILLING),
			new Place("中国石化加油站(湘江中路站)", "湘江中路一段", "长沙市", 28.2052, 112.9697, FILLING),
			new Place("中国石油加油站(韶山北路站)", "韶山北路", "长沙市", 28.1906, 113.0008, FILLING),
			new Place("五一广场公共厕所", "五一广场东北角", "长沙市", 28.1969, 112.9781, TOILET),
			new Place("坡子街公共厕所", "坡子街", "长沙市", 28.1912, 112.9722, TOILET),
			new Place("橘子洲公共厕所", "橘子洲景区", "长沙市", 28.1858, 112.9603, TOILET),
			new Place("中山路公共厕所", "中山西路", "长沙市", 28.2011, 112.9761, TOILET),
			new Place("五一洗车行", "五一大道东段", "长沙市", 28.1985, 112.9830, "洗车 汽车服务"),
			new Place("车之家汽车维修中心", "蔡锷中路", "长沙市", 28.2032, 112.9848, "汽车维修 修车 汽车服务"),
			new Place("长沙市车辆管理所", "远大一路", "长沙市", 28.2015, 113.0652, "车管所 车辆管理所"),
			new Place("长沙汽车南站", "中意一路", "长沙市", 28.1032, 113.0106, "汽车站 车站"),
			new Place("株洲火车站停车场", "株洲火车站站前广场", "株洲市", 27.8330, 113.1459, PARKING),
			new Place("中国石化加油站(株洲新华路站)", "新华西路", "株洲市", 27.8412, 113.1295, FILLING),
			new Place("神农公园公共厕所", "神农公园", "株洲市", 27.8286, 113.1156, TOILET),
			new Place("湘潭万达广场停车场", "建设北路", "湘潭市", 27.8706, 112.9112, PARKING),
			new Place("中国石油加油站(湘潭韶山路站)", "韶山中路", "湘潭市", 27.8561, 112.9210, FILLING) };

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;
	private boolean destroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/** Places matching the keyword within the radius of the point; false (nothing delivered) without a keyword. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (destroyed || isBlank(option.keyword)) {
			return false;
		}
		final LatLng centre = option.location;
		List<Place> found = new ArrayList<Place>();
		for (Place place : PLACES) {
			if (matchesKeyword(place, option.keyword)
					&& DistanceUtil.getDistance(centre, new LatLng(place.latitude, place.longitude)) <= option.radius) {
				found.add(place);
			}
		}
		Collections.sort(found, new Comparator<Place>() {
			@Override
			public int compare(Place a, Place b) {
				return Double.compare(DistanceUtil.getDistance(centre, new LatLng(a.latitude, a.longitude)),
						DistanceUtil.getDistance(centre, new LatLng(b.latitude, b.longitude)));
			}
		});
		deliver(found, option.pageCapacity, option.pageNum);
		return true;
	}

	/** Places matching the keyword in the city; false (nothing delivered) without both. */
	public boolean searchInCity(PoiCitySearchOption option) {
		if (destroyed || isBlank(option.city) || isBlank(option.keyword)) {
			return false;
		}
		String city = cityName(option.city);
		List<Place> found = new ArrayList<Place>();
		for (Place place : PLACES) {
			if (cityName(place.city).equals(city) && matchesKeyword(place, option.keyword)) {
				found.add(place);
			}
		}
		deliver(found, option.pageCapacity, option.pageNum);
		return true;
	}

	/** Stops all delivery. */
	public void destroy() {
		destroyed = true;
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}

	private void deliver(List<Place> found, int pageCapacity, int pageNum) {
		int from = pageNum * pageCapacity;
		final List<PoiInfo> page = new ArrayList<PoiInfo>();
		for (int i = from; i < found.size() && i < from + pageCapacity; i++) {
			Place place = found.get(i);
			PoiInfo info = new PoiInfo();
			info.name = place.name;
			info.address = place.address;
			info.location = new LatLng(place.latitude, place.longitude);
			page.add(info);
		}
		final boolean any = !found.isEmpty();
		handler.post(new Runnable() {
			@Override
			public void run() {
				OnGetPoiSearchResultListener target = listener;
				if (!destroyed && target != null) {
					target.onGetPoiResult(new PoiResult(page, any));
				}
			}
		});
	}

	private static boolean matchesKeyword(Place place, String keyword) {
		for (String word : keyword.trim().split("\\s+")) {
			if (!place.name.contains(word) && !place.address.contains(word) && !place.kinds.contains(word)) {
				return false;
			}
		}
		return true;
	}

	private static String cityName(String city) {
		String name = city.trim();
		return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
	}

	private static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}
}
