/*
 * Final database class that only passes its context on to BusEBizDB.
 */
package com.welvitor.app.db;

import android.content.Context;

/**
 * 电子运营系统公用信息数据库表
 *
 */
public final class EBizDB extends BusEBizDB {
	
	private static final String TAG = EBizDB.class.getSimpleName();

	public EBizDB(Context context) {
		super(context);
	}
	
}
