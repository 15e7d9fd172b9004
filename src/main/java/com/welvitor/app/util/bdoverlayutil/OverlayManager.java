package com.welvitor.app.util.bdoverlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理地图上的一组覆盖物：加入地图、移出地图、把地图移到它们的中心
 */
public abstract class OverlayManager implements OnMarkerClickListener {

	protected final BaiduMap mBaiduMap;
	protected final List<Overlay> mOverlayList = new ArrayList<Overlay>();
	private final List<LatLng> mPoints = new ArrayList<LatLng>();

	public OverlayManager(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	/** 要加入地图的覆盖物 */
	public abstract List<OverlayOptions> getOverlayOptions();

	/** 覆盖物所在的各点（用于 zoomToSpan） */
	protected abstract List<LatLng> getPoints();

	public final void addToMap() {
		removeFromMap();
		List<OverlayOptions> options = getOverlayOptions();
		if (options != null) {
			for (OverlayOptions option : options) {
				mOverlayList.add(mBaiduMap.addOverlay(option));
			}
		}
	}

	public final void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/** 把地图中心移到所有覆盖物的中点 */
	public void zoomToSpan() {
		List<LatLng> points = getPoints();
		if (points == null || points.isEmpty()) {
			return;
		}
		double lat = 0, lng = 0;
		for (LatLng p : points) {
			lat += p.latitude;
			lng += p.longitude;
		}
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat / points.size(), lng / points.size())));
	}
}
