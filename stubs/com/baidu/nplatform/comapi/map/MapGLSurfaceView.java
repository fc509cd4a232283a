/* Stand-in for the Baidu navigation SDK's map view (made by BaiduNaviManager.createNMapView): a plain View that
 * draws the last planned route (NaviDataEngine's "RoutePlanModel") as a line from start (green) to end (red),
 * fitted to the view, or else a dot in its centre; traffic on colours the line green. */
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;

public class MapGLSurfaceView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean traffic;

	public MapGLSurfaceView(Context context) {
		super(context);
	}

	public void setTraffic(boolean traffic) {
		this.traffic = traffic;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		canvas.drawColor(Color.rgb(0xF2, 0xEF, 0xE9));
		if (width == 0 || height == 0) {
			return;
		}
		Object model = NaviDataEngine.getInstance().getModel("RoutePlanModel");
		if (!(model instanceof RoutePlanModel)) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
			canvas.drawCircle(width / 2f, height / 2f, 8f, paint);
			return;
		}
		RoutePlanModel route = (RoutePlanModel) model;
		float x1 = route.getStartNode().getLongitudeE6();
		float y1 = route.getStartNode().getLatitudeE6();
		float x2 = route.getEndNode().getLongitudeE6();
		float y2 = route.getEndNode().getLatitudeE6();
		float span = Math.max(1f, Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)));
		float scale = (Math.min(width, height) - 80) / span;
		float cx = (x1 + x2) / 2f;
		float cy = (y1 + y2) / 2f;
		float sx = width / 2f + (x1 - cx) * scale;
		float sy = height / 2f - (y1 - cy) * scale;
		float ex = width / 2f + (x2 - cx) * scale;
		float ey = height / 2f - (y2 - cy) * scale;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8f);
		paint.setColor(traffic ? Color.rgb(0x43, 0xA0, 0x47)
				: Color.rgb(0x1E, 0x88, 0xE5));
		canvas.drawLine(sx, sy, ex, ey, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(Color.rgb(0x2E, 0x7D, 0x32));
		canvas.drawCircle(sx, sy, 12f, paint);
		paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
		canvas.drawCircle(ex, ey, 12f, paint);
	}
}
