/*
 * Shows a read-only list of WorkOrderSchedule records that arrive serialized in the launching
 * intent under the key "confirmInfoList". onCreate inflates the layout and reads that extra, then
 * initControls wires the views and initData fills the list. The cancel button only closes the
 * activity. The scroll listener is registered, but its callbacks and onItemClick have empty
 * bodies, so scrolling and tapping rows trigger nothing here.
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
import com.welvitor.app.adapter.workform.shanghai.WorkOrderScheduleItemConfirmAdapter;
import com.welvitor.app.bean.base.Session;
import com.welvitor.app.bean.workform.shanghai.WorkOrderSchedule;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkOrderScheduleQueryConfirmListActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener
{
    private static String TAG = WorkOrderScheduleQueryConfirmListActivity.class.getName();

    private WorkOrderScheduleItemConfirmAdapter adapter;
    private ListView listView;
    
    private Button	mCancelBtn;
    private ProgressDialog mPgDialog;

    private AjaxCallback<JSONObject> chooseAssistantCallback;
    private Resources res;
    private Session session;
    
    protected String style;

    protected JSONArray confirmInfoArr = new JSONArray();
    List<WorkOrderSchedule> confirmInfoList = new ArrayList<WorkOrderSchedule>();

	@Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(com.welvitor.app.R.layout.workform_schedule_item_confirmlist);
        res = this.getResources();
        session = mAppContext.getSession();
        
        Bundle bd = getIntent().getExtras();
        // Without extras or without this key, the field keeps its empty default list. If the key
        // is present but holds null, the field becomes null, which initData's null check covers.
        if(bd != null && bd.containsKey("confirmInfoList"))
        {
        	// The cast is unchecked: at runtime only the List type is checked here, so a wrong
        	// element type surfaces only where an element is later used as a WorkOrderSchedule.
        	confirmInfoList = (List<WorkOrderSchedule>) bd.getSerializable("confirmInfoList");
        }

        // initControls must run first, because initData calls setAdapter on the ListView that
        // initControls looks up.
        initControls();
        initData();
    }

    private void initControls()
    {
    	style = "EOMS";

        listView = (ListView) findViewById(R.id.confirm_list);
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
    	// A null or empty list leaves the ListView without an adapter, so it shows no rows.
    	if(confirmInfoList != null && confirmInfoList.size() != 0)
    	{
    		// The adapter starts with an empty list and receives the records through
    		// addWorkOrderListFromFooter.
    		adapter = new WorkOrderScheduleItemConfirmAdapter(this, mAppContext, new ArrayList<WorkOrderSchedule>());
    		adapter.addWorkOrderListFromFooter(confirmInfoList);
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
