package com.welvitor.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.util.DateUtils;

/**
 * 下拉刷新的ListView：第一行(position 0)是刷新头部。列表在顶部时向下拖动，松开后若拖过头部高度即进入刷新状态并回调
 * OnRefreshListener.onRefresh()，数据加载完后由调用方执行onRefreshComplete()收起头部。
 * <p>
 * 宿主Activity自己设置OnScrollListener，并把onScroll/onScrollStateChanged转给本控件，本控件据此判断是否滚动到顶部。
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 拖动距离与头部移动距离之比 */
	private static final int RATIO = 2;

	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout mHeadView;
	private ProgressBar mHeadProgress;
	private TextView mHeadTip;
	private TextView mHeadLastUpdated;
	private int mHeadHeight;

	private int mState = DONE;
	private int mFirstItemIndex;
	private boolean mRecording;
	private int mStartY;

	private OnRefreshListener mRefreshListener;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		mHeadView = new LinearLayout(context);
		mHeadView.setOrientation(LinearLayout.HORIZONTAL);
		mHeadView.setGravity(Gravity.CENTER);

		mHeadProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeadProgress.setVisibility(View.GONE);
		mHeadView.addView(mHeadProgress);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(pad, pad, pad, pad);
		mHeadTip = new TextView(context);
		mHeadTip.setText(R.string.pull_to_refresh_pull_label);
		texts.addView(mHeadTip);
		mHeadLastUpdated = new TextView(context);
		mHeadLastUpdated.setVisibility(View.GONE);
		texts.addView(mHeadLastUpdated);
		mHeadView.addView(texts);

		mHeadView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeadHeight = mHeadView.getMeasuredHeight();
		setHeadPadding(-mHeadHeight);

		addHeaderView(mHeadView, null, false);
		super.setOnScrollListener(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstItemIndex = firstVisibleItem;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mFirstItemIndex == 0 && !mRecording) {
				mRecording = true;
				mStartY = (int) event.getY();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int tempY = (int) event.getY();
			if (!mRecording && mFirstItemIndex == 0) {
				mRecording = true;
				mStartY = tempY;
			}
			if (mState != REFRESHING && mRecording) {
				int offset = (tempY - mStartY) / RATIO;
				if (mState == DONE && offset > 0) {
					changeState(PULL_TO_REFRESH);
				}
				if (mState == PULL_TO_REFRESH) {
					setSelection(0);
					if (offset >= mHeadHeight) {
						changeState(RELEASE_TO_REFRESH);
					} else if (offset <= 0) {
						changeState(DONE);
					}
				} else if (mState == RELEASE_TO_REFRESH) {
					setSelection(0);
					if (offset > 0 && offset < mHeadHeight) {
						changeState(PULL_TO_REFRESH);
					} else if (offset <= 0) {
						changeState(DONE);
					}
				}
				if (mState == PULL_TO_REFRESH || mState == RELEASE_TO_REFRESH) {
					setHeadPadding(offset - mHeadHeight);
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState == PULL_TO_REFRESH) {
				changeState(DONE);
			} else if (mState == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				onRefresh();
			}
			mRecording = false;
			break;
		}
		return super.onTouchEvent(event);
	}

	private void changeState(int state) {
		mState = state;
		switch (state) {
		case PULL_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			mHeadProgress.setVisibility(View.VISIBLE);
			mHeadTip.setText(R.string.load_ing);
			setHeadPadding(0);
			break;
		default:
			mHeadProgress.setVisibility(View.GONE);
			mHeadTip.setText(R.string.pull_to_refresh_pull_label);
			setHeadPadding(-mHeadHeight);
			break;
		}
	}

	private void setHeadPadding(int top) {
		mHeadView.setPadding(0, top, 0, 0);
	}

	private void onRefresh() {
		if (mRefreshListener != null) {
			mRefreshListener.onRefresh();
		}
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	/**
	 * 刷新完成：收起头部并记下更新时间
	 */
	public void onRefreshComplete() {
		mHeadLastUpdated.setText(getResources().getString(R.string.pull_to_refresh_last_updated,
				DateUtils.getCurrentDateStr()));
		mHeadLastUpdated.setVisibility(View.VISIBLE);
		changeState(DONE);
	}

	public interface OnRefreshListener {
		public void onRefresh();
	}
}
