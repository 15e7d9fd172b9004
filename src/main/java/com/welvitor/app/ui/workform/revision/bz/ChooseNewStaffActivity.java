/*
 * Lets the user pick staff members from a list fetched from the server and hands the picks back to
 * the calling screen. onCreate reads the selection mode and query target from the intent extras,
 * builds the response callback, wires the list and buttons, then sends the query. The callback
 * closes the progress dialog and appends the parsed staff to staffList, which the adapter
 * displays. Checkbox changes in the adapter write into sltItems, and the confirm button turns that
 * map into parallel id and name arrays in the result intent.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Activity;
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

public class ChooseNewStaffActivity extends BaseActivity {

	private static final String TAG = "ChooseNewStaffActivity";
	/**
	 * The adapter holds this same list object, so appending here and then calling
	 * notifyDataSetChanged is enough to refresh the rows.
	 */
	private List<SimStaffInfo> staffList = new ArrayList<SimStaffInfo>();
	public MyAdapter adapter;

	private Dialog mPgDialog;
	private ListView staffListView;
	private TabHost tabHost;

	private Resources res;
	private AjaxCallback<JSONObject> staffCallback;

	private Button mConfirmBtn;
	private Button mCancelBtn;

	private boolean single = false;// 是否是单选
	/**
	 * Compared in getView against the NONE and CHECKBOX select types; any other value leaves the
	 * row checkbox as the layout inflates it.
	 */
	private int selectType = 0;
	private int queryType = 0; // 0：表示查询子部门人员，1：表示查询当前岗位所属的人员
	/**
	 * When true the confirm button is hidden, so the screen returns no result through its buttons.
	 */
	private boolean noConfirmBtn = false;
	/**
	 * Read from the session when the activity is constructed; initDatas reads the area id from the
	 * session again instead of using this field.
	 */
	Long areaId = SessionManager.getInstance().getCurrentJob().getAreaId();

	private Long orgId;// 传过来的 部门id
	private String orgName;// 传过来的部门名称
	private Long jobId;// 传过来的岗位id
	private String jobName;// 传过来的岗位名称

	// 选中的对象(这里是选中的人员)
	private final Map<Integer, SimStaffInfo> sltItems = new HashMap<Integer, SimStaffInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_choose_new_staff);
		res = getResources();
		// 接收部门传过来的参数

		Bundle data = getIntent().getExtras();
		// The launching intent must carry extras, because data is used without a null check; orgId
		// and jobId fall back to -1 when absent.
		selectType = data.getInt("confStaffSelectType");
		single = data.getBoolean("confStaffSingle");
		orgId = data.getLong("orgId", -1);
		orgName = data.getString("orgName");
		jobId = data.getLong("jobId", -1);
		jobName = data.getString("jobName");
		noConfirmBtn = data.getBoolean("confNoStaffConfirm");
		queryType = data.getInt("queryType");

		// The callback must exist before initDatas, which passes it to the progress dialog and the
		// request; the controls come first so the adapter exists when the response arrives.
		initAjaxCallback();
		initControls();
		initDatas();
	}

	/**
	 * 初始化回调对象
	 */
	private void initAjaxCallback() {
		// Dismisses the progress dialog that initDatas stored in mPgDialog before the request was
		// sent.
		staffCallback = new JsonAjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject json,
					AjaxStatus status) {
				mPgDialog.dismiss();
				parseStaffResult(url, json, status);
			}
		};
	}

	void initDatas() {

		JSONObject json = new JSONObject();
		Collections.emptyMap();

		try {
			// queryType 0 sends only orgId; any other value sends jobId and areaId, e.g. queryType
			// 1 with jobId 7 gives staffQueryType 1, jobId 7 and the session area id.
			json.put("staffQueryType", queryType);
			if(queryType == 0){
				json.put("orgId", orgId);
			}else{
				json.put("jobId", jobId);
				json.put("areaId", SessionManager.getInstance().getCurrentJob()
						.getAreaId());
			}
			Map<String, Object> params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/staff/query", json);
			// The dialog is shown before the request starts so the callback can dismiss it;
			// cancelling it aborts staffCallback.
			mPgDialog = createPgDialog(staffCallback);
			mPgDialog.show();
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/staff/query",
					params, JSONObject.class, staffCallback);
		} catch (Exception e) {
			// Any exception while building the parameters or starting the request ends in a
			// generic alert, and no staff are loaded.
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			e.printStackTrace();
		}

	}

	/**
	 * 初始化界面控件
	 */
	void initControls() {
		staffListView = (ListView) findViewById(R.id.new_staff_listview);

		// 注册监听器
		staffListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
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
					CustomDialog.Builder builder = new CustomDialog.Builder(ChooseNewStaffActivity.this);
					// The message depends on the count: zero asks a plain confirmation, one names
					// that person, and more names one person followed by 等; with a HashMap the
					// named person is whichever key the key set yields first.
					if (sltItems.size() == 0)
						builder.setMessage("确定要提交?");
					else if (1 == sltItems.size()) {
						Set<Integer> keySet = sltItems.keySet();
						Integer[] keyArr = new Integer[1];
						keySet.toArray(keyArr);
						builder.setMessage("确定要选择"
								+ sltItems.get(keyArr[0]).getStaffName()
								+ "?");
					} else {
						Set<Integer> keySet = sltItems.keySet();
						Integer[] keyArr = new Integer[sltItems.size()];
						keySet.toArray(keyArr);
						builder.setMessage("确定要选择"
								+ sltItems.get(keyArr[0]).getStaffName() + "等?");
					}
					
					builder.setPositiveButton(R.string.confirm,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int which) {
									dialogInterface.dismiss();
									// Both arrays are filled in one pass over the entries, so
									// objIds[i] and objNames[i] always describe the same staff
									// member; with no selection both arrays are empty and
									// RESULT_OK is still returned.
									long[] objIdArr = new long[sltItems.size()];
									String[] objNameArr = new String[sltItems
											.size()];
									int index_ = 0;
									Set<Map.Entry<Integer, SimStaffInfo>> sets = sltItems.entrySet();
									SimStaffInfo tItem;
									for ( Map.Entry<Integer, SimStaffInfo> k : sets) {
										tItem = k.getValue();
										objIdArr[index_] = tItem
												.getStaffId();
										objNameArr[index_++] = tItem
												.getStaffName();
									}
									Bundle bundle = new Bundle();
									bundle.putLongArray("objIds", objIdArr);
									bundle.putStringArray("objNames", objNameArr);
									bundle.putInt("objType",
											BusiConstants.OrgJobStaffType.STAFF_TYPE);
									// Carries -1 when the caller supplied no orgId.
									bundle.putLong("orgId", orgId);
									Intent intent = new Intent();
									intent.putExtras(bundle);
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							});
					builder.setNegativeButton(R.string.cancel,
							new android.content.DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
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
				finish();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The local dialog shadows the field; the caller assigns the returned dialog to mPgDialog.
	 */
	private Dialog createPgDialog(final AjaxCallback<JSONObject> ajaxCallback) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(
				this, res.getString(R.string.loading_and_wait));
		mPgDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						ajaxCallback.abort();
						dialog.dismiss();
					}
				});
		return mPgDialog;
	}

	/**
	 * 人员查询返回后调用
	 */
	private void parseStaffResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Expects a STAFF_LIST array; each element is read back as a JSON string and
				// mapped to SimStaffInfo, and the results are appended to whatever staffList
				// already holds.
				JSONArray orgArr = json.optJSONArray("STAFF_LIST");
				for (int i = 0; i < orgArr.length(); i++) {
					staffList.add(objectMapper.readValue(orgArr.optString(i),
							SimStaffInfo.class));
				}
				adapter.notifyDataSetChanged();
			}
		};

		// Passes the raw url, json and status with the parser to the handler, which decides how
		// the response is processed.
		new JsonCallbackHandler(ChooseNewStaffActivity.this) {
		}.handle(url, json, status, parser);
	}
	/**
	 * 内部类MyAdapter
	 */
	private class MyAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		public List<SimStaffInfo> mList;

		public MyAdapter(Context context, List<SimStaffInfo> list) {
			this.mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself, not the staff object.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View v, ViewGroup arg2) {
			final SimStaffInfo item = mList.get(position);
			ViewHolder viewHolder;
			// A view is reused with its tagged holder only when its id matches; otherwise a new
			// row is inflated and its views are looked up.
			if (null != v && v.getId() == R.id.new_staff_listview)
				viewHolder = (ViewHolder) v.getTag();
			else {
				viewHolder = new ViewHolder();
				v = mInflater.inflate(R.layout.xj_choose_new_staff_item, null);
				viewHolder.title = (TextView) v
						.findViewById(R.id.new_staff_name_tv);
				viewHolder.checkbox = (CheckBox) v
						.findViewById(R.id.new_staff_checkbox);
			}
			viewHolder.title.setText(item.getStaffName());

			// NONE hides the checkbox; CHECKBOX shows it and re-checks rows whose position is
			// already in sltItems.
			if (BaseConstants.SelectType.NONE.intValue() == selectType)
				viewHolder.checkbox.setVisibility(View.GONE);
			else if (BaseConstants.SelectType.CHECKBOX.intValue() == selectType) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);
				if (sltItems.containsKey(position))
					viewHolder.checkbox.setChecked(true);

				// The listener captures this row's position and item, and a new one is attached
				// each time the row is bound.
				viewHolder.checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton paramCompoundButton,
									boolean isChecked) {

								if (isChecked) {
									// 选中
									if (single) {
										// 单选还是多选
										int size = sltItems.size();
										// In single mode only the first check is kept: with A at
										// position 0 selected the map is {0: A}, and checking
										// position 3 unchecks it again and shows an alert;
										// unchecking A empties the map so another person can be
										// chosen.
										if (size == 0)
											sltItems.put(position, item);
										else {
											paramCompoundButton
													.setChecked(false);
											new DialogFactory()
													.createAlertDialog(
															ChooseNewStaffActivity.this,
															"提示", "只能选择一个人员",
															"确定").show();
										}
									} else {
										sltItems.put(position, item);
									}

								} else {
									// Unchecking removes the position only if it was stored, so
									// unchecking an unstored row changes nothing.
									if (sltItems.containsKey(position)) {
										Log.d(TAG, "删除" + position + "的值");
										sltItems.remove(position);
									}

								}

							}
						});

			}

			// Stores the holder so a later call for this view can read it back instead of looking
			// the views up again.
			v.setTag(viewHolder);

			return v;
		}

	}

	/**
	 * Caches a row's name label and checkbox between getView calls.
	 */
	class ViewHolder {
		TextView title;
		CheckBox checkbox;
	}

}
