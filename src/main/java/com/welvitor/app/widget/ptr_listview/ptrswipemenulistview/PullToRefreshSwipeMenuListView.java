package com.welvitor.app.widget.ptr_listview.ptrswipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvitor.app.R;

/**
 * 下拉刷新、上拉加载更多的ListView(XListView方式)。列表在顶部时下拉并拖过头部高度后松开，回调
 * IXListViewListener.onRefresh()；开启上拉加载时，列表到底后上拉松开或点击底部栏，回调onLoadMore()。
 * 加载完成后由调用方执行stopRefresh()/stopLoadMore()。
 */
public class PullToRefreshSwipeMenuListView extends ListView implements AbsListView.OnScrollListener {

	/** 拖动距离与头部/底部移动距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	private OnScrollListener mScrollListener;

	private LinearLayout mHeaderView;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;
	private int mFooterMargin;

	private int mTotalItemCount;
	private float mLastY = -1;

	public PullToRefreshSwipeMenuListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshSwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		super.setOnScrollListener(this);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);

		// 头部：下拉刷新
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderProgress);
		mHeaderHint = new TextView(context);
		mHeaderHint.setPadding(pad, pad, pad, pad);
		mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderViewHeight = mHeaderView.getMeasuredHeight();
		setHeaderVisibleHeight(0);
		addHeaderView(mHeaderView, null, false);

		// 底部：加载更多
		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterProgress.setVisibility(View.GONE);
		mFooterView.addView(mFooterProgress);
		mFooterHint = new TextView(context);
		mFooterHint.setPadding(pad, pad, pad, pad);
		mFooterHint.setText(R.string.pull_to_load_more_label);
		mFooterView.addView(mFooterHint);
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部栏只添加一次，且放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	/**
	 * 开启或关闭下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	/**
	 * 开启或关闭上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.setVisibility(View.GONE);
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.setVisibility(View.VISIBLE);
			mFooterProgress.setVisibility(View.GONE);
			mFooterHint.setText(R.string.pull_to_load_more_label);
			mFooterView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 刷新完成，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
		}
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
		setHeaderVisibleHeight(0);
	}

	/**
	 * 加载更多完成，恢复底部栏
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
		}
		mFooterProgress.setVisibility(View.GONE);
		mFooterHint.setText(R.string.pull_to_load_more_label);
		setFooterMargin(0);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderVisibleHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		// 头部以负的上边距隐藏，露出的高度为 height
		mHeaderView.setPadding(0, height - mHeaderViewHeight, 0, 0);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getPaddingTop() + mHeaderViewHeight;
	}

	private void setFooterMargin(int margin) {
		if (margin < 0) {
			margin = 0;
		}
		mFooterMargin = margin;
		mFooterView.setPadding(0, 0, 0, margin);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			if (getHeaderVisibleHeight() > mHeaderViewHeight) {
				mHeaderHint.setText(R.string.pull_to_refresh_release_label);
			} else {
				mHeaderHint.setText(R.string.pull_to_refresh_pull_label);
			}
		}
		setSelection(0);
	}

	private void updateFooterHeight(float delta) {
		setFooterMargin(mFooterMargin + (int) delta);
		if (mEnablePullLoad && !mPullLoading) {
			if (mFooterMargin > mHeaderViewHeight) {
				mFooterHint.setText(R.string.pull_to_load_release_label);
			} else {
				mFooterHint.setText(R.string.pull_to_load_more_label);
			}
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderProgress.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.load_ing);
		setHeaderVisibleHeight(mHeaderViewHeight);
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgress.setVisibility(View.VISIBLE);
		mFooterHint.setText(R.string.load_ing);
		setFooterMargin(0);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == mTotalItemCount - 1
					&& (mFooterMargin > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderViewHeight) {
					startRefresh();
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (getLastVisiblePosition() == mTotalItemCount - 1 && !mPullLoading) {
				if (mEnablePullLoad && mFooterMargin > mHeaderViewHeight) {
					startLoadMore();
				} else {
					setFooterMargin(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、上拉加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
