/* Stand-in for the Baidu search SDK's PoiResult: one page of places found (never a null list). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {

	private final List<PoiInfo> pois;
	private final int totalPoiNum;

	PoiResult(List<PoiInfo> pois, int totalPoiNum) {
		this.pois = pois == null ? new ArrayList<PoiInfo>() : pois;
		this.totalPoiNum = totalPoiNum;
		this.error = totalPoiNum == 0 ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
	}

	public List<PoiInfo> getAllPoi() {
		return pois;
	}

	/** Number of places found on all pages. */
	public int getTotalPoiNum() {
		return totalPoiNum;
	}
}
