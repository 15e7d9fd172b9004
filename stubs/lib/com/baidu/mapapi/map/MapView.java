/*
 * Stand-in for the Baidu map SDK's map view (a map renderer that can't be had here): a plain
 * view that draws no tiles. It holds a BaiduMap and shows the map's markers and info window as
 * child views, placed by a flat projection of their positions around the map's centre.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.click(map.centre());
			}
		});
	}

	public BaiduMap getMap() {
		return map;
	}

	// no scale control, no tiles to pause or resume: these change nothing here

	public void setScaleControlPosition(Point position) {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					map.loaded();
				}
			});
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		LatLng centre = map.centre();
		// pixels per degree at this zoom, as on a 256-pixel world tile
		double scale = 256 * Math.pow(2, map.zoom()) / 360.0;
		int cx = (right - left) / 2;
		int cy = (bottom - top) / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LatLng at;
			int yOffset = 0;
			if (child.getTag() instanceof Marker) {
				at = ((Marker) child.getTag()).position;
			} else if (child.getTag() instanceof InfoWindow) {
				at = ((InfoWindow) child.getTag()).position;
				yOffset = ((InfoWindow) child.getTag()).yOffset;
			} else {
				continue;
			}
			int x = cx + (int) ((at.longitude - centre.longitude) * scale);
			int y = cy - (int) ((at.latitude - centre.latitude) * scale) + yOffset;
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			child.layout(x - w / 2, y - h, x - w / 2 + w, y);
		}
	}
}
