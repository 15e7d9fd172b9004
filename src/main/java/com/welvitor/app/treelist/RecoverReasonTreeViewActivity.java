/*
 * Fetches a fault-elimination reason tree from a server for the fault kind the caller passes in,
 * and lets the user pick a final-level entry, returning its id and title. onCreate reads the
 * ProfType extra, builds the AJAX callback, sets up the progress dialog and click listener, then
 * starts the request. The request carries the current job id and that fault kind. The callback
 * turns Listdata rows into TreeElement objects, loads them into the TreeView and closes the
 * progress dialog. isLoading is set while a request is pending and cleared once its response is
 * handled.
 */
package com.welvitor.app.treelist;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名: RecoverReasonTreeViewActivity
 * @功能描述: 故障消除原因树列表
 */
public class RecoverReasonTreeViewActivity extends BaseActivity {

	private static final String TAG = "RecoverReasonTreeViewActivity";
	
	private TreeView treeView;

	private Resources res;
	private Dialog mPgDialog; // 进度条
	private LinearLayout loading;
	/**
	 * True from the start of a request in loadRemoteData until the end of parseResult; while it is
	 * true, loadRemoteData sends nothing.
	 */
	private boolean isLoading=false;

	/**
	 * Filled by onSuccess, and the whole list is passed to the TreeView; rows are only appended,
	 * never cleared.
	 */
	private List<TreeElement> treeElements = new ArrayList<TreeElement>();

	private String prodType;

	// 异步查询故障原因树
	private AjaxCallback<JSONObject> faultReasonCallback;
	/**
	 * The callback and dialog are built before loadRemoteData runs, because it shows mPgDialog and
	 * hands faultReasonCallback to the request.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tree_view_layout);

		setTitle("选择故障原因");
		
		// 获取资源对象
		res = getResources();
		// 获取故障类型
		prodType = getIntent().getExtras().getString("ProfType");
		Log.i(TAG, "+++++__________+++======" + prodType);
		
		// 初始化ajax回调对象
		initAjaxCallback();

		// 初始组件
		initControls();

		// 加载远程数据
		loadRemoteData();
	}

	private void initDatas(){
		new Handler() {  
		    @Override  
		    public void handleMessage(Message msg) {  
		        Log.d("MyHandler", "handleMessage......+++++++++++++++"); 
		    }  
		  
		};  
	}
	
	/**
	 * @Title: loadRemoteData
	 * @Description: 加载远程数据
	 * @return: void
	 */
	private void loadRemoteData() {
		Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
		mPgDialog.show();
		if (!isLoading) {
			setLodingStatus(true);
			JSONObject json = new JSONObject();
			// getCurrentJob() has to return a job here; its id is sent as jobId so the server can
			// scope the tree.
			Long currentJobId = SessionManager.getInstance().getCurrentJob()
					.getJobId();
			Map<String, Object> params=null;
			try {
				json.put("jobId", currentJobId);
				json.put("FaultKind", prodType);

				 params = ParamHelper.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/tree/fault/reason/query", json);
			} catch (JSONException e) {
				e.printStackTrace();
				// On a JSON error the flag is cleared so that a later call can send again.
				setLodingStatus(false);
			}

			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/tree/fault/reason/query", params,
					JSONObject.class, faultReasonCallback);

		}
	}

	/**
	 * @Title: initControls
	 * @Description: 初始组件
	 * @return: void
	 */
	private void initControls() {
		
		
		// 创建进度条
		mPgDialog = createPgDialog(R.string.loading_and_wait);
		
		
		treeView = (TreeView) findViewById(R.id.tree_view);
		TreeView.LastLevelItemClickListener itemClickCallBack = new TreeView.LastLevelItemClickListener() {

			@Override
			public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {
				// list的position 与数组的索引位置是一致的
				TreeElement element = (TreeElement) adapter.getItem(position);
				// isLeaf holds isHasChild(), so the branch below returns a result only for
				// elements that report no child.
				boolean isLeaf = element.isHasChild(); // 如果没有子节点，就是末级节点
				// 执行根据ID的操作
				if (!isLeaf) {
					// 当前节点已经是叶子节点了
					Log.i(TAG, " 您已经到了叶子节点了");
					Bundle bundle = new Bundle();
					// The caller reads the picked entry from the RecoverReasonId and
					// RecoverReasonName extras of the result intent.
					bundle.putString("RecoverReasonId", element.getId());
					bundle.putString("RecoverReasonName", element.getTitle());
					Intent intent = new Intent();
					intent.putExtras(bundle);
					setResult(Activity.RESULT_OK, intent);
					finish();

				} else {
					// 并不是末级节点,弹出提示,让其继续选择末级节点
					Log.i(TAG, " 点击了非叶子节点了");
					new DialogFactory().createAlertDialog(RecoverReasonTreeViewActivity.this, "提示",
							element.getTitle(), "确定").show();
				}
			}
		};
		
		treeView.setLastLevelItemClickCallBack(itemClickCallBack);
		
	}

	/**
	 * @Title: createPgDialog
	 * @Description: 创建加载进度条对象
	 * @return: Dialog
	 */
	private Dialog createPgDialog(int resId) {
		Dialog mPgDialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		// Cancelling the dialog, for example with the back key, only closes it; nothing here stops
		// the request, so the callback still handles the response.
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}

		});

		return mPgDialog;
	}

	private synchronized void setLodingStatus(boolean isLoading){
		this.isLoading=isLoading;
	}
	
	/**
	 * @Title: initAjaxCallback
	 * @Description: 初始ajax回调对象
	 */
	private void initAjaxCallback() {

		// 设置故障原因查询的异步回调
		faultReasonCallback = new JsonAjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// 解析结果
				parseResult(url, json, status);

				// Closed after parsing, whatever the result, and only if it is still on screen,
				// for example when the user has not already cancelled it.
				if (mPgDialog.isShowing()) {
					mPgDialog.dismiss();
				}

			}

		};

	}

	/**
	 * @Title: parseResult
	 * @Description: 解析数据
	 * @param url
	 * @param json
	 * @param status
	 * @return: void
	 */
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(mAppContext) {

			@Override
			protected void onException(Exception ex) {

				super.onException(ex);

			}

			@Override
			protected void onFailure(int resultCode, String resultMsg) {

				super.onFailure(resultCode, resultMsg);
			}

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				// Each Listdata row becomes one TreeElement; a missing field falls back to the
				// optString, optInt or optBoolean default.
				JSONArray resJSONArray = json.getJSONArray("Listdata");

				int len = resJSONArray.length();

				Log.i(TAG, "+++++_____tree_____+++======"
						+ resJSONArray.length());

				// 构造列表
				if (resJSONArray!=null&&len!=0) {
					// Rows keep server order, so a Listdata of three rows with levelNum 0, 1, 1
					// adds three elements in that order.
					for (int i = 0; i < len; i++) {
						JSONObject itemObj = resJSONArray.getJSONObject(i);

						TreeElement treeElement = new TreeElement();
						treeElement.setId(itemObj.optString("id"));
						treeElement.setLevel(itemObj.optInt("levelNum"));
						treeElement.setTitle(itemObj.optString("name"));
						treeElement.setParentId(itemObj.optString("parent"));
						treeElement.setHasParent(itemObj.optBoolean("mhasParent"));
						treeElement.setHasChild(itemObj.optBoolean("mhasChild"));
						treeElement.setFold(itemObj.optBoolean("fold"));
						
						// Because the list is a field, a second successful response would add its
						// rows after those of the first.
						treeElements.add(treeElement);
					}
				}

				// 初始化树数据
				treeView.initData(RecoverReasonTreeViewActivity.this, treeElements);

			}
		};

		// handle receives both the raw response and the parser; the overrides here and in the
		// parser add nothing beyond their base behaviour.
		JsonCallbackHandler callbackHandler = new JsonCallbackHandler(this) {
			@Override
			protected void onFailure(String url, JSONObject json, AjaxStatus status) {
				super.onFailure(url, json, status);
			}
		};

		// 解析结果
		callbackHandler.handle(url, json, status, parser);
		
		// Cleared after each response is handled, whatever its outcome, so loadRemoteData can send
		// again.
		setLodingStatus(false);
	}
	
}
