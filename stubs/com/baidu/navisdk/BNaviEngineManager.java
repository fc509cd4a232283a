/* Stand-in for the Baidu navigation SDK's engine manager: holds the engine init listener type that
 * BaiduNaviManager.initEngine reports to. */
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}

	private BNaviEngineManager() {
	}
}
