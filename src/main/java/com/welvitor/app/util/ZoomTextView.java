package com.welvitor.app.util;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 双指缩放文字：按两指间距的变化按比例调整字号
 */
public class ZoomTextView {

	private final TextView textView;
	private final float zoomScale;
	private float startDistance;
	private float startSize;

	public ZoomTextView(TextView textView, float zoomScale) {
		this.textView = textView;
		this.zoomScale = zoomScale;
		textView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onZoom(event);
			}
		});
	}

	private boolean onZoom(MotionEvent event) {
		if (event.getPointerCount() < 2) {
			return false;
		}
		float distance = distance(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance;
			startSize = textView.getTextSize();
			break;
		case MotionEvent.ACTION_MOVE:
			if (startDistance > 0) {
				float factor = 1 + (distance / startDistance - 1) * zoomScale;
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, startSize * factor);
			}
			break;
		default:
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}
}
