/* Stand-in for the Baidu navigation SDK's data engine: the named models of the last planning
 * ("RoutePlanModel" = the last route planned). */
package com.baidu.navisdk.model;

import java.util.HashMap;
import java.util.Map;

public class NaviDataEngine {

	private static final NaviDataEngine INSTANCE = new NaviDataEngine();

	private final Map<String, Object> models = new HashMap<String, Object>();

	private NaviDataEngine() {
	}

	public static NaviDataEngine getInstance() {
		return INSTANCE;
	}

	/** The model of that name, or null. */
	public synchronized Object getModel(String name) {
		return models.get(name);
	}

	public synchronized void setModel(String name, Object model) {
		models.put(name, model);
	}
}
