/*
 * Lets callers fill a SwipeMenu with items through one create callback.
 */
package com.welvitor.app.widget.ptr_listview.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
