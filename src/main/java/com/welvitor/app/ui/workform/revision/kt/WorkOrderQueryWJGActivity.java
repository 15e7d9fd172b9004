/*
 * Shows a paged list of unfinished work orders for the signed-in user and current job. onCreate
 * sets up the response callback, builds the list and its footer, then requests page 1. Each
 * successful response turns the WorkOrderList array into row maps, appends them to the adapter,
 * advances pageIndex and rewrites the footer count. Tapping the footer asks for the next page
 * while fewer rows than totalCount are shown. The title-bar icon or a return from
 * MarkMessageActivity starts over at page 1 with an empty adapter. One progress dialog is shared
 * by the requests, and an inner single-choice adapter backs radio-button dialog lists.
 */
package com.welvitor.app.ui.workform.revision.kt;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.kt.WorkOrderWJGListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.MarkMessageActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 未竣工工单查询界面
 */
public class WorkOrderQueryWJGActivity extends BaseActivity {

	private static final String TAG = WorkOrderQueryKtActivity.class
			.getSimpleName();
	/**
	 * Replaced, not cleared, by initDataList on every refresh, and the ListView is re-pointed at
	 * each new instance.
	 */
	private WorkOrderWJGListAdapter adapter;
	private ListView listView;
	private LinearLayout listFooter, btn_signature, btn_barcode, loading,
			rightLayout, install_dial_btn, giveUpRob_line, cancelClaim_line,
			bigdata, linearLayoutReply, btn_smg, linearLayoutCancelOrder,
			btn_ecyy, markNumberButton;
	private static final int OPEN_CANCEL_ORDER_REQUEST = 237;
	private static final int OPEN_ECYY_ORDER_REQUEST = 238;
	private static final int OPEN_REPLY_ORDER_REQUEST = 232;
	private Map dataMap;

	private static final int BARCODE_SCANNER_REQUEST_CODE = 0x3ea;
	private static final int SIGNATURE_REQUEST_CODE = 0x3eb;
	/**
	 * Both flags are cleared at the end of every parseResult call; while resetIndex is set,
	 * inputListData swaps in a fresh adapter before appending.
	 */
	private boolean resetIndex, loadMore;
	private TextView tvMsg;
	/**
	 * workOrderId, orderId, orderCode and markNumber are taken from the tapped row by initMenuBtn;
	 * orderId is the value loadIPTVRemoteData sends.
	 */
	private String workOrderCode, accNbr, staffId, workOrderId, orderId,
			orderCode, iptvExists;
	String isDial = "0";
	/**
	 * totalCount comes from the server's totalCount and currCount from the adapter's row count
	 * after each success; together they decide whether a footer tap loads more.
	 */
	private long totalCount;
	/**
	 * pageIndex is 1-based and only advances when a page returns at least one row.
	 */
	private int currCount, pageIndex = 1;
	/**
	 * Sent as pageSize, so with 10 rows per page a total of 23 needs pages 1 to 3.
	 */
	private int PAGE_SIZE = 10;
	private Dialog mPgDialog;
	private int prevSelectedPos = -1, curSelectedPos;
	private JsonAjaxCallback<JSONObject> workOrderCallback;
	private JsonAjaxCallback<JSONObject> cancelClaimCallback;
	private AjaxCallback<JSONObject> bigDetailCallback;
	private AjaxCallback<JSONObject> reportOrderCallback;
	private JsonAjaxCallback<JSONObject> iptvLoadCallback;
	private static final int SELECT_REQUEST = 231;
	Bundle data = new Bundle();

	private String markNumber;

	/* 标记信息界面的请求码 */
	private static final int mark_number = 256;
	private Resources res;
	private static final String mTitleName = "未竣工工单";

	public static final int PROCEDURE = 99;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xj_pnet_workform_weijungong_query);
		res = getResources();
		String mTitle = getIntent().getStringExtra("mTitle");
		setTitle(mTitle);
		ImageView right_iv = (ImageView) this.findViewById(R.id.right_iv);
		right_iv.setVisibility(View.VISIBLE);
		right_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});
		// Concatenating with an empty string turns the staff id into text whatever its type.
		staffId = mAppContext.getSession().getStaffInfo().getStaffId() + "";

		// The callback must exist before initDataList sends the first request, and initControls
		// must run first so listView is set when initDataList attaches the adapter.
		initAjaxCallback();

		initControls();
		
		initDataList();
	}


	/**
	 * Reads the row at position from the list's adapter, keeps its ids in fields and opens
	 * MarkMessageActivity with them under request code mark_number, so onActivityResult reloads
	 * the list when that screen returns. The bundle built here is a local one and leaves the data
	 * field untouched.
	 */
	public void initMenuBtn(int position) {
		if (listView != null && listView.getAdapter() != null) {
			Map map_ = (Map) listView.getAdapter().getItem(position);
			workOrderId = (String) map_.get("WorkOrderID");
			orderId = (String) map_.get("OrderID");
			markNumber = (String) map_.get("markNumber");
			orderCode = (String) map_.get("OrderCode");
			Bundle data = new Bundle();
			data.putSerializable("workOrderId", workOrderId);
			data.putSerializable("orderId", orderId);
			data.putSerializable("orderCode", orderCode);
			data.putSerializable("markMessage", markNumber);
			data.putSerializable("project", "iom");
			Intent intent = new Intent(this, MarkMessageActivity.class);
			intent.putExtras(data);
			startActivityForResult(intent, mark_number);
		}

	}

	/**
	 * Description: 初始化适配器并加载远程数据
	 */
	private void initDataList() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		// A fresh empty adapter replaces any previous one, so a refresh drops the rows already
		// shown before page 1 is fetched.
		adapter = new WorkOrderWJGListAdapter(this, mAppContext, tmpList);
		listView.setAdapter(adapter);
		loadRemoteData();
	}


	/**
	 * Description: 初始化页面控件及事件
	 */
	private void initControls() {
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_footer, null);
		tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
		loading = (LinearLayout) listFooter.findViewById(R.id.loading);
		listView = (ListView) this.findViewById(R.id.listViewWorkOrder);
		// The footer is a list row, so it scrolls with the data and serves both as the load-more
		// button and as the status text.
		listView.addFooterView(listFooter);
		listFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With 10 of 23 rows shown a tap loads the next page; at 23 of 23, or while
				// totalCount is still 0 before any success, it does nothing.
				if ((currCount < totalCount) && totalCount != 0) {
					loadRemoteData();
				}
			}
		});

	}

	/**
	 * 加载远程数据
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		// The dialog opened here is closed by workOrderCallback when the response arrives.
		loading(true);
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			json.put("username", SessionManager.getInstance().getUsername());
			json.put("jobId", SessionManager.getInstance().getCurrentJob()
					.getJobId());
			// pageIndex was already advanced by the previous successful response, so this asks for
			// the next unseen page.
			json.put("pageIndex", pageIndex);
			json.put("pageSize", PAGE_SIZE);

			params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.10:9001/MOBILE/api/client/xj/kt/UnFinish/page",
							json);
		} catch (JSONException e) {
			e.printStackTrace();
			loading(false);
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		aQuery.ajax(
				"http://203.0.113.10:9001/MOBILE/api/client/xj/kt/UnFinish/page",
				params, JSONObject.class, workOrderCallback);
	}

	/**
	 * 加载IPTV信息
	 */
	private void loadIPTVRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		loading(true);
		JSONObject json = new JSONObject();
		Map<String, Object> params = null;
		try {
			// orderId is only set by initMenuBtn, so a row must have been picked first.
			json.put("OrderID", orderId);

			params = ParamHelper
					.buildJSONParam(
							"http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/iptv",
							json);
		} catch (JSONException e) {
			e.printStackTrace();
			loading(false);
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		aQuery.ajax(
				"http://203.0.113.10:9001/MOBILE/api/client/xj/workorder/iptv",
				params, JSONObject.class, iptvLoadCallback);
	}

	/**
	 * 回调函数
	 */
	private void initAjaxCallback() {

		workOrderCallback = new JsonAjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Hiding the dialog before parsing closes it for success and failure alike.
				loading(false);
				parseResult(url, json, status);
			}
		};

	}


	/**
	 * Description: 处理回调的json数据
	 * 
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		// The overrides decide what a success or failure does to the list; the parser is handed to
		// JsonCallbackHandler below together with the raw response.
		JsonResultParser parse = new JsonResultParser(this) {

			@Override
			protected void onException(Exception exception) {
				super.onException(exception);
			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {
				super.onFailure(resultCode, resultMsg);
				// On a failed first page the list is cleared. Rows from earlier pages are kept
				// when a later page fails.
				if (pageIndex == 1) {
					adapter.removeAllItems();
				}
				// The footer loses its count and shows only the load-more label.
				tvMsg.setText("更多");
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				Log.e("返回数据", json.toString());
				JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
				// A missing array counts as zero rows; pageIndex then stays put, so the next
				// footer tap asks for the same page again.
				int len = workOrderArr != null ? workOrderArr.length() : 0;
				if (workOrderArr!=null && len != 0) {
					pageIndex++;
					List<Map<String, String>> list = new ArrayList<Map<String, String>>(
							len);
					// Each item becomes a string map; fields absent from the item become empty
					// strings, except iptvExists, which falls back to N.
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = workOrderArr.getJSONObject(i);
						Map<String, String> map_ = new HashMap<String, String>();
						map_.put("WorkOrderID",
								itemObj.optString("WorkOrderID", ""));
						map_.put("OrderCode", itemObj.optString("OrderCode", ""));
						map_.put("ServiceName",
								itemObj.optString("ServiceName", ""));// 业务描述
						map_.put("AccNbr", itemObj.optString("AccNbr", ""));// 服务号码
						map_.put("CustName", itemObj.optString("CustName", ""));
						map_.put("OrderID", itemObj.optString("OrderID", ""));
						map_.put("ContactPhone",
								itemObj.optString("ContactPhone", ""));
						map_.put("Address", itemObj.optString("Address", ""));
						map_.put("WorkOrderType",
								itemObj.optString("WorkOrderType", "")); // 工单类型
						map_.put("BokTime", itemObj.optString("BokTime", ""));// 预约时间
						map_.put("ExtState",
								itemObj.optString("ExtState", ""));
						map_.put("CreateDate",
								itemObj.optString("CreateDate", ""));
						map_.put("AlertState",
								itemObj.optString("AlertState", ""));
						map_.put("WorkOrderCode",
								itemObj.optString("WorkOrderCode", ""));
						map_.put("iptvExists",
								itemObj.optString("iptvExists", "N"));
						// Under org.json, optString without a fallback also yields an empty string
						// for a missing key.
						map_.put("OrderSourceCode",
								itemObj.optString("OrderSourceCode")); // 工单来源
						map_.put("OrderSourceDesc",
								itemObj.optString("OrderSourceDesc")); // 工单来源
						map_.put("bigDataCount",
								itemObj.optString("bigDataCount"));
						map_.put("markNumber",
								itemObj.optString("markNumber"));
						map_.put("tacheDefineName",
								 itemObj.optString("tacheDefineName"));

						// The extra keys repeat markNumber and OrderCode under other names, and
						// project is fixed to iom, matching the values initMenuBtn puts in its
						// bundle.
						map_.put("project", "iom");
						map_.put("markMessage", map_.get("markNumber"));
						map_.put("orderCodeBig", map_.get("OrderCode"));
						map_.put("orderCode", map_.get("OrderCode"));

						list.add(map_);
					}
					inputListData(list);

				}
				// Counted after appending, so after a first page of 10 rows with totalCount 23 the
				// footer reads 当前(10/23) 更多.
				currCount = adapter.getCount();

				totalCount = json.optLong("totalCount", 0);

				tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");

				resetIndex = false;
			}
		};

		new JsonCallbackHandler(this) {

			@Override
			protected void onFailure(String url, JSONObject json,
					AjaxStatus status) {
				super.onFailure(url, json, status);
			}

		}.handle(url, json, status, parse);
		// Cleared whatever the outcome, so a reset applies to a single response only.
		if (loadMore) {
			loadMore = false;
		}
		if (resetIndex) {
			resetIndex = false;
		}

	}


	/**
	 * Description: 动态加载ListView对象
	 */
	private void inputListData(List<Map<String, String>> list) {
		// The new adapter must be attached before addFromFooter; otherwise the rows would go to an
		// adapter the ListView does not show.
		if (resetIndex) {
			initAdapter();
			setListAdapter();
		}
		adapter.addFromFooter(list);
	}

	/**
	 * Description: 设置Adapter并初始化ListView
	 */
	private void setListAdapter() {
		listView.setAdapter(adapter);

	}

	/**
	 * Description: 初始化Adapter,列表为空
	 */
	private void initAdapter() {
		List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
		adapter = new WorkOrderWJGListAdapter(this, mAppContext, tmpList);
	}

	/**
	 * Description: 刷新ListView列表
	 */
	private void refreshList() {
		// Must be set before initDataList, whose request reads pageIndex.
		pageIndex = 1;
		initDataList();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * 按号码加载详情信息
	 */
	private void loadData(String phoneNum) {
		JSONObject json = new JSONObject();
		// Starts as an empty map, and that is what gets sent if building the parameters throws.
		Map<String, Object> params = Collections.<String, Object> emptyMap();
		try {
			json.put("Number", phoneNum);
			// Uses the single-argument builder, which takes no URL.
			params = ParamHelper.buildJSONParam(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "请求参数json:" + json.toString());
		aQuery.ajax(
				"http://203.0.113.10:9001/MOBILE/api/frame/app/ZhuangWeiApp",
				params, JSONObject.class, bigDetailCallback);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any return from the mark screen, including a cancel, reloads from page 1, because
		// resultCode is not checked.
		if (mark_number == requestCode) {
			refreshList();
		} 

		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Description: 按指定格式格式化日期
	 */
	public String DateToString(Date date, String format) {
		// A new SimpleDateFormat is built per call with the default locale; a malformed pattern
		// throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}

	/**
	 * 开关加载提示控件
	 */
	private void loading(boolean flag) {
		if (flag) {
			// Created once and reused afterwards; a hide request before it exists does nothing.
			if (mPgDialog == null) {
				mPgDialog = createCommonPgDialog("加载数据中...");
			}
			mPgDialog.show();
		} else {
			if (mPgDialog != null) {
				mPgDialog.dismiss();
			}
		}
	}

	/**
	 * 对话框单选列表Adapter
	 */
	public class DialogListItemAdapter extends BaseAdapter {

		/**
		 * -1 means no row is checked; at most one row is checked at a time.
		 */
		private int selectedPosition = -1;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		class ViewHolder {
			RadioButton icon;
			TextView title;

		}

		private Context mContext;
		private List<Map<Integer, String>> mList;
		private LayoutInflater mInflater;

		public DialogListItemAdapter(Context context, AppContext appContext,
				List<Map<Integer, String>> list) {
			this.mContext = context;
			// The caller's list object is kept rather than copied, so addFromFooter's clear also
			// empties the caller's list.
			if (list != null)
				mList = list;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder;
			Map<Integer, String> item = (Map<Integer, String>) mList
					.get(position);
			// Only a view whose id is tree_ListView01 is reused; any other view is replaced by a
			// fresh inflation with new listeners.
			if (convertView != null
					&& convertView.getId() == R.id.tree_ListView01) {// 判断itemLayout是否可以复用
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				// 重新创建convertView对象
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dialog_list, null);
				viewHolder.icon = (RadioButton) convertView
						.findViewById(R.id.is_choose);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.is_text);
				viewHolder.title.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						// Tapping either the label or the radio button selects this row.
						setSelectedPosition(position);
						adapter.notifyDataSetChanged();
					}
				});
				viewHolder.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						setSelectedPosition(position);
						adapter.notifyDataSetChanged();
					}
				});
			}
			// Each item map is looked up by the row's own position, so row 2 shows the value
			// stored under key 2 in its map.
			viewHolder.title.setText(item.get(position));
			if (selectedPosition == position) {
				viewHolder.icon.setChecked(true);
			} else {
				viewHolder.icon.setChecked(false);
			}
			// The holder is stored on the view so a reused view can find its widgets again.
			convertView.setTag(viewHolder);
			return convertView;
		}

		public List<Map<Integer, String>> getList() {
			return mList;
		}

		public void setList(List<Map<Integer, String>> list) {
			mList = list;
		}

		/**
		 * Description: 用新数据替换列表内容
		 * 
		 * @param list
		 */
		public synchronized void addFromFooter(List<Map<Integer, String>> list) {
			mList.clear();
			mList.addAll(list);
			notifyDataSetChanged();
		}
	}


}
