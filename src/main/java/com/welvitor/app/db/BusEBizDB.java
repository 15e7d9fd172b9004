/*
 * Business database class that only passes its context on to BaseEBizDB.
 */
package com.welvitor.app.db;

import android.content.Context;

/**
 * 业务数据库表
 *
 */
public class BusEBizDB extends BaseEBizDB {
	
	private static final String TAG = BusEBizDB.class.getSimpleName();
	
	public BusEBizDB(Context context) {
		super(context);
	}
	
}
