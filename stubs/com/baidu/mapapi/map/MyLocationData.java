/* Stand-in for the Baidu map SDK's MyLocationData: the position shown as the "my location" dot. */
package com.baidu.mapapi.map;

public class MyLocationData {

	/** Accuracy radius in metres. */
	public final float accuracy;
	public final double latitude;
	public final double longitude;

	MyLocationData(float accuracy, double latitude, double longitude) {
		this.accuracy = accuracy;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public static class Builder {

		private float accuracy;
		private double latitude;
		private double longitude;

		public Builder() {
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		/** The heading is not drawn, so it is not kept. */
		public Builder direction(float direction) {
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(accuracy, latitude, longitude);
		}
	}
}
