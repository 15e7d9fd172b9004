/*
 * Shows a read-only list of WorkOrderScheduleKt records handed over in the intent extras under
 * "sgqrInfoList". onCreate reads the extras, then calls initControls to bind the list and cancel
 * button, then calls initData to attach a WorkOrderScheduleItemKtConfirmAdapter. The order matters
 * because initData needs listView. A missing or empty list leaves the ListView with no adapter.
 * The scroll and click callbacks are empty, and cancel just finishes the activity.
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

import com.androidquery.callback.AjaxCallback;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemKtConfirmAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderScheduleKt;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkOrderScheduleQuerySgqrListActivity extends BaseActivity implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	private static String TAG = WorkOrderScheduleQuerySgqrListActivity.class.getName();

	private Resources res;
	
	protected String style;

	private Session session;

	protected JSONArray sgqrInfoArr = new JSONArray();
	
	private ProgressDialog mPgDialog;
	
	private Button mCancelBtn;
	
	private AjaxCallback<JSONObject> chooseAssistantCallback;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.workform_schedule_item_sgqrlist);
		res = getResources();
		session = mAppContext.getSession();
		
		Bundle bundle = this.getIntent().getExtras();
		// If the key is absent, sgqrInfoList keeps its empty default, and initData then returns
		// without setting an adapter.
		if (bundle != null && bundle.containsKey("sgqrInfoList")){
			// Unchecked cast of the serialized extra; a null value here is caught by the null
			// check in initData.
			sgqrInfoList = (List<WorkOrderScheduleKt>) bundle.getSerializable("sgqrInfoList");
		}
		
		initControls();
		
		initData();
	}
	
	private ListView listView;
	private WorkOrderScheduleItemKtConfirmAdapter adapter;
	/**
	 * Package-private list, empty until onCreate replaces it with the list from the intent.
	 */
	List<WorkOrderScheduleKt> sgqrInfoList = new ArrayList<WorkOrderScheduleKt>();
	private void initControls() {
		style = "IOM";
		listView = (ListView)findViewById(R.id.sgqr_list);
		listView.setOnScrollListener(this);
		
		mCancelBtn = (Button)findViewById(R.id.sgqr_list_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initData() {
		// Returning early means the list shows nothing rather than an adapter over zero rows.
		if (sgqrInfoList == null || sgqrInfoList.size() == 0) {
			return;
		}
		// A new empty backing list is given to the adapter, and the records are appended with
		// addWorkOrderListFromFooter before the adapter is attached.
		adapter = new WorkOrderScheduleItemKtConfirmAdapter(this, mAppContext, new ArrayList<WorkOrderScheduleKt>());
		adapter.addWorkOrderListFromFooter(sgqrInfoList);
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
