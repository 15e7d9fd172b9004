/*
 * Lets the user pick jobs within one organisation and returns the choice to the caller as a
 * result. On create it reads the selection mode and organisation from the intent extras, loads the
 * job list from the server with a progress dialog, and fills a list whose adapter shares the
 * jobList instance. Checked rows are tracked in sltItems by position; the confirm button asks for
 * confirmation and then returns the job ids, names and job type. A row button opens
 * ChooseNewStaffActivity with request code 135, and an OK result from it is passed straight back
 * as this activity's result.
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
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.BusiConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.workform.revision.SimJobInfo;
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

public class ChooseJobActivity extends BaseActivity {
	private static final String TAG = "ChooseJobActivity";
	private List<SimJobInfo> jobList = new ArrayList<SimJobInfo>();
	private ListView jobListView;
	public MyAdapter adapter;
	/**
	 * Read from the session when the activity object is constructed, so a current job must already
	 * exist; initDatas reads the area id from the session again rather than using this field.
	 */
	Long areaId = SessionManager.getInstance().getCurrentJob().getAreaId();
	private Dialog mPgDialog;
	private AjaxCallback<JSONObject> jobCallback;
	/**
	 * Keys are list positions, so the same job reached at the same position maps to one entry;
	 * being a HashMap, iteration order is not row order.
	 */
	private final Map<Integer, SimJobInfo> sltItems = new HashMap<Integer, SimJobInfo>();
	private Resources res;
	private boolean single = false; // 是否单选
	private int selectType = 0; // 单选或多选类型

	private boolean noConfirmBtn = false; // 是否隐藏确认按钮
	private Long orgId;
	private String orgName;
	private Button mConfirmBtn;
	private Button mCancelBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_choose_job);
		res = getResources();

		Bundle data = this.getIntent().getExtras();
		// Missing keys fall back to Bundle defaults: 0 for the ints and longs, false for the
		// booleans, null for orgName.
		selectType = data.getInt("confJobSelectType");
		single = data.getBoolean("confJobSingle");
		orgId = data.getLong("orgId");
		orgName = data.getString("orgName");

		noConfirmBtn = data.getBoolean("confNoJobConfirm");

		// Order matters: initDatas hands jobCallback to the progress dialog and the request, and
		// the adapter created in initControls must exist before the response calls
		// notifyDataSetChanged.
		initAjaxCallback();
		initControls();
		initDatas();
	}

	private void initAjaxCallback() {
		jobCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// mPgDialog is assigned in initDatas before the request is sent, so it is set by
				// the time the response arrives.
				mPgDialog.dismiss();
				parseJobResult(url, json, status);
			}
		};
	}

	/**
	 * Sends orgId and the session area id as a JSON body built by ParamHelper, showing a
	 * cancellable progress dialog meanwhile; any exception while building or sending shows a
	 * generic error alert instead.
	 */
	void initDatas() {
		JSONObject json = new JSONObject();
		Map<String, Object> params = Collections.emptyMap();
		try {
			json.put("orgId", this.orgId);
			json.put("areaId",
					SessionManager.getInstance().getCurrentJob().getAreaId());

			params = ParamHelper.buildJSONParam(
					"http://203.0.113.10:9001/MOBILE/api/client/xj/job/query", json);
			mPgDialog = createPgDialog(jobCallback);
			mPgDialog.show();
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/job/query", params,
					JSONObject.class, jobCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	void initControls() {
		jobListView = (ListView) findViewById(R.id.job_listview);
		jobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		adapter = new MyAdapter(this, jobList);
		jobListView.setAdapter(adapter);
		mConfirmBtn = (Button) findViewById(R.id.confirm);
		if (noConfirmBtn) {
			mConfirmBtn.setVisibility(View.GONE);
			mConfirmBtn.setClickable(false);
		} else {
			mConfirmBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CustomDialog.Builder builder = new CustomDialog.Builder(ChooseJobActivity.this);
					// The prompt depends on the selection count: none, exactly one (names that
					// job), or several (names the job at the first key from the key set and
					// appends a suffix). With keys {2, 5}, the job named is whichever of those
					// positions toArray puts first.
					if (0 == sltItems.size()) {
						builder.setMessage("确定要提交?");
					} else {
						// 选中的第一项
						if (1 == sltItems.size()) {
							Integer[] keyArr = new Integer[1];
							Set<Integer> keys = sltItems.keySet();
							keys.toArray(keyArr);
							builder.setMessage("确定要选择"
									+ sltItems.get(keyArr[0]).getJobName()
									+ "?");
						} else {
							Integer[] keyArr = new Integer[sltItems.size()];
							Set<Integer> keys = sltItems.keySet();
							keys.toArray(keyArr);
							builder.setMessage("确定要选择"
									+ sltItems.get(keyArr[0]).getJobName()
									+ "等?");
						}
					}

					build回调函数(builder).create().show();
				}
				// Adds the confirm and cancel buttons to the builder and returns it so the caller
				// can chain create and show.
				private CustomDialog.Builder build回调函数(CustomDialog.Builder builder) {
					builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int i) {
									dialog.dismiss();
									// Both arrays are filled in one pass over the map with a
									// shared index j, so objIds[j] and objNames[j] always describe
									// the same job; with no selection they are empty and RESULT_OK
									// is still returned.
									long[] objIdArr = new long[sltItems.size()];
									String[] objNameArr = new String[sltItems
											.size()];
									int j = 0;
									for (Map.Entry<Integer, SimJobInfo> en : sltItems
											.entrySet()) {
										SimJobInfo item = en.getValue();
										objIdArr[j] = item.getJobId();
										objNameArr[j] = item.getJobName();
										j++;
									}

									Bundle bd = new Bundle();
									bd.putLongArray("objIds", objIdArr);
									bd.putStringArray("objNames", objNameArr);
									bd.putInt("objType",
											BusiConstants.OrgJobStaffType.JOB_TYPE);
									Intent it = new Intent();
									it.putExtras(bd);
									ChooseJobActivity.this.setResult(
											RESULT_OK, it);
									ChooseJobActivity.this.finish();
								}
							});
					builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int i) {
									dialog.dismiss();
								}
							});
					return builder;
				}
			});
		}

		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ChooseJobActivity.this.finish();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Cancelling the dialog, for example with the back key, aborts the pending request through the
	 * given callback.
	 */
	private Dialog createPgDialog(final AjaxCallback<JSONObject> ajaxCallback) {
		DialogFactory df = new DialogFactory();
		Dialog pgDialog = df.createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		pgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				ajaxCallback.abort();
				dialog.dismiss();
			}
		});
		return pgDialog;
	}

	/**
	 * The parser is handed to JsonCallbackHandler together with the raw response and status.
	 */
	private void parseJobResult(String url, JSONObject json, AjaxStatus status) {
		final JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Each JOB_LIST element is read as a string and mapped to a SimJobInfo by the
				// shared objectMapper; items are appended, not replacing earlier ones.
				JSONArray orgArr = json.optJSONArray("JOB_LIST");
				for (int i = 0; i < orgArr.length(); i++) {
					String tStr = orgArr.optString(i);
					SimJobInfo item = ChooseJobActivity.objectMapper.readValue(tStr,
							SimJobInfo.class);
					jobList.add(item);
				}
				// jobList is the same list instance the adapter holds, so this redraw shows the
				// new rows.
				adapter.notifyDataSetChanged();
			}
		};

		new JsonCallbackHandler(this) {
		}.handle(url, json, status, parser);
	}

	class ViewHolder {
		TextView title;
		CheckBox checkbox;
		Button button;
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// 135 is the request code used by the row button, so only results from
		// ChooseNewStaffActivity are relayed; other results or a cancel leave this screen open.
		if (135 == requestCode
				&& RESULT_OK == resultCode) {
			long[] objIds = data.getExtras().getLongArray("objIds");
			String[] objNames = data.getExtras().getStringArray("objNames");
			Integer objType = data.getExtras().getInt("objType");
			// This local orgId comes from the returned result and shadows the field.
			long orgId = data.getExtras().getLong("orgId");

			Bundle bd = new Bundle();
			bd.putLongArray("objIds", objIds);
			bd.putStringArray("objNames", objNames);
			bd.putInt("objType", objType);
			bd.putLong("orgId", orgId);

			Intent it = new Intent();
			it.putExtras(bd);
			setResult(RESULT_OK, it);
			this.finish();
		}
	}

	/**
	 * Renders one row per job with its name, a button to drill into staff, and a checkbox whose
	 * visibility and behaviour follow selectType.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		public List<SimJobInfo> mList;
		private Context mContext;

		public MyAdapter(Context ctx, List<SimJobInfo> list) {
			mContext = ctx;
			mInflater = LayoutInflater.from(mContext);
			mList = list;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final SimJobInfo item = mList.get(position);
			ViewHolder viewHolder;
			if (convertView != null
					&& convertView.getId() == R.id.job_listview) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				// Builds and binds a fresh row view; the holder is attached with setTag at the end
				// of getView.
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.xj_choose_job_item,
						null);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.job_name_tv);
				viewHolder.checkbox = (CheckBox) convertView
						.findViewById(R.id.job_checkbox);
				viewHolder.button = (Button) convertView
						.findViewById(R.id.staff_btn);
			}
			viewHolder.title.setText(item.getJobName());
			// Starts from this activity's own extras, adds the organisation, the row's job and
			// query type 1, then opens the staff chooser; its reply is handled in
			// onActivityResult.
			viewHolder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle vBundle = getIntent().getExtras();
					vBundle.putLong("orgId", orgId);
					vBundle.putString("orgName", orgName);
					vBundle.putLong("jobId", item.getJobId());
					vBundle.putString("jobName", item.getJobName());

					vBundle.putInt("queryType", 1);

					Intent myIntent = new Intent(ChooseJobActivity.this,
							ChooseNewStaffActivity.class);
					myIntent.putExtras(vBundle);
					startActivityForResult(myIntent,
							135);
				}
			});
			// Only the CHECKBOX type shows and wires the checkbox; NONE hides it, and any other
			// value leaves it as inflated.
			if (BaseConstants.SelectType.NONE.intValue() == selectType) {
				viewHolder.checkbox.setVisibility(View.GONE);
			} else {
				if (BaseConstants.SelectType.CHECKBOX.intValue() == selectType) {
					viewHolder.checkbox.setVisibility(View.VISIBLE);

					// Restores the tick for a position already in sltItems when the row is
					// redrawn.
					if (sltItems.containsKey(position)) {
						viewHolder.checkbox.setChecked(true);
					}

					viewHolder.checkbox
							.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean checked) {
									// In single mode a tick is accepted only when nothing is
									// selected yet. Example: position 0 is selected and the user
									// ticks position 3; the size is 1, so the box is unticked and
									// an alert shown. That untick re-enters this listener with
									// checked false, but key 3 is absent, so the map stays {0}.
									if (checked) {
										if (single) {
											int hasSelItemCnt = sltItems.size();
											if (0 == hasSelItemCnt) {
												sltItems.put(position, item);
											} else {
												buttonView.setChecked(false);
												DialogFactory df = new DialogFactory();
												Dialog dialog = df.createAlertDialog(
														ChooseJobActivity.this,
														"提示", "只能选择一个职位",
														"确定");
												dialog.show();
											}
										} else {
											sltItems.put(position, item);
										}

									} else {
										// Removing only when present keeps unticks of rows that
										// were never recorded from touching the map.
										if (sltItems.containsKey(position)) {
											Log.d("ChooseJobActivity", "删除"
													+ position + "的值");
											sltItems.remove(position);
										}
									}
								}
							});
				}
			}
			convertView.setTag(viewHolder);
			return convertView;
		}
	}
}
