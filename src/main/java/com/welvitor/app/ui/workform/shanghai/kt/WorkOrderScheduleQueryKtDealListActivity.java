/*
 * Shows a read-only list of WorkOrderScheduleKt records handed over in the launching intent's
 * extras under "dealInfoList", with "dealFlag" picking the title text. onCreate reads the extras
 * first, then initControls binds the title, list and cancel button, then initData fills the list.
 * initControls must run before initData because initData uses listView. If no records arrive, no
 * adapter is set and the list stays empty. The scroll and item-click callbacks do nothing, and the
 * cancel button only finishes the activity.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemKtDealAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderScheduleKt;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class WorkOrderScheduleQueryKtDealListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	private static String TAG = WorkOrderScheduleQueryKtDealListActivity.class.getName();

	private Resources res;
	
	protected String style;

	private Session session;

	protected JSONArray dealInfoArr = new JSONArray();
	
	private ProgressDialog mPgDialog;
	
	private Button mCancelBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workform_schedule_item_deallist);
		res = getResources();
		// The session is taken from the application context once, before any views are built.
		session = mAppContext.getSession();
		
		Bundle bundle = this.getIntent().getExtras();
		// Without the key, dealInfoList keeps its empty default and dealFlag stays null, so no
		// title branch matches and the layout's own title text stays.
		if (bundle != null && bundle.containsKey("dealInfoList")){
			// This is an unchecked cast, and the stored value may be null; initData checks for
			// both null and empty.
			dealInfoList = (List<WorkOrderScheduleKt>) bundle.getSerializable("dealInfoList");
			dealFlag = bundle.getString("dealFlag");
		}
		
		initControls();
		
		initData();
	}
	
	private ListView listView;
	private WorkOrderScheduleItemKtDealAdapter adapter;
	/**
	 * Package-private list, empty by default and replaced by the list from the intent in onCreate.
	 */
	List<WorkOrderScheduleKt> dealInfoList = new ArrayList<WorkOrderScheduleKt>();
	private String dealFlag;
	private void initControls() {
		style = "IOM";
		final TextView mTitleBar = (TextView) this.findViewById(R.id.l_section1);
		// Only "0", "1" and "2" set a title; any other flag value leaves the title as the layout
		// defines it.
		if("0".equals(dealFlag)){
		    mTitleBar.setText("区县施工信息");
		}else if("1".equals(dealFlag)){
			mTitleBar.setText("外线施工信息");
		}else if("2".equals(dealFlag)){
		    mTitleBar.setText("市中心部门施工信息");
		}
		
		listView = (ListView)findViewById(R.id.deal_list);
		// The activity is its own scroll listener, but its scroll callbacks are empty.
		listView.setOnScrollListener(this);
		
		mCancelBtn = (Button)findViewById(R.id.deal_list_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		if (dealInfoList == null || dealInfoList.size() == 0) {
			return;
		}
		// The adapter starts from a fresh empty list, and the received records are then added to
		// it through addWorkOrderListFromFooter.
		adapter = new WorkOrderScheduleItemKtDealAdapter(this, mAppContext, new ArrayList<WorkOrderScheduleKt>());
		adapter.addWorkOrderListFromFooter(dealInfoList);
		listView.setAdapter(adapter);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		
	}
	

}
