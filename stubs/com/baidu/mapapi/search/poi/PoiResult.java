/* Stand-in for the Baidu search SDK's PoiResult: one page of places found (an empty list and RESULT_NOT_FOUND when none). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> pois;

	PoiResult(List<PoiInfo> pois, boolean found) {
		this.pois = pois;
		this.error = found ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}
}
