/* Stand-in for the Baidu search SDK's PoiDetailResult: the detail of one place (no detail search is made
 * in this app, so none is ever delivered). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {

	public PoiDetailResult() {
	}
}
