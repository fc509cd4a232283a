/* Stand-in for the Baidu map SDK's MapView: a FrameLayout usable from a layout as com.baidu.mapapi.map.MapView.
 * Its children are, in this order: the map drawing (overlays, "my location" dot and info window on a plain
 * grid, panned by dragging, tapped to click), a provider label (child 1, which the app hides), and the zoom
 * buttons. It owns the BaiduMap that getMap returns. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MapView extends FrameLayout {

	private BaiduMap map;
	private MapDrawingView drawingView;
	private LinearLayout zoomControls;

	public MapView(Context context) {
		super(context);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		map = new BaiduMap(this);

		drawingView = new MapDrawingView(context, map);
		addView(drawingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		TextView label = new TextView(context);
		label.setText("地图");
		label.setTextSize(10);
		label.setTextColor(Color.DKGRAY);
		label.setPadding(8, 4, 8, 4);
		addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.LEFT));

		zoomControls = new LinearLayout(context);
		zoomControls.setOrientation(LinearLayout.VERTICAL);
		Button zoomIn = new Button(context);
		zoomIn.setText("+");
		zoomIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(1);
			}
		});
		Button zoomOut = new Button(context);
		zoomOut.setText("-");
		zoomOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(-1);
			}
		});
		zoomControls.addView(zoomIn);
		zoomControls.addView(zoomOut);
		addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.RIGHT));
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showZoomControls(boolean show) {
		zoomControls.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void showScaleControl(boolean show) {
		drawingView.setScaleShown(show);
	}

	public void onResume() {
		redraw();
	}

	public void onPause() {
	}

	/** Releases the map: overlays and listeners are dropped and nothing more is reported. */
	public void onDestroy() {
		map.destroy();
	}

	void redraw() {
		if (drawingView != null) {
			drawingView.postInvalidate();
		}
	}
}
