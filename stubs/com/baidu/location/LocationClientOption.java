/* Stand-in for the Baidu location SDK's LocationClientOption: the settings of a LocationClient. The stand-in
 * client reports one position per start() whatever they are, so nothing is kept. */
package com.baidu.location;

public class LocationClientOption {

	public void setOpenGps(boolean openGps) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}
}
