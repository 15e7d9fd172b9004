/*
 * Shows the processing steps of one work order taken from the "workOrder" intent extra. onCreate
 * starts a request for that order's id and then builds an inline adapter over list. parseResult
 * copies six fields of each returned row into a ProConItem, and only then attaches the adapter to
 * lv_detail. The progress dialog shown for the request is dismissed when the reply arrives;
 * cancelling it aborts the request.
 */
package com.welvitor.app.ui.workform.shanghai.kt;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.bean.workform.shanghai.ProConItem;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProConActivity extends BaseActivity {
	private WorkOrder workOrder;


	private Long orderId;
	/**
	 * Filled only by onSuccess; the adapter reads rows from it by position.
	 */
	private List<ProConItem> list = new ArrayList<ProConItem>();
	private ProgressDialog mPgDialog;
	private AjaxCallback<JSONObject> infoCallback;
	private ListView lv_detail;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.procon);
		Bundle data = getIntent().getExtras();
		
		if(data != null && data.containsKey("workOrder")) {
			workOrder = (WorkOrder) data.getSerializable("workOrder");
		}
		lv_detail = (ListView) findViewById(R.id.lv_detail);
		// Requires the "workOrder" extra; without it, workOrder is still null here.
		orderId = workOrder.getOrderId();
		// The request starts before adapter is assigned below; the adapter is only used once the
		// reply is parsed.
		getInfo(orderId);
		adapter = new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Holder holder;
				// A row is inflated only when no recycled view is given; a recycled row brings its
				// Holder back through its tag.
				if(convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.proconitem, parent, false);
					holder = new Holder();
				    holder.tache_define = (TextView) convertView.findViewById(R.id.tv_tach_define);
				    holder.party_name = (TextView) convertView.findViewById(R.id.tv_patyname);
				    holder.work_order_state = (TextView) convertView.findViewById(R.id.tv_workorderstate);
				    holder.create_date = (TextView) convertView.findViewById(R.id.tv_createtime);
				    holder.finish_date = (TextView) convertView.findViewById(R.id.tv_finishtime);
				    holder.work_result = (TextView) convertView.findViewById(R.id.tv_workresult);
					convertView.setTag(holder);
					
				}else {
					holder = (Holder) convertView.getTag();
				}
				
				// The server's JSON null arrives as the string "null" after toString, so those
				// fields are shown empty. A skipped field is cleared so a recycled row shows no
				// old text.
				if(!"null".equals(list.get(position).getTache_define())){
					holder.tache_define.setText(list.get(position).getTache_define().toString());
				} else {
					holder.tache_define.setText("");
				}
			    if(!"null".equals(list.get(position).getParty_name())){
			    	holder.party_name.setText(list.get(position).getParty_name().toString());
			    } else {
			    	holder.party_name.setText("");
			    }
			    if(!"null".equals(list.get(position).getWork_order_state())){
			    	holder.work_order_state.setText(list.get(position).getWork_order_state().toString());
			    } else {
			    	holder.work_order_state.setText("");
			    }
			    if(!"null".equals(list.get(position).getCreate_date())){
			    	holder.create_date.setText(list.get(position).getCreate_date().toString());
			    } else {
			    	holder.create_date.setText("");
			    }
			    if(!"null".equals(list.get(position).getFinish_date())){
			    	holder.finish_date.setText(list.get(position).getFinish_date().toString());
			    } else {
			    	holder.finish_date.setText("");
			    }
			    if(!"null".equals(list.get(position).getWork_result())){
			    	holder.work_result.setText(list.get(position).getWork_result().toString());
			    } else {
			    	holder.work_result.setText("");
			    }
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the position itself rather than the ProConItem; getView reads list
				// directly.
				return position;
			}

			
			@Override
			public int getCount() {
				// Zero until the reply is parsed.
				return list.size();
			}
		};
		
	}
	/**
	 * Sends {orderId} to a fixed query URL, with a cancellable progress dialog shown until the
	 * reply reaches parseResult.
	 */
	private void getInfo(Long orderId) {
		Map<String, Object> params = null;
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			params = ParamHelper.buildJSONParam
					("http://203.0.113.10:9001/MOBILE/api/client/query/pro/con",json);
			// The dialog is created and shown before the request goes out; the callback dismisses
			// it on reply.
			mPgDialog = createPgDialog();
			mPgDialog.show();
			infoCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					mPgDialog.dismiss();
					parseResult(url, json, status);
				}
			};
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/query/pro/con",
				params, JSONObject.class, infoCallback);
	}
	private void parseResult(String url, JSONObject json, AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {

			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray jsonArry = json.optJSONArray("list");
				// Each row must carry all six keys, since JSONObject.get throws JSONException for
				// a missing one.
				for(int i=0; i<jsonArry.length();i++) {
					ProConItem pci = new ProConItem();
					pci.setTache_define(((JSONObject)jsonArry.get(i)).get("tache_define").toString());
					pci.setParty_name(((JSONObject)jsonArry.get(i)).get("party_name").toString());
					pci.setWork_order_state(((JSONObject)jsonArry.get(i)).get("work_order_state").toString());
					pci.setCreate_date(((JSONObject)jsonArry.get(i)).get("create_date").toString());
					pci.setFinish_date(((JSONObject)jsonArry.get(i)).get("finish_date").toString());
					pci.setWork_result(((JSONObject)jsonArry.get(i)).get("work_result").toString());
					// Rows are appended and nothing clears list; getInfo fills it once per
					// onCreate.
					list.add(pci);
					
					
				}
				// Attached only after list is filled, so the first layout shows every row.
				lv_detail.setAdapter(adapter);

			}
			
		};
		// Handling of the reply, including whether onSuccess runs, is left to JsonCallbackHandler.
		new JsonCallbackHandler(this).handle(url, json, status, parser);
		
	}
	private ProgressDialog createPgDialog() {
		ProgressDialog mPgDialog = new ProgressDialog(this);
		mPgDialog.setTitle(R.string.opt_prompt);
		mPgDialog.setMessage("正在请求服务器,请稍后");
		mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// infoCallback is assigned after the dialog is shown, so it can still be null when
				// cancel fires.
				if(infoCallback != null) {
					infoCallback.abort();
				}
				dialog.dismiss();
			}
		});
		return mPgDialog;
	}
	/**
	 * Caches a row's six TextViews, so findViewById runs only when the row is inflated.
	 */
	class Holder {
		public TextView tache_define ;
	     public TextView party_name ;
	     public TextView work_order_state ;
	     public TextView create_date ;
	     public TextView finish_date ;
	     public TextView work_result ;
	}
}
