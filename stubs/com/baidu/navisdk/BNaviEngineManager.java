/* Stand-in for the Baidu navigation SDK's engine manager: holds the engine init listener type and whether the
 * (stand-in) engine has been initialised by BaiduNaviManager.initEngine. */
package com.baidu.navisdk;

public class BNaviEngineManager {

	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}

	private static final BNaviEngineManager INSTANCE = new BNaviEngineManager();

	private volatile boolean engineInitialised;

	private BNaviEngineManager() {
	}

	public static BNaviEngineManager getInstance() {
		return INSTANCE;
	}

	public boolean isEngineInitialised() {
		return engineInitialised;
	}

	void setEngineInitialised() {
		engineInitialised = true;
	}
}
