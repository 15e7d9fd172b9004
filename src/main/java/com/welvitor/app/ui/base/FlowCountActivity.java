/*
 * Shows data usage: this month's and today's totals from the app flow database, a monthly
 * allowance the user sets and keeps in SharedPreferences, and the amount remaining. initControls
 * binds the views, fills the usage texts and wires the buttons. initFlowCountMonth must run after
 * it because it parses the usage text already placed in tvMonthUsed. Amounts travel as display
 * strings such as 120M, and the remainder is found by taking the number before M from both texts
 * and subtracting.
 */
package com.welvitor.app.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.common.UIHelper;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.DateUtils;

/**
 * 流量统计
 *
 */
public class FlowCountActivity extends BaseActivity {
	private static final String TAG = FlowCountActivity.class.getSimpleName();
	
	//记录按月设置流量的配置文件
	private static final String FLOW_COUNT_INFOS = "FlowCountInfos";
	/**
	 * The allowance is stored under this key as text with an M suffix, for example 500M.
	 */
	private static final String FLOW_COUNT_MONTH = "FlowCountMonth";
   
	private Resources res;
	private Context context;
	//流量设置按钮
	private Button btnFlowSettings;
	//打开系统设置界面
	private Button btnSetInternet;
	//本月已经使用的
	private TextView tvMonthUsed;
	//本月套餐
	private TextView tvMonthTotal;
	//本月剩余
	private TextView tvMonthLeft;
	//今日已经使用的
	private TextView tvDayUsed;
	/**
	 * Date format for the month range passed to the flow database; today's lookup uses the same
	 * format.
	 */
	private String pattern = "yyyyMMdd";
	//输入本月流量
	private EditText etMonthFlow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flow_count);
		res = getResources();
		context = this;
		
		initControls();
		initFlowCountMonth();
	}
	
	//初始化本月流量
	private void initFlowCountMonth() {
		//SharedPreferences
		SharedPreferences settings = getSharedPreferences(FLOW_COUNT_INFOS, 0);
		String flowCountMonth = settings.getString(FLOW_COUNT_MONTH, "请设置当月流量");//未设置时显示提示文字
		tvMonthTotal.setText(flowCountMonth);
		
		String flowMonthTotal = tvMonthTotal.getText().toString();
		String flowMonthUsed = tvMonthUsed.getText().toString();
		// When the used text has M, the remainder is total minus used: a saved 500M and used 120M
		// give 380M. A malformed number falls back to 0M.
		if(flowMonthUsed.contains("M")){
			
			// The default prompt text means no allowance was saved, so remaining shows 0M.
			if(tvMonthTotal.getText().toString().equals("请设置当月流量"))
			{
				tvMonthLeft.setText("0M");
			}else{
				try {
					int numFlowMonthUsed = Integer.valueOf((String) flowMonthUsed.subSequence(0, flowMonthUsed.indexOf("M")));
					int numFlowMonthTotal = Integer.valueOf((String) flowMonthTotal.subSequence(0, flowMonthTotal.indexOf("M")));
					tvMonthLeft.setText((numFlowMonthTotal-numFlowMonthUsed)+"M");
				} catch (NumberFormatException e) {
					tvMonthLeft.setText("0M");
				}
			}
		}else{
			if(tvMonthTotal.getText().toString().equals("请设置当月流量"))
			{
				tvMonthLeft.setText("0M");
			}else{
				try {
					int numFlowMonthTotal = Integer.valueOf((String) flowMonthTotal.subSequence(0, flowMonthTotal.indexOf("M")));
					tvMonthLeft.setText((numFlowMonthTotal-1)+"M");
				} catch (NumberFormatException e) {
					tvMonthLeft.setText("0M");
				}
			}
		}
	}
	
	private void initControls() {
		btnFlowSettings = (Button) findViewById(R.id.buttonFlowSettings);
		btnSetInternet = (Button) findViewById(R.id.buttonSetInternet);
		tvMonthUsed = (TextView) findViewById(R.id.textViewFlowCountMonthUsed);
		tvMonthTotal = (TextView) findViewById(R.id.textViewFlowCountMonthTotal);
		tvMonthLeft =(TextView) findViewById(R.id.textViewFlowCountMonthLeft);
		tvDayUsed = (TextView) findViewById(R.id.textViewFlowCountDayUsed);
		//设置当月已经使用流量
		String startDate = DateUtils.getCurrentMonthFirstDay(pattern);
		String endDate = DateUtils.getCurrentMonthLastDay(pattern);
		// Sums the recorded usage between the first and last day of the current month, both as
		// yyyyMMdd strings.
		Long flowMonthCount = AppContext.ebizDB.getAppFlowMonthCount(startDate, endDate);
		tvMonthUsed.setText(formatFlowCount(flowMonthCount));
		//设置今天已经使用流量
		String currentDate = DateUtils.getCurrentDateStr("yyyyMMdd");
        // A day with no record shows 0K rather than the null that formatFlowCount would return.
        if(AppContext.ebizDB.getAppFlowCount(currentDate) != null){
            tvDayUsed.setText(formatFlowCount(AppContext.ebizDB.getAppFlowCount(currentDate)));
        }else {
            tvDayUsed.setText("0K");
        }

		btnSetInternet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//打开系统手动设置网络的界面
				UIHelper.showInternetSettings(context);
			}
		});
		
		btnFlowSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater factory = LayoutInflater.from(context);
                final View textEntryView = factory.inflate(R.layout.flow_count_text_entry, null);
                etMonthFlow = (EditText) textEntryView.findViewById(R.id.editTextMonthFlow);
				new AlertDialog.Builder(context)
				.setTitle("请输入本月流量")
				.setView(textEntryView)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								// The M suffix is added before validation. The parse below only
								// checks that the typed text is an integer, and on failure the
								// dialog closes without saving anything.
								String monthFlow = etMonthFlow.getText().toString()+"M";
								try {
									Integer.parseInt(etMonthFlow.getText().toString());
								} catch (NumberFormatException e) {
									return;
								}
								tvMonthTotal.setText(monthFlow);
								//设置流量统计信息（月总流量）
					        	SharedPreferences settings = getSharedPreferences(FLOW_COUNT_INFOS, 0);
					        	// commit writes synchronously, so the new allowance is stored
					        	// before the remainder is recomputed.
					        	settings.edit().putString(FLOW_COUNT_MONTH, monthFlow).commit();
					        	
					        	//重新计算本月剩余流量
					        	String flowMonthUsed = tvMonthUsed.getText().toString();
					        	int numFlowMonthUsed = 0,numFlowMonthTotal = 0;
								// Used text in K, or without M, counts as 0 used, so the remainder
								// equals the whole allowance. An allowance of 500 with 120M used
								// gives 380M.
								if(flowMonthUsed.contains("M")){
									numFlowMonthUsed = Integer.valueOf((String) flowMonthUsed.subSequence(0, flowMonthUsed.indexOf("M")));
								}
								if(monthFlow.contains("M")){
									numFlowMonthTotal = Integer.valueOf((String) monthFlow.subSequence(0, monthFlow.indexOf("M")));
								}				
								tvMonthLeft.setText((numFlowMonthTotal-numFlowMonthUsed)+"M");
								//刷新流量检测
								AppContext appContext = ((AppContext)context.getApplicationContext());
								// Runs only after the new allowance has been committed.
								appContext.initCheckFlowCountReceiver();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
							}
						}).create().show();
			}
		});
	}
	
	/**
	 * 用M或K来表示流量
	 * @param flowBytes
	 * @return
	 */
	private String formatFlowCount(Long flowBytes) {
		// Returns null for a null count. The comparisons are strict, so 3,000,000 bytes gives 2M,
		// while 1,500,000 bytes (1 after integer division by 1024 twice) falls through to 1464K.
		// Anything under 2048 bytes shows 0K.
		String result = null;
		if (flowBytes != null) {

			if (flowBytes / 1024 / 1024 > 1) {
				result = (flowBytes / 1024 / 1024) + "M";
			} else if (flowBytes / 1024 >1) {
                result = (flowBytes / 1024 ) + "K";
            }else {
                result = "0K";
            }
		}
		return result;
	}
}
