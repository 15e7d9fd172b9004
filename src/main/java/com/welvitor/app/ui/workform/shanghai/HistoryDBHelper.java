/*
 * Keeps per-type search history in the ScheduleSearchHistory table through a DBBaseHelper created
 * on first use. Each row stores a type, the history text, a last-used time and a use count.
 * addHistory calls exist, then either raises the count and refreshes the time of a matching row or
 * inserts a new row with count 1. getHistory returns up to five texts for a type, newest first.
 * Inserts and updates are serialized on a static lock, and each public method closes the database
 * when it is done.
 */
package com.welvitor.app.ui.workform.shanghai;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.welvitor.app.common.DBBaseHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class HistoryDBHelper {
	private static final String TAG = "HistoryDBHelper";
	/**
	 * Shared by every instance; insertHistory and updateHistory hold it while writing, but reads
	 * do not take it.
	 */
	private static Object Lock = new Object();
	/**
	 * Created from the first Context passed to any method; later contexts are ignored while it
	 * exists.
	 */
	private DBBaseHelper db;
	private static HistoryDBHelper instance = null;
	
	private void initDBHelper(Context context) {
		if (db == null) {
			db = new DBBaseHelper(context);
		}
	}
	
	/**
	 * Lazily creates a single shared instance on first call.
	 */
	public static HistoryDBHelper getInstance() {
	      if (instance == null) {
	         instance = new HistoryDBHelper();
	      }
	      return instance;
	}
	
	/**
	 * Repeating the same type and text raises that row's frequency instead of adding a duplicate
	 * row.
	 */
	public void addHistory(Context context, String search_type, String history){
		if(exist(context, search_type, history)){
			updateHistory(context, search_type, history);
		}else{
			insertHistory(context, search_type, history);
		}
	}
	
	public void insertHistory(Context context, String search_type, String history){
		// Null or empty type or text is ignored without touching the database.
		if(search_type == null || search_type.equals("") || 
		   history == null || history.equals("")){			
			return ;
		}
		
		initDBHelper(context);
		synchronized (Lock) {
			// Times are stored as text without zero padding, the form that parseTime reads back.
			String now = FormatCalendar(Calendar.getInstance());
			ContentValues value = new ContentValues();
			value.put("search_type", search_type);
			value.put("history", history);
			value.put("time", now);
			value.put("frequency", 1);
			try {						
				this.db.insert("ScheduleSearchHistory", value);
			} catch (Exception e) { 
				Log.e(TAG, "insert history error type=" + search_type + "  history=" + history); 
				db.close();
			}	
			db.close();
		}
	}
	
	public void updateHistory(Context context, String search_type, String history){
		if(search_type == null || search_type.equals("") || 
		   history == null || history.equals("")){			
			return ;
		}
		
		initDBHelper(context);
		// The increment happens in SQL, so no read of the old count is needed.
		String sql = "update ScheduleSearchHistory set frequency = frequency+1, time=? where search_type=? and history=?";
		String now = FormatCalendar(Calendar.getInstance());
		String[] bindArgs = new String[] { now, search_type, history };
		synchronized (Lock) {
			try {						
				this.db.execSQL(sql, bindArgs);
			} catch (Exception e) { 
				Log.e(TAG, "update history error type=" + search_type + "  history=" + history); 
				db.close();
			}	
			db.close();
		}
	}
	
	/**
	 * The list is cleared first. If reading fails partway, it is left empty.
	 */
	public void getHistory(Context context, String search_type, List<String> list){
		// A null list is left as is and the database is not opened.
		if(list == null)
			return ;		
		list.clear();
		initDBHelper(context);
		String sql = "select history, time, frequency from ScheduleSearchHistory where search_type=? ";
		// Results come newest first, with ties broken by higher frequency, and at most 5 rows are
		// returned. The stored time text is not zero-padded, so the order is worked out below.
		String[] bindArgs = new String[] { search_type };
		try {
			Cursor c = this.db.rawQuery(sql, bindArgs);
			if (c != null) {
				// Each entry holds the history text, the parsed time in milliseconds, and the
				// frequency.
				List<Object[]> rows = new ArrayList<Object[]>();
				if (c.getCount() > 0) {
					c.moveToFirst();
					do {
						String history = c.getString(c.getColumnIndex("history"));
						// A time that is missing or unparseable becomes 0, so its row sorts after
						// every dated row.
						long time = parseTime(c.getString(c.getColumnIndex("time")));
						int frequency = c.getInt(c.getColumnIndex("frequency"));
						rows.add(new Object[] { history, time, frequency });
					} while (c.moveToNext());
				}
				c.close();
				Collections.sort(rows, new Comparator<Object[]>() {
					@Override
					public int compare(Object[] a, Object[] b) {
						// Comparing b to a gives descending order: a row at 2000 ms comes before
						// one at 1000 ms, and with equal times a frequency of 3 comes before a
						// frequency of 1.
						int byTime = ((Long) b[1]).compareTo((Long) a[1]);
						return byTime != 0 ? byTime : ((Integer) b[2]).compareTo((Integer) a[2]);
					}
				});
				for (int i = 0; i < rows.size() && i < 5; i++) {
					list.add((String) rows.get(i)[0]);
				}
			}
		} catch (Exception e) { 
			db.close();
		}	
		db.close();	
	}
	
	/**
	 * count(1) always returns one row, so the result depends only on whether that count is above
	 * zero.
	 */
	public boolean exist(Context context, String search_type, String history){		
		initDBHelper(context);
		String sql = "select  count(1) as count from ScheduleSearchHistory where search_type=? and history=?";
		String[] bindArgs = new String[] { search_type, history };
		Cursor c = this.db.rawQuery(sql, bindArgs);
		if (c != null) {
			if (c.getCount() > 0) {
				c.moveToFirst();
				int count = c.getInt(c.getColumnIndex("count"));
				if(count>0){
					c.close();
					return true;
				}
			}
			c.close();
		}
		db.close();	
		return false;
	}
	
	
	/**
	 * Single-letter fields accept both padded and unpadded numbers, so "9" and "09" both read as
	 * nine. The locale is fixed to US, and the time is read in the default time zone.
	 */
	private long parseTime(String text) {
		if (text == null) {
			return 0;
		}
		try {
			return new SimpleDateFormat("yyyy-M-d H:m:s", Locale.US).parse(text).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}
	
	/**
	 * Calendar.MONTH is zero-based, hence the +1. Fields are joined without padding, so nine
	 * minutes is written as "9", not "09".
	 */
	private String FormatCalendar(Calendar cal){
		int year         = cal.get(Calendar.YEAR);       //获取年月日时分秒   
		int month     = cal.get(Calendar.MONTH)+ 1;
		int day           = cal.get(Calendar.DAY_OF_MONTH);
		int hour         = cal.get(Calendar.HOUR_OF_DAY);
		int minute    = cal.get(Calendar.MINUTE);
		int second  = cal.get(Calendar.SECOND);
		
		String dateString = year + "-" + month + "-" + day;
		String timeString = hour+":"+minute+":"+second;
		return dateString + " " + timeString;
	}
	
}
