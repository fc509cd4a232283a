/* Stand-in for the Baidu navigation SDK's route result observer: told how a route planning went. */
package com.baidu.navisdk.comapi.routeplan;

public interface IRouteResultObserver {

	void onRoutePlanYawingSuccess();

	void onRoutePlanYawingFail();

	void onRoutePlanSuccess();

	void onRoutePlanStart();

	void onRoutePlanFail();

	void onRoutePlanCanceled();
}
