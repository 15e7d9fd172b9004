/*
 * Stand-in for the Baidu map SDK's map (a renderer that can't be had here). It keeps the
 * overlays added to it, what it shows (centre, zoom, the user's position) and the listeners the
 * app sets, and calls them: its MapView shows each marker and the info window as views, a tap on
 * a marker goes to the marker listener, a tap elsewhere on the map to the map click listener.
 */
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng position);

		boolean onMapPoiClick(MapPoi poi);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final UiSettings uiSettings = new UiSettings();
	private InfoWindow infoWindow;
	private MapStatus status = new MapStatus(null, 12f);
	private MyLocationData myLocation;
	private boolean myLocationEnabled;
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnMapLoadedCallback loadedCallback;
	private boolean loaded;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.create();
		overlay.map = this;
		overlays.add(overlay);
		if (overlay instanceof Marker) {
			final Marker marker = (Marker) overlay;
			ImageView pin = new ImageView(view.getContext());
			if (marker.icon != null) {
				pin.setImageResource(marker.icon.resId);
			}
			pin.setTag(marker);
			pin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (markerClickListener != null) {
						markerClickListener.onMarkerClick(marker);
					}
				}
			});
			view.addView(pin);
		}
		return overlay;
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
		View pin = view.findViewWithTag(overlay);
		if (pin != null) {
			view.removeView(pin);
		}
	}

	public void clear() {
		overlays.clear();
		infoWindow = null;
		view.removeAllViews();
	}

	public void showInfoWindow(InfoWindow window) {
		hideInfoWindow();
		infoWindow = window;
		window.view.setTag(window);
		view.addView(window.view);
	}

	public void hideInfoWindow() {
		if (infoWindow != null) {
			view.removeView(infoWindow.view);
			infoWindow = null;
		}
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = new MapStatus(update.target != null ? update.target : status.target,
				update.zoom != null ? update.zoom : status.zoom);
		view.requestLayout();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		if (myLocationEnabled) {
			myLocation = data;
		}
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		loadedCallback = callback;
		if (loaded && callback != null) {
			callback.onMapLoaded();
		}
	}

	/** The map view has its size: the map counts as loaded. */
	void loaded() {
		if (!loaded) {
			loaded = true;
			if (loadedCallback != null) {
				loadedCallback.onMapLoaded();
			}
		}
	}

	/** A tap on the map away from the markers, at the position it shows there. */
	void click(LatLng position) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(position);
		}
	}

	/** The map's centre: the status target, else the user's position. */
	LatLng centre() {
		if (status.target != null) {
			return status.target;
		}
		return myLocation != null ? new LatLng(myLocation.latitude, myLocation.longitude) : new LatLng(0, 0);
	}

	float zoom() {
		return status.zoom;
	}
}
