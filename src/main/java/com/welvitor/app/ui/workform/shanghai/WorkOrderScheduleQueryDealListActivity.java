/*
 * Displays WorkOrderSchedule records passed in the launching intent as a serialized list under
 * "dealInfoList", with no network access. onCreate sets the layout and reads the extra, and only
 * then runs initControls and initData. initControls finds the list and the cancel button, and
 * initData builds the adapter. The cancel button finishes the activity. The registered scroll
 * callbacks and onItemClick are empty, so the list does nothing when scrolled or tapped.
 */
package com.welvitor.app.ui.workform.shanghai;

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
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemDealAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderSchedule;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkOrderScheduleQueryDealListActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    private static String TAG = WorkOrderScheduleQueryDealListActivity.class.getName();

    private WorkOrderScheduleItemDealAdapter adapter;
    private ListView listView;
    
    private Button	mCancelBtn;
    private ProgressDialog mPgDialog;

    private AjaxCallback<JSONObject> chooseAssistantCallback;
    private Resources res;
    private Session session;
    
    protected String style;

    protected JSONArray dealInfoArr = new JSONArray();
    List<WorkOrderSchedule> dealInfoList = new ArrayList<WorkOrderSchedule>();

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.welvitor.app.R.layout.workform_schedule_item_deallist);
        res = this.getResources();
        session = mAppContext.getSession();
        
        Bundle bd = getIntent().getExtras();
        // If the extra is missing, the empty default list stays. If it maps to null, dealInfoList
        // becomes null, and initData skips it.
        if(bd != null && bd.containsKey("dealInfoList"))
        {
        	// Only the List type is checked by this cast at runtime. Elements of another type fail
        	// later, where they are read as WorkOrderSchedule.
        	dealInfoList = (List<WorkOrderSchedule>) bd.getSerializable("dealInfoList");
        }

        // The order matters: initData uses the listView field, which stays null until initControls
        // assigns it.
        initControls();
        initData();
    }

    private void initControls()
    {
    	style = "EOMS";

        listView = (ListView) findViewById(R.id.deal_list);
        listView.setOnScrollListener(this);
        
        mCancelBtn = (Button)findViewById(R.id.deal_list_cancel_btn);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }

    private void initData()
    {
    	// When the list is null or empty, no adapter is created or set, and the ListView stays
    	// empty.
    	if(dealInfoList != null && dealInfoList.size() != 0)
    	{
    		// An empty list is handed to the constructor, and the received records are added
    		// afterwards through addWorkOrderListFromFooter.
    		adapter = new WorkOrderScheduleItemDealAdapter(this, mAppContext, new ArrayList<WorkOrderSchedule>());
    		adapter.addWorkOrderListFromFooter(dealInfoList);
	        listView.setAdapter(adapter);
    	}
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
    }
}
