/*
 * Shows one level of an organization tree fetched from a server, lets the user tick organizations
 * or open a staff picker for a row, and returns the choice to the caller as an activity result.
 * onCreate reads launch options from the intent extras, then builds the callback, the views and
 * adapter, and finally sends the query. The callback closes the progress dialog and appends parsed
 * SimOrgInfo rows to orgList, which the adapter shares. Checkbox changes write into sltItems keyed
 * by list position, and the confirm dialog turns that map into parallel id and name arrays.
 * Results from child pickers are repacked under the same keys and passed straight back.
 */
package com.welvitor.app.ui.workform.revision.bz;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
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
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.BusiConstants;
import com.welvitor.app.R;
import com.welvitor.app.bean.workform.revision.SimOrgInfo;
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

/**
 * 新的权限组织树选择
 */
public class ChooseAuthOrgActivity extends BaseActivity {

	private static final String TAG = "ChooseOrgActivity";

	public MyAdapter adapter;
	private ListView orgListView;
	private Button mCancelBtn;
	private Button mConfirmBtn;

	private Dialog mPgDialog;
	 
	private AjaxCallback<JSONObject> orgCallback;

	/**
	 * Parent organization id sent in the query and echoed back in every result. It stays 0 when
	 * the extra is absent.
	 */
	private Long orgId = 0L;
	private String orgName;
	private List<SimOrgInfo> orgList = new ArrayList<SimOrgInfo>();

	/**
	 * When true, any tick after the first is undone and an alert is shown.
	 */
	private boolean single = false;
	
    /**
     * Selected rows keyed by adapter position. The map's iteration order, not the tap order,
     * decides the order of ids and names in the result arrays.
     */
    private final Map<Integer, SimOrgInfo> sltItems = new HashMap<Integer, SimOrgInfo>();
    
    /**
     * Read once, when the activity object is built, from the session's current job, and sent with
     * the query.
     */
    private Long areaId = SessionManager.getInstance().getCurrentJob().getAreaId();

	/**
	 * Compared with SelectType NONE and CHECKBOX in getView. Any other value leaves the checkbox
	 * as the row layout defines it.
	 */
	private int selectType = 0;

	/**
	 * When equal to SelectType NONE, both row buttons are made invisible.
	 */
	private int buttonType = 0;;

	private TextView sectionTv;

	private Resources res;

	private boolean isRoot = false;



	/**
	 * When true, the confirm button is hidden, so a result can only come back through the staff
	 * picker.
	 */
	private boolean noConfirmBtn = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_choose_org);

		// 获取国际化资源
		res = getResources();
		// getExtras returns null when the intent carries no extras, so the caller must always pass
		// extras or the next line throws.
		Bundle data = this.getIntent().getExtras();
		selectType = data.getInt("confOrgSelectType");
		buttonType = data.getInt("confJobButtonType");
		orgId = data.getLong("orgId", 0L);
		orgName = data.getString("orgName");
		noConfirmBtn = data.getBoolean("confNoOrgConfirm");
		single = data.getBoolean("confOrgSingle");
		isRoot = data.getBoolean("isRoot");

		// Order matters here. The callback must exist before initDatas hands it to the request,
		// and the adapter must exist before a response calls notifyDataSetChanged.
		initAjaxCallback();
		initControls();
		initDatas();
	}

	 
	private void initAjaxCallback() {
		// json 方式 Callback
		orgCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				mPgDialog.dismiss();
				parseOrgResult(url, json, status);
			}
		};
	}

	/**
	 * Sends one query whose JSON body holds orgId, areaId, isRoot and the "type" extra. Any
	 * exception while building or sending it shows a generic alert instead of the list.
	 */
	void initDatas() {
		JSONObject json = new JSONObject();
		Map<String, Object> params = Collections.emptyMap();

		// 网络请求
		try {
			json.put("orgId", orgId);
			json.put("areaId", areaId);
			json.put("isRoot", isRoot);
			json.put("type", getIntent().getStringExtra("type"));

			String url = "http://203.0.113.45:9001/MOBILE/api/client/xj/org/auth/query";
			params = ParamHelper.buildJSONParam(url, json);

			// Assigned before the request starts, because the callback dismisses this field when
			// the response arrives.
			mPgDialog = createPgDialog(orgCallback);
			mPgDialog.show();

			aQuery.ajax(url, params, JSONObject.class, orgCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}
	}

	/**
	 * Binds the list to the shared adapter and wires confirm and cancel. It also adds the parent
	 * name to the header.
	 */
	void initControls() {
		orgListView = (ListView) findViewById(R.id.org_listview);
		orgListView.setFocusable(true);

		orgListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		adapter = new MyAdapter(this, orgList);
		orgListView.setAdapter(adapter);

		// 选择按钮
		mConfirmBtn = (Button) findViewById(R.id.confirm);

		if (this.noConfirmBtn) {
			mConfirmBtn.setVisibility(View.GONE);
			mConfirmBtn.setClickable(false);
		} else {
			mConfirmBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					CustomDialog.Builder builder = new CustomDialog.Builder(
							ChooseAuthOrgActivity.this);
					// The prompt depends on the count: 0 gives a plain submit question, 1 names
					// that organization, and 2 or more name the first key's organization followed
					// by "等".
					if (sltItems.size() == 0) {
						builder.setMessage("确定要提交?");
					} else if (1 == sltItems.size()) {
						Set<Integer> keySet = sltItems.keySet();
						Integer[] keyArr = new Integer[1];
						keySet.toArray(keyArr);
						builder.setMessage("确定要选择"
								+ sltItems.get(keyArr[0])
										.getOrgName() + "?");
					} else {
						Set<Integer> keySet = sltItems.keySet();
						Integer[] keyArr = new Integer[sltItems.size()];
						keySet.toArray(keyArr);
						builder.setMessage("确定要选择"
								+ sltItems.get(keyArr[0])
										.getOrgName() + "等?");
					}

					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// Arrays are sized from the map. For example, ticking
									// positions 2 and 5 gives two-element id and name arrays,
									// while an empty selection still returns RESULT_OK with empty
									// arrays.
									long[] objIdArr = new long[sltItems.size()];
									String[] objNameArr = new String[sltItems
											.size()];
									int i = 0;
									for (Map.Entry<Integer, SimOrgInfo> entry : sltItems
											.entrySet()) {
										SimOrgInfo item = entry.getValue();
										objIdArr[i] = item.getOrgId();
										objNameArr[i] = item.getOrgName();
										i++;
									}

									Bundle bundle = new Bundle();

									bundle.putLongArray("objIds", objIdArr);
									bundle.putStringArray("objNames",
											objNameArr);
									// Results from this screen always carry ORG_TYPE. orgId is the
									// parent id from the launch extras, not the id of a chosen
									// row.
									bundle.putInt("objType",
											BusiConstants.OrgJobStaffType.ORG_TYPE);
									bundle.putLong("orgId", orgId);
									Intent resultIntent = new Intent();
									resultIntent.putExtras(bundle);
									setResult(RESULT_OK, resultIntent);
									finish();
								}
							});

					builder.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});

					builder.create().show();
				}
			});
		}

		// 退出按钮
		mCancelBtn = (Button) findViewById(R.id.cancel);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result code 10086 makes ChooseAuthOrgJobStaffActivity finish itself as well.
				setResult(10086);
				finish();
			}
		});

		sectionTv = (TextView) findViewById(R.id.l_section1);
		// The header gets the parent name only when orgName is not blank. Otherwise the layout's
		// own text stays.
		if (StringUtils.isNotBlank(orgName)) {
			String tStr = res.getString(R.string.choose_org_header) + "-父组织: "
					+ orgName;
			sectionTv.setText(tStr);
		}
	}

	/**
	 * Cancelling the progress dialog aborts the given callback, so a response that arrives later
	 * is not parsed into the list.
	 */
	private Dialog createPgDialog(final AjaxCallback<JSONObject> ajaxCallback) {

		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				ajaxCallback.abort();
				dialog.dismiss();
			}

		});
		return mPgDialog;
	}

	/**
	 * Hands the raw response to JsonCallbackHandler together with a parser whose onSuccess fills
	 * the list.
	 */
	private void parseOrgResult(String url, JSONObject json, AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject result) throws Exception {
				// Each ORG_LIST element is read as text by optString and mapped to SimOrgInfo by
				// objectMapper. Rows are appended rather than replaced, and initDatas runs only
				// once, from onCreate.
				JSONArray orgArr = result.optJSONArray("ORG_LIST");
				for (int i = 0; i < orgArr.length(); i++) {
					String tStr = orgArr.optString(i);
					Log.i(TAG, tStr);
					SimOrgInfo item = objectMapper.readValue(tStr, SimOrgInfo.class);
					orgList.add(item);
				}

				adapter.notifyDataSetChanged();
			}

		};

		new JsonCallbackHandler(this) {

		}.handle(url, json, status, parser);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(10086);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Job and org results go through parseForResult, and staff results are repacked inline under
	 * the same four keys. A cancelled child or any other request code leaves this screen open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (ChooseAuthOrgJobStaffActivity.OPEN_JOB_REQUEST == requestCode
				&& RESULT_OK == resultCode) {
			parseForResult(data);
		}

		if (ChooseAuthOrgJobStaffActivity.OPEN_ORG_REQUEST == requestCode
				&& RESULT_OK == resultCode) {
			parseForResult(data);
		}

		if (ChooseAuthOrgJobStaffActivity.OPEN_STAFF_REQUEST == requestCode
				&& RESULT_OK == resultCode) {
			long[] objIds = data.getExtras().getLongArray("objIds");
			String[] objNames = data.getExtras().getStringArray("objNames");
			Integer objType = data.getExtras().getInt("objType");
			long orgId = data.getExtras().getLong("orgId");

			Bundle bundle = new Bundle();
			bundle.putLongArray("objIds", objIds);
			bundle.putStringArray("objNames", objNames);
			bundle.putInt("objType", objType);
			bundle.putLong("orgId", orgId);

			Intent resultIntent = new Intent();
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	}

	/**
	 * Copies objIds, objNames, objType and orgId into a new bundle, then finishes with RESULT_OK
	 * so the choice moves one level up.
	 */
	private void parseForResult(Intent data) {
		long[] objIds = data.getExtras().getLongArray("objIds");
		String[] objNames = data.getExtras().getStringArray("objNames");
		Integer objType = data.getExtras().getInt("objType");

		long orgId = data.getExtras().getLong("orgId");

		Bundle bundle = new Bundle();

		bundle.putLongArray("objIds", objIds);
		bundle.putStringArray("objNames", objNames);
		bundle.putInt("objType", objType);
		bundle.putLong("orgId", orgId);
		Intent resultIntent = new Intent();
		resultIntent.putExtras(bundle);
		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * Holds the same list object as orgList, so rows appended in onSuccess appear after
	 * notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		public List<SimOrgInfo> mList;

		public MyAdapter(Context context, List<SimOrgInfo> list) {
			this.mContext = context;
			this.mInflater = LayoutInflater.from(mContext);
			mList = list;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the position itself rather than the SimOrgInfo. Callers must read mList for
			// the row.
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup arg2) {

			// Declared final because the button and checkbox listeners below capture it.
			final SimOrgInfo item = mList.get(position);

			ViewHolder viewHolder = null;

			// A passed-in row is reused only when its id equals the list view's id. Otherwise a
			// new row is inflated and its child views are looked up.
			if (convertView != null && convertView.getId() == R.id.org_listview) {

				viewHolder = (ViewHolder) convertView.getTag();

			} else {

				viewHolder = new ViewHolder();

				convertView = mInflater.inflate(R.layout.xj_choose_org_item,
						null);

				viewHolder.title = (TextView) convertView
						.findViewById(R.id.org_name_tv);
				viewHolder.checkbox = (CheckBox) convertView
						.findViewById(R.id.org_checkbox);

				viewHolder.jobButton = (Button) convertView
						.findViewById(R.id.job_btn);
				viewHolder.staffButton = (Button) convertView
						.findViewById(R.id.staff_btn);
			}

			viewHolder.title.setText(item.getOrgName());

			// 获取选择类别
			if (BaseConstants.SelectType.NONE.intValue() == ChooseAuthOrgActivity.this.buttonType) {
				// INVISIBLE keeps each button's space in the row. The job button is then set GONE
				// whatever buttonType is.
				viewHolder.jobButton.setVisibility(View.INVISIBLE);
				viewHolder.staffButton.setVisibility(View.INVISIBLE);
			}
			//暂时不支持选择岗位
			viewHolder.jobButton.setVisibility(View.GONE);
			viewHolder.jobButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {

					Bundle vBundle = getIntent().getExtras();
					vBundle.putLong("orgId", item.getOrgId());
					vBundle.putString("orgName", item.getOrgName());
					Intent intent = new Intent(ChooseAuthOrgActivity.this,
							ChooseJobActivity.class);

					intent.putExtras(vBundle);
					startActivityForResult(intent, ChooseAuthOrgJobStaffActivity.OPEN_JOB_REQUEST);
				}
			});
			viewHolder.staffButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {

					// Opens the staff picker with the launch extras plus this row's orgId and
					// queryType 0. Its answer is relayed by onActivityResult.
					Bundle vBundle = getIntent().getExtras();
					vBundle.putLong("orgId", item.getOrgId());
					vBundle.putInt("queryType", 0);
					Intent intent = new Intent(ChooseAuthOrgActivity.this,
							ChooseAuthNewStaffActivity.class);
					intent.putExtras(vBundle);
					startActivityForResult(intent,
							ChooseAuthOrgJobStaffActivity.OPEN_STAFF_REQUEST);
				}
			});

			// NONE hides the checkbox, and CHECKBOX shows it and keeps sltItems in step with
			// ticks.
			if (BaseConstants.SelectType.NONE.intValue() == ChooseAuthOrgActivity.this.selectType) {
				viewHolder.checkbox.setVisibility(View.GONE);
			} else if (BaseConstants.SelectType.CHECKBOX.intValue() == ChooseAuthOrgActivity.this.selectType) {
				viewHolder.checkbox.setVisibility(View.VISIBLE);

				// Restores the tick for a row that is already selected, using its position as the
				// key.
				if (sltItems.containsKey(position)) {
                    viewHolder.checkbox.setChecked(true);
                }

				// The listener is attached after the tick is restored, so restoring the state does
				// not write to the map again.
				viewHolder.checkbox
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(
									CompoundButton paramCompoundButton,
									boolean checked) {

								if (checked) {
									// In single mode only an empty map accepts a tick. The later
									// setChecked(false) calls this listener again with false, and
									// that call finds the position absent and changes nothing.
									if (single) {
                                        final int size = sltItems.size();
										if (0 == size) {
                                            sltItems.put(position, item);
                                        } else {
                                            paramCompoundButton
                                                    .setChecked(false);
                                            new DialogFactory()
                                                    .createAlertDialog(
                                                            ChooseAuthOrgActivity.this,
                                                            "提示", "只能选择一个组织",
                                                            "确定").show();
                                        }
									} else {
										sltItems.put(position, item);
									}
								} else {
                                    if (sltItems.containsKey(position)) {
                                        Log.d(TAG, "删除"
                                                + position + "的值");
                                        sltItems.remove(position);
                                    }
								}
							}
						});
			}

			// Stores the holder on every row so the reuse branch can fetch it back from the tag.
			convertView.setTag(viewHolder);
			return convertView;
		}
	}

	class ViewHolder {

		TextView title;
		CheckBox checkbox;
		Button jobButton, staffButton;
	}

}
