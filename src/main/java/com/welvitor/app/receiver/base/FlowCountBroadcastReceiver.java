/*
 * Handles two broadcasts about data usage, and both read the FlowCountInfos preferences file.
 * ACTION reads the cumulative byte counter and turns it into today's usage by subtracting a
 * baseline kept in preferences. It then adds or updates the row for today's yyyyMMdd date in
 * AppContext's database. CHECK_FLOW_ACTION sums this month's rows and compares the megabyte total
 * with the monthly limit the user stored as text. It posts a notification when fewer than 5 MB
 * remain.
 */
package com.welvitor.app.receiver.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.welvitor.app.AppContext;
import com.welvitor.app.bean.base.AppFlowCount;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.util.DateUtils;
import com.welvitor.app.util.FlowMonitorUtils;

/**
 * 电子运营系统流量统计广播接收者
 *
 */
public class FlowCountBroadcastReceiver extends BroadcastReceiver{
	
	private static final String TAG = FlowCountBroadcastReceiver.class.getSimpleName();
	
	private String pattern = "yyyyMMdd";
	
	// 定时监测在此期间产生的流量，并保存到数据库
	public final static String ACTION = "com.welvitor.app.updateFlowCount";
	
	// 用户设置当月流量为值
	private final static String FLOW_COUNT_INFOS = "FlowCountInfos";
	private final static String FLOW_COUNT_MONTH = "FlowCountMonth";
	// 上次读取的累计流量及日期，以及前一天结束时的累计流量
	private final static String FLOW_COUNT_RAW_DATE = "FlowCountRawDate";
	private final static String FLOW_COUNT_RAW_BYTES = "FlowCountRawBytes";
	private final static String FLOW_COUNT_BASE_BYTES = "FlowCountBaseBytes";
	
	// 流量检测Action
	public final static String CHECK_FLOW_ACTION = "com.welvitor.app.checkFlowCount";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (action.equals(ACTION)) {
			Log.i(TAG,"\u5b9a\u65f6\u66f4\u65b0\u6d41\u91cf\u8bb0\u5f55");
			// 获取当前时间
			String now = DateUtils.getCurrentDateStr(pattern);
			String yesterday = DateUtils.getLatestDateStr(pattern);
			// 按Byte计数
			Long flowBytes = FlowMonitorUtils.getFlowCount(context);
			// 记录流量和时间到数据库之前，检测收集的流量是否合适
			AppFlowCount appFlowCount = new AppFlowCount();
			appFlowCount.setFlowCountBytes(flowBytes);
			appFlowCount.setFlowCountDate(now);
			
			// The cumulative counter last read on an earlier day is kept as the baseline.
			// Subtracting it gives today's usage only when the counter has grown; otherwise the
			// raw counter is stored, for example after it resets.
			SharedPreferences flowPrefs = context.getSharedPreferences(FLOW_COUNT_INFOS, 0);
			// The stored raw date defaults to today, so the very first run writes no baseline. On
			// the first call of a new day, the raw value saved on the earlier day becomes the
			// baseline.
			if (!now.equals(flowPrefs.getString(FLOW_COUNT_RAW_DATE, now))) {
				flowPrefs.edit().putLong(FLOW_COUNT_BASE_BYTES, flowPrefs.getLong(FLOW_COUNT_RAW_BYTES, 0L)).commit();
			}
			// With no stored baseline, it falls back to yesterday's database value, which may be
			// null. That case is covered because the next check skips the subtraction when
			// yesterday has no row.
			Long baseBytes = flowPrefs.contains(FLOW_COUNT_BASE_BYTES) ? Long.valueOf(flowPrefs.getLong(FLOW_COUNT_BASE_BYTES, 0L)) : AppContext.ebizDB.getAppFlowCount(yesterday);
			// Today's reading is saved after the baseline is read, so the last reading of the day
			// serves as the next day's baseline.
			flowPrefs.edit().putString(FLOW_COUNT_RAW_DATE, now).putLong(FLOW_COUNT_RAW_BYTES, flowBytes).commit();
			// Example: a baseline of 800 and a counter of 1000 store 200. If the counter later
			// reads 500 after a reset, 500 is stored unchanged.
			if (AppContext.ebizDB.getAppFlowCount(yesterday) == null) {
				// ①第一次记录流量，直接保存
			} else if (flowBytes > baseBytes) {
				// ②判断本次流量和昨天记录的流量相比是否一个正增长的状态，值越来越大
				flowBytes = flowBytes - baseBytes;
			}
			appFlowCount.setFlowCountBytes(flowBytes);
			// Keeps one row per date: the first reading of the day inserts the row, and later
			// readings overwrite it with the newest value.
			if (AppContext.ebizDB.getAppFlowCount(now) == null) {
				AppContext.ebizDB.addAppFlowCount(appFlowCount);
			} else {
				AppContext.ebizDB.updateAppFlowCount(appFlowCount);
			}
		}
		
		// 程序启动时或定时任务，启动流量检测
		if (action.equals(CHECK_FLOW_ACTION)) {
			Log.i(TAG,"\u5b9a\u65f6\u68c0\u67e5\u6d41\u91cf");
			// 获取第一次设置流量的值
			SharedPreferences sharePreferences = context
					.getSharedPreferences(FLOW_COUNT_INFOS, 0);
			String limitFlow = sharePreferences.getString(FLOW_COUNT_MONTH,
					"\u8bf7\u8bbe\u7f6e\u5f53\u6708\u6d41\u91cf");
			// The default text returned when no limit is stored also serves as the "not set"
			// marker.
			if (limitFlow.equals("\u8bf7\u8bbe\u7f6e\u5f53\u6708\u6d41\u91cf")) {
				Log.i(TAG,"\u672a\u8bbe\u7f6e\u5f53\u6708\u6d41\u91cf");
			} else {
				// 获取当月流量使用值
				String firstDay = DateUtils.getCurrentMonthFirstDay(pattern);
				String lastDay = DateUtils.getCurrentMonthLastDay(pattern);
				Long flowMonthCount = AppContext.ebizDB.getAppFlowMonthCount(firstDay, lastDay);
				int comFlow;
				String flowMonth = formatFlowCount(flowMonthCount);
				// Any kilobyte total counts as 1 MB. Otherwise the digits before M are taken, so
				// 12M gives 12.
				if (flowMonth.contains("K")) {
					comFlow = 1;
				} else {
					comFlow = Integer.valueOf((String) flowMonth.subSequence(0,
							flowMonth.indexOf("M")));
				}
				int usedFlow;
				try {
					// The limit text must be digits followed by M, such as 100M. A non-numeric
					// prefix ends the check without a notification.
					usedFlow = Integer.valueOf((String) limitFlow.subSequence(0,
							limitFlow.indexOf("M")));
				} catch (NumberFormatException e) {
					return;
				}
				// Example: a limit of 100 with 96 used leaves 4, which is below 5, so the
				// notification is shown.
				if ((usedFlow - comFlow) < 5) {
					Log.i(TAG, "\u5f53\u6708\u5269\u4f59\u6d41\u91cf\u53ea\u5269\u4f595M");
					UIHelper.showFlowOverUsedNotification(context);
				}
			}
		}
		
	}
	
	/**
	 * Uses whole-number division, so any total below 2 MB is given in K. For example, 1048576
	 * bytes gives 1024K. Totals below 2048 bytes give 0K, and a null input returns null.
	 */
	private String formatFlowCount(Long flowCount) {
		String flowCountStr = null;
		if (flowCount != null) {
			if ((flowCount / 1024 / 1024) > 1) {
				flowCountStr = (flowCount / 1024 / 1024) + "M";
			} else if ((flowCount / 1024) > 1) {
				flowCountStr = (flowCount / 1024) + "K";
			} else {
				flowCountStr = "0K";
			}
		}
		return flowCountStr;
	}

}
