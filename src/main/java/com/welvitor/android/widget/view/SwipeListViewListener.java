package com.welvitor.android.widget.view;

/**
* Basic listener to know the swiped position, which action is triggered
*/
public interface SwipeListViewListener {

	void onClickFrontView(int position);

	void onClickBackView(int position);

	void onDismiss(int[] reverseSortedPositions);

	void onListChanged();

	void onMove(int position, float x);

	void onOpened(int position, boolean toRight);

	void onClosed(int position, boolean fromRight);

	void onStartOpen(int position, int action, boolean right);

	void onStartClose(int position, boolean right);

	/**
	 * Only method here that returns a value, so implementers must supply a mode rather than just
	 * observe.
	 */
	int onChangeSwipeMode(int position);

}
