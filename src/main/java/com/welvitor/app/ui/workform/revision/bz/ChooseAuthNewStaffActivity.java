/*
 * Shows a list of staff fetched from the server and returns the ones the user checks to the
 * calling activity. onCreate reads the selection options from the intent extras, then builds the
 * Ajax callback, then the views, then sends the query behind a cancellable progress dialog. When
 * the response arrives, parseStaffResult appends each parsed SimStaffInfo to staffList and
 * refreshes the adapter. Checkbox changes in the rows add or remove entries in sltItems, keyed by
 * list position. On confirm, the selected IDs and names are packed into the result intent and the
 * activity finishes.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.BusiConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.workform.revision.SimStaffInfo;
import com.welvitor.app.common.CustomDialog;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseAuthNewStaffActivity extends BaseActivity {
	private static final String TAG = "ChooseNewStaffActivity";
	private ListView staffListView;
    public MyAdapter adapter;
	private TabHost tabHost;
	private Button mConfirmBtn;
	private Button mCancelBtn;
	private Resources res;
	private Dialog mPgDialog;
	
	private List<SimStaffInfo> staffList = new ArrayList<SimStaffInfo>();
	/**
	 * When true, at most one staff may be held in sltItems at a time.
	 */
	private boolean single = false;
	/**
	 * Compared in getView against BaseConstants.SelectType NONE and CHECKBOX to decide whether
	 * rows show a checkbox.
	 */
	private int selectType = 0;
	/**
	 * Selects the request body: 0 queries by orgId, and any other value queries by jobId and
	 * areaId.
	 */
	private int queryType = 0;
	private boolean noConfirmBtn = false;
		
	private Long orgId, jobId;
	private String orgName, jobName;
	Long areaId = SessionManager.getInstance().getCurrentJob().getAreaId();
	private AjaxCallback<JSONObject> staffCallback;
	/**
	 * Selected staff keyed by row position; its iteration order decides the order of the returned
	 * arrays and which name the confirm message shows.
	 */
	private final Map<Integer, SimStaffInfo> sltItems = new HashMap<Integer, SimStaffInfo>();
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_choose_new_staff);
		res = this.getResources();

		Bundle data = getIntent().getExtras();
		
		// Absent keys fall back to 0 or false; orgId and jobId fall back to -1.
		selectType = data.getInt("confStaffSelectType");
		single = data.getBoolean("confStaffSingle");
		orgId = data.getLong("orgId", -1L);
		orgName = data.getString("orgName");
		jobId = data.getLong("jobId", -1L);
		jobName = data.getString("jobName");
		noConfirmBtn =	data.getBoolean("confNoStaffConfirm");
		queryType = data.getInt("queryType");
		
		// The callback must exist before initDatas hands it to the dialog and request, and the
		// adapter must exist before the response calls notifyDataSetChanged.
		initAjaxCallback();
		initControls();
		initDatas();
	}
	
	private void initAjaxCallback() {
		this.staffCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// The dialog is dismissed before parsing, so it closes whatever status the
				// response has.
				mPgDialog.dismiss();
				parseStaffResult(url, json, status);
			}
		};
	}
	
	void initDatas() {
		JSONObject json = new JSONObject();
		Map<String, String> p = Collections.emptyMap();
		try {
			json.put("staffQueryType", queryType);
			// Example: queryType 0 sends staffQueryType 0, orgId and type; queryType 2 sends
			// staffQueryType 2, jobId, type and the current job's areaId.
			if (queryType == 0) {
				json.put("orgId", orgId);
				json.put("type",getIntent().getStringExtra("type"));
			}
			else {
				json.put("jobId", jobId);
				json.put("type",getIntent().getStringExtra("type"));
				json.put("areaId", SessionManager.getInstance().getCurrentJob().getAreaId());
			}
			Map<String, Object> params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/staff/auth/query",
					json);
			// The dialog receives the same callback, so cancelling it aborts this request.
			mPgDialog =  createPgDialog(staffCallback);
			mPgDialog.show();
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/staff/auth/query", params, JSONObject.class,
					 staffCallback);
		} catch (Exception e) {
			AlertUtils.showAlert(this, R.string.opt_prompt, R.string.unknown_error);
			e.printStackTrace();
		}
		
	}

	void initControls() {
		staffListView = (ListView)findViewById(R.id.new_staff_listview);
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
			}
		});
		adapter = new MyAdapter(this, staffList);
		staffListView.setAdapter(adapter);
			
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		if (noConfirmBtn) {
			mConfirmBtn.setVisibility(View.GONE);
			mConfirmBtn.setClickable(false);
		} else {
			mConfirmBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(ChooseAuthNewStaffActivity.this);
					// The message depends on the selection count: none asks to submit, one names
					// that staff, and more names one staff plus a suffix for the rest.
					if (sltItems.size() == 0) {
						builder.setMessage("确定要提交?");
					} else if (1 == sltItems.size()) {
						Set<Integer> set = sltItems.keySet();
						Integer[] posA = new Integer[1];
						set.toArray(posA);
						builder.setMessage("确定要选择" + sltItems.get(posA[0]).getStaffName() + "?");
					} else {
						Set<Integer> set = sltItems.keySet();
						// The first key comes from the HashMap key set, so it is not necessarily
						// the lowest row position.
						Integer[] posA = new Integer[sltItems.size()];
						set.toArray(posA);
						builder.setMessage("确定要选择" + sltItems.get(posA[0]).getStaffName() + "等?");
					}
					builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							
							// Both arrays are filled in the same entry-set pass, so objIds[i] and
							// objNames[i] always belong to the same staff; with no selection both
							// are empty.
							long[] objIdArr = new long[sltItems.size()];
							String[] objNameArr = new String[sltItems.size()];
							Set<Map.Entry<Integer, SimStaffInfo>> s = sltItems.entrySet();
							int i = 0;
							for (Map.Entry<Integer, SimStaffInfo> m : s) {
								SimStaffInfo val = m.getValue();
								objIdArr[i] = val.getStaffId();
								objNameArr[i] = val.getStaffName();
								i++;
							}
							Bundle bundle = new Bundle();
							bundle.putLongArray("objIds", objIdArr);
							bundle.putStringArray("objNames", objNameArr);
							bundle.putInt("objType", BusiConstants.OrgJobStaffType.STAFF_TYPE);
							// Returns the orgId received in the extras, which is -1 if none was
							// passed.
							bundle.putLong("orgId", orgId);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							finish();
						}
					});
					builder.setNegativeButton(R.string.cancel,
							new android.content.DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
		}
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with RESULT_CANCELED.
				finish();
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Builds a new progress dialog on each call; this local variable shadows the field that
	 * initDatas assigns.
	 */
	private Dialog createPgDialog(final AjaxCallback<JSONObject> ajaxCallback) {

		Dialog mPgDialog = new DialogFactory().createProgressDialog(this, res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				// Aborting stops the pending request if the user backs out while loading.
				ajaxCallback.abort();	
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	
	private void parseStaffResult(String url, JSONObject json, AjaxStatus status) {
		// The handler receives the response together with the parser, and onSuccess below fills
		// the list.
		new JsonCallbackHandler(this) {

		}.handle(url, json, status, new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Each array element is read as a JSON string and mapped to a SimStaffInfo.
				JSONArray orgArr = json.optJSONArray("STAFF_LIST");
				for (int i = 0; i < orgArr.length(); i++) {
					String tStr = orgArr.optString(i); 
					SimStaffInfo o = objectMapper.readValue(tStr, SimStaffInfo.class);
					// staffList is the same list instance the adapter holds, so the notify call
					// below displays the new rows.
					staffList.add(o);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		public List<SimStaffInfo> mList;

		public MyAdapter(Context context, List<SimStaffInfo> list) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			this.mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the staff object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			final SimStaffInfo item = mList.get(position);
			// A recycled view is reused only when its id equals the list view id; otherwise a
			// fresh row is inflated and new holder fields are looked up.
			if (convertView != null && convertView.getId() == R.id.new_staff_listview) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xj_choose_new_staff_item, null);
				
				viewHolder.title = (TextView) convertView.findViewById(R.id.new_staff_name_tv);
				viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.new_staff_checkbox);
			}
			viewHolder.title.setText(item.getStaffName());
			// NONE hides the checkbox and CHECKBOX shows it; any other value leaves the inflated
			// layout's visibility.
			if (BaseConstants.SelectType.NONE.intValue() == selectType) {
				viewHolder.checkbox.setVisibility(View.GONE);
			} else  if (BaseConstants.SelectType.CHECKBOX.intValue() == selectType) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				// Restores the checked state for a rebuilt row from sltItems; this runs before the
				// listener is attached, so it does not fire it.
				if (sltItems.containsKey(position)) {
					viewHolder.checkbox.setChecked(true);
				}
				viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Example: with row 3 already held, checking row 5 calls
							// setChecked(false). That re-enters this listener with isChecked
							// false, and since 5 is not a key, nothing is removed.
							if (single) {
								int size = sltItems.size();
								if (0 == size) {
									sltItems.put(position, item);
								} else {
			    					//取消选中
			    					buttonView.setChecked(false);
			    					new DialogFactory().createAlertDialog(ChooseAuthNewStaffActivity.this, "提示", "只能选择一个人员", "确定").show();
								}
							}
							else
								sltItems.put(position, item);
						} else {
							// Unchecking removes only this row's entry; the key is checked first,
							// so unchecking an unselected row does nothing.
							if (sltItems.containsKey(position)) {
								Log.d(TAG, "删除" + position + "的值");
								sltItems.remove(position);
							}
						}
					}
				});
			}
			// Stores the holder on the row so a reused view can read its fields back.
			convertView.setTag(viewHolder);
			return convertView;
		}
	}
	
	/**
	 * Caches the row's name text and checkbox so getView does not have to look them up again.
	 */
	class ViewHolder {
		TextView title;
		CheckBox checkbox;
	}
}
