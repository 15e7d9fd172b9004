package com.welvitor.app.ui.workform.revision.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 画板：手指在白底位图上书写签名；clearScreen 清空画板。
 * 底色为白色，保存为 JPEG 时不会变成黑底。
 */
public class HuaBanView extends View {

	private static final float TOUCH_TOLERANCE = 2;

	/** 已完成笔画所在的位图 */
	private Bitmap cacheBitmap;
	private Canvas cacheCanvas;
	/** 正在书写的笔画 */
	private Path path = new Path();
	private Paint paint;
	private Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
	private float lastX;
	private float lastY;

	public HuaBanView(Context context) {
		super(context);
		init();
	}

	public HuaBanView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HuaBanView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(5);
		setBackgroundColor(Color.WHITE);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w <= 0 || h <= 0) {
			return;
		}
		Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas newCanvas = new Canvas(newBitmap);
		newCanvas.drawColor(Color.WHITE);
		// 尺寸变化时保留已写的内容
		if (cacheBitmap != null) {
			newCanvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
		}
		cacheBitmap = newBitmap;
		cacheCanvas = newCanvas;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (cacheBitmap != null) {
			canvas.drawBitmap(cacheBitmap, 0, 0, bitmapPaint);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			path.reset();
			path.moveTo(x, y);
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(x - lastX) >= TOUCH_TOLERANCE || Math.abs(y - lastY) >= TOUCH_TOLERANCE) {
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
			}
			break;
		case MotionEvent.ACTION_UP:
			path.lineTo(x, y);
			if (cacheCanvas != null) {
				cacheCanvas.drawPath(path, paint);
			}
			path.reset();
			break;
		default:
			return super.onTouchEvent(event);
		}
		invalidate();
		return true;
	}

	/**
	 * 清空画板
	 */
	public void clearScreen() {
		path.reset();
		if (cacheCanvas != null) {
			cacheCanvas.drawColor(Color.WHITE);
		}
		invalidate();
	}
}
