/*
 * Lets the user pick a resource from a tree that loads level by level, filtered by a company and a
 * region chosen in two spinners. On start, the company lookup runs first. Its response starts the
 * region lookup for the first company, and that response starts the root tree lookup. Each spinner
 * change reruns the lookups that depend on it. Tapping a folder icon requests that node's children
 * and splices them under it in the flat list behind the ListView, and tapping again removes them.
 * Tapping a label returns that resource as the activity result, while keyFlag tells each tree
 * response whether to rebuild the list or splice children.
 */
package com.welvitor.app.ui.workform.revision.riskreport;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.bean.ResTreeBean;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResSelectTreeView extends BaseActivity {
	private static final String TAG = "ResSelectTreeView";
	/**
	 * Rows shown by the ListView, in display order. The adapter holds this same list, so inserts
	 * and removals here appear after notifyDataSetChanged. Each row's level sets its indent and
	 * how far a collapse reaches.
	 */
	private ArrayList<ResTreeBean> mTreeBean = new ArrayList<ResTreeBean>();
	/**
	 * Child rows from the latest expand response, held until initView3 and the follow-up loop in
	 * parseRimResourceResult splice them under their parent row.
	 */
	private ArrayList<ResTreeBean> mTreeBeanLines = new ArrayList<ResTreeBean>();
	private TreeViewAdapter treeViewAdapter = null;
	private Boolean isFirst = false;
	private static final int FIND_TREE_NODE = 2;
	private static final int SEARCH_TYPE_MAIN = 1;
	private Dialog mPgDialog;
	ArrayList<String> treeElementsString;
	
	private Spinner company_sp;
	private Spinner region_sp;
	protected String[] mCompanyArr;
	protected String[] mRegionArr;
	private ArrayAdapter<String> companyTypeAdapter;
	private ArrayAdapter<String> regionTypeAdapter;
	/**
	 * One map per company with OrgId, OrgCode and OrgName, in the same order as mCompanyArr, so a
	 * spinner position indexes both.
	 */
	private List<Map<String, String>> mCompanyList = new ArrayList();
	/**
	 * One map per region, filled like mCompanyList and indexed by the region spinner position.
	 */
	private List<Map<String, String>> regionList = new ArrayList();
	private String company_org_id;
	/**
	 * Sent as ParentOrgCode in the region lookup and as RegionFgsId in every tree lookup.
	 */
	private String company_org_code;
	private String region_org_id;
	/**
	 * Sent as RegionFjId in every tree lookup.
	 */
	private String region_org_code;
	private Resources res;
	
	/**
	 * Set when a collapsed icon is tapped. nextLevel is the level given to rows inserted by the
	 * follow-up loop in parseRimResourceResult.
	 */
	private int nextLevel;
	private int level;
	/**
	 * positionId is the row being expanded and is initView3's insertion point. position2 is the
	 * last position getView drew, not necessarily the tapped row.
	 */
	private int positionId;
	private int position2;
	private String parentId;
	/**
	 * "0" makes the next tree response replace the whole list. "1" makes it hold children to
	 * splice under positionId.
	 */
	private String keyFlag;
	private ListView listview;

	private AjaxCallback<JSONObject> qryTreeCallback;
	private AjaxCallback<JSONObject> qryCompanyCallback;
	private AjaxCallback<JSONObject> qryRegionCallback;
	private AjaxCallback<JSONObject> qryTreeNodeCallback;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.showSupportActionBar("资源查询树", true, false,false);

		setContentView(R.layout.resource_treeview);

		res = getResources();
		initControls();

		// Starts the chained lookups, each launched from the previous response, so the tree
		// request waits until both the company code and the region code are set.
		initialComData();

		// Root mode, so the first tree response fills mTreeBean directly.
		keyFlag = "0";
		// Binds the adapter to the still empty mTreeBean. Later responses only change that list.
		initView2();

	}
	
	private void initControls() {
		mPgDialog = createPgDialog(R.string.loading_and_wait);
		listview = (ListView) findViewById(R.id.tree_ListView01);
		company_sp = (Spinner) findViewById(R.id.company_sp);
		region_sp = (Spinner) findViewById(R.id.region_sp);

	}

	/**
	 * Requests the children of parentId, or the top level for an empty string, under the selected
	 * codes. parseRimResourceResult then reads keyFlag to decide whether to rebuild or splice.
	 */
	private void initialData(String parentId) {

		JSONObject json = new JSONObject();
		try {

			json.put("RegionFgsId", company_org_code);
			json.put("RegionFjId", region_org_code);
			json.put("ParentId", parentId);
			json.put("OperName", "queryRimResource");
			Map<String, Object> params = ParamHelper
					.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", json);

			qryTreeCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					// The progress dialog shown in initialComData is closed here, or earlier when a
					// lookup fails or finds nothing. It stays up through the company and region
					// lookups until the first tree response comes back.
					mPgDialog.dismiss();
					parseRimResourceResult(url, json, status);
				}
			};

			Log.e(TAG, json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", params, JSONObject.class,
					qryTreeCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}

	}


	/**
	 * Switches to expand mode before requesting. The row index must still point at the tapped row
	 * when the response arrives, because initView3 inserts at positionId.
	 */
	public void findNextNodes(String id, int position) {
		parentId = id;
		positionId = position;

		keyFlag = "1";
		isFirst = false;
		
		initialData(parentId);

	}

	/**
	 * Shows the progress dialog and asks for level-1 organisations. The response goes to
	 * parseCompanyResult.
	 */
	private void initialComData() {

		JSONObject json = new JSONObject();
		try {

			mPgDialog.show();
			json.put("QueryLevel", "1");
			json.put("OperName", "queryRegion");
			Map<String, Object> params = ParamHelper
					.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", json);

			qryCompanyCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					
					// Without this the dialog would close only in the tree callback or an
					// empty-list branch.
					if (json == null) {
						mPgDialog.dismiss();
					}
					parseCompanyResult(url, json, status);
				}
			};
			Log.e(TAG, json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", params,
					JSONObject.class, qryCompanyCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}

	}

	/**
	 * Asks for level-2 organisations under company_org_code. It reuses the qryCompanyCallback
	 * field, and the response goes to parseRegionResult.
	 */
	private void initialRegionData() {

		JSONObject json = new JSONObject();
		try {

			json.put("QueryLevel", "2");
			json.put("ParentOrgCode", company_org_code);
			json.put("OperName", "queryRegion");
			Map<String, Object> params = ParamHelper
					.buildJSONParam("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", json);

			qryCompanyCallback = new JsonAjaxCallback<JSONObject>() {
				@Override
				public void callback(String url, JSONObject json,
						AjaxStatus status) {
					
					if (json == null) {
						mPgDialog.dismiss();
					}
					parseRegionResult(url, json, status);
				}
			};
			Log.e(TAG, json.toString());
			aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/risk/operations", params,
					JSONObject.class, qryCompanyCallback);
		} catch (Exception ex) {
			AlertUtils.showAlert(this, R.string.opt_prompt,
					R.string.unknown_error);
			ex.printStackTrace();
		}

	}

	/**
	 * Called again after each expand response. This rebuilds the adapter but keeps the same
	 * backing list.
	 */
	private void initView2() {
		treeViewAdapter = new TreeViewAdapter(this,
				R.layout.outline, mTreeBean);
		
		listview.setAdapter(treeViewAdapter);

	}

	/* 这个方法用来在树状结构中的某个位置上插入子数据 */
	private void initView3() {

		// 先把当前位置的节点展开标志设置为true
		mTreeBean.get(positionId).setExpanded(true);

		// Children get level + 1. For example, a level-1 row's children become level 2 and are
		// indented 75 pixels by getView.
		int level = mTreeBean.get(positionId).getLevel();
		int nextLevel = level + 1;

		for (int i = 0; i < mTreeBeanLines.size(); i++) {
			// 按父结点 id 找出所点击结点的子结点，逐个插到该结点的下一行
			if (mTreeBeanLines.get(i).getParent()
					.equals(mTreeBean.get(positionId).getId())) {
				mTreeBeanLines.get(i).setLevel(nextLevel);
				mTreeBeanLines.get(i).setExpanded(false);
				// Each match goes directly after the tapped row, so later matches push earlier
				// ones down. Children A, B, C arrive and display as C, B, A.
				mTreeBean.add(positionId + 1, mTreeBeanLines.get(i));
			}

		}

		treeViewAdapter.notifyDataSetChanged();


	}

	/**
	 * On success, fills mCompanyList and the spinner labels from RETURN_LIST and continues to the
	 * region lookup. An empty list shows one placeholder label with no map behind it.
	 */
	protected void parseCompanyResult(String url, JSONObject json,
			AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray mCompanyTypeArr = json.optJSONArray("RETURN_LIST");
				if (mCompanyTypeArr.length() > 0) {
					mCompanyArr = new String[mCompanyTypeArr.length()];

					// 解析json数据
					for (int i = 0; i < mCompanyTypeArr.length(); i++) {
						JSONObject companyType = mCompanyTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();

						map.put("OrgId", companyType.getString("OrgId"));
						map.put("OrgCode", companyType.getString("OrgCode"));
						map.put("OrgName", companyType.getString("OrgName"));

						mCompanyList.add(map);

						mCompanyArr[i] = companyType.getString("OrgName");

					}
					// Defaults to the first entry so the region lookup has a parent code before
					// the user touches the spinner.
					company_org_id = mCompanyList.get(0).get(
							"OrgId");
					company_org_code = mCompanyList.get(0).get("OrgCode");

					initialRegionData();
				} else {
					mCompanyArr = new String[1];
					mCompanyArr[0] = "无分公司数据";
					mPgDialog.dismiss();

				}
				companyTypeAdapter = new ArrayAdapter<String>(
						ResSelectTreeView.this,
						android.R.layout.simple_spinner_item, mCompanyArr);
				companyTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				company_sp.setAdapter(companyTypeAdapter);
				company_sp.setOnItemSelectedListener(new CompanySelectedListener());
				company_sp.setVisibility(View.VISIBLE);
			}
		};
		JsonCallbackHandler jsonHandler = new JsonCallbackHandler(this);

		jsonHandler.handle(url, json, status, parser);

	}

	/**
	 * Maps regions like companies. With entries, it selects the first region, resets to root mode
	 * and loads the top of the tree, so a company change ends with a fresh tree.
	 */
	protected void parseRegionResult(String url, JSONObject json,
			AjaxStatus status) {

		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				JSONArray mCompanyTypeArr = json.optJSONArray("RETURN_LIST");
				// 换分公司后分局列表要重新填充，与下拉框的选项对应
				regionList.clear();
				if (mCompanyTypeArr.length() > 0) {
					mRegionArr = new String[mCompanyTypeArr.length()];

					// 解析json数据
					for (int i = 0; i < mCompanyTypeArr.length(); i++) {
						JSONObject companyType = mCompanyTypeArr
								.getJSONObject(i);
						Map<String, String> map = new HashMap<String, String>();

						map.put("OrgId", companyType.getString("OrgId"));
						map.put("OrgName", companyType.getString("OrgName"));
						map.put("OrgCode", companyType.getString("OrgCode"));

						regionList.add(map);

						mRegionArr[i] = companyType.getString("OrgName");

					}
					region_org_id = regionList.get(0).get(
							"OrgId");
					region_org_code = regionList.get(0).get("OrgCode");
					keyFlag = "0";
					// An empty parent id requests top-level nodes.
					initialData("");
				} else {
					mRegionArr = new String[1];
					mRegionArr[0] = "无分局数据";
					mPgDialog.dismiss();

				}
				regionTypeAdapter = new ArrayAdapter<String>(
						ResSelectTreeView.this,
						android.R.layout.simple_spinner_item, mRegionArr);
				regionTypeAdapter
						.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				region_sp.setAdapter(regionTypeAdapter);
				region_sp.setOnItemSelectedListener(new RegionSelectedListener());
				region_sp.setVisibility(View.VISIBLE);
			}
		};
		JsonCallbackHandler jsonHandler = new JsonCallbackHandler(this);

		jsonHandler.handle(url, json, status, parser);
	}

	/**
	 * Turns Listdata into ResTreeBean rows and routes each one by keyFlag. In root mode every row
	 * goes into mTreeBean. In expand mode, rows with a non-zero ParentId wait in mTreeBeanLines.
	 */
	private void parseRimResourceResult(String url, JSONObject json,
			AjaxStatus status) {
		JsonResultParser parser = new JsonResultParser(this) {
			@Override
			protected void onSuccess(JSONObject json) throws Exception {
				try {
					Log.e(TAG, json.toString());
					// Root mode discards the old rows so a new company or region never mixes with
					// earlier results.
					if (keyFlag.equals("0")) {
						mTreeBean.clear();
						treeViewAdapter.notifyDataSetChanged();
					}
						

					mTreeBeanLines.clear();
					
					JSONArray listdata = json.getJSONArray("Listdata");

					// With an empty Listdata no rows are added.
					if (listdata.length() > 0) {

						for (int i = 0; i < listdata.length(); i++) {
							JSONObject t = listdata.getJSONObject(i);
							String id = t.getString("ResourceId");
							Long rimEqpId = t.getLong("RimEqpId");
							String outlineTitle = t.getString("ResourceName");
							boolean mhasParent = false;
							// ParentId "0" marks a top-level node. IsLeaf "1" marks a node without
							// children, which gets the file icon and no expand handler.
							if (!"0".equals(t.getString("ParentId"))) {
								mhasParent = true;
							}
							boolean mhasChild = false;
							if (!"1".equals(t.getString("IsLeaf"))) {
								mhasChild = true;
							}
							String parent = t.getString("ParentId");
							int level = t.getInt("TreeLevel");
							boolean expanded = false;
							String eqpType = t.getString("EqpType");

		
							ResTreeBean treeBean = new ResTreeBean(rimEqpId,
									id, outlineTitle, mhasParent, mhasChild,
									parent, level, expanded, eqpType);

							// 当点击树的不同结点，需要把新数据添加到不同的地方去
							if (!"0".equals(parent) && (!keyFlag.equals("0"))) {
								mTreeBeanLines.add(treeBean);
							} else {
								mTreeBean.add(treeBean);

							}

						}
						// In expand mode the adapter is rebuilt and the children are inserted
						// under positionId.
						if (keyFlag.equals("1")) {
							initView2();
							initView3();
						}
						// 下面一句是处理当再次点击展开已经收缩的结点时，子结点的重复出现问题
						for (int i = 0; i < mTreeBeanLines.size(); i++) {

							// The contains check skips rows initView3 already inserted. Any
							// remaining child of the row at position2 goes in after it, at level
							// nextLevel and marked expanded.
							if (!mTreeBean.contains(mTreeBeanLines.get(i))
									&& mTreeBeanLines.get(i).getParent()
											.equals(mTreeBean.get(position2).getId())) {
								mTreeBeanLines.get(i).setLevel(nextLevel);
								mTreeBeanLines.get(i).setExpanded(true);
								mTreeBean.add(position2 + 1,
										mTreeBeanLines.get(i));
							}
						}
				
						treeViewAdapter.notifyDataSetChanged();
							

					}

				} catch (Exception e) {
					// A parse error, such as a missing ResourceId key, is logged here. Rows added
					// before the error stay in the lists and the adapter is not notified.
					Log.e(TAG, "::List--> 解析json出错" + e.getMessage());
				}
			}
		};
		JsonCallbackHandler jsonHandler = new JsonCallbackHandler(this);
		jsonHandler.handle(url, json, status, parser);
	}

	/**
	 * Cancelling the dialog only dismisses it. Requests already sent continue, and their callbacks
	 * still run.
	 */
	private Dialog createPgDialog(int contentId) {
		Dialog dialog = new DialogFactory().createProgressDialog(this,
				res.getString(R.string.loading_and_wait));
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
		return dialog;
	}

	/**
	 * Draws mTreeBean as indented rows, each with an icon that expands or collapses and a label
	 * that picks the resource.
	 */
	private class TreeViewAdapter extends ArrayAdapter {

		private LayoutInflater mInflater;
		private Bitmap mIconCollapse;
		private Bitmap mIconExpand;
		private Bitmap mIconFile;
		private List<ResTreeBean> mfilelist;

		public TreeViewAdapter(Context context, int textViewResourceId,
				List objects) {
			super(context, textViewResourceId, objects);
			mInflater = LayoutInflater.from(context);
			// Keeps the passed list itself, which is mTreeBean, so getCount and getView read the
			// live rows.
			mfilelist = objects;
			mIconCollapse = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.org_flodernotopen);
			mIconExpand = BitmapFactory.decodeResource(context.getResources(),R.drawable.org_floderopen);
			mIconFile = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_people);

		}

		@Override
		public int getCount() {
			return mfilelist.size();
		}
	
		@Override
		public Object getItem(int position) {
			// Returns the index rather than the bean. Callers that need the bean read mTreeBean at
			// that index.
			return position;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new row on every call and ignores convertView, so each row gets fresh
			// listeners bound to its own position.
			convertView = mInflater.inflate(R.layout.outline, null);
			ViewHolder holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			convertView.setTag(holder);

			// Records the last drawn position, which parseRimResourceResult uses as a second
			// insertion point.
			position2 = position;

			holder.icon.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					// Collapse removes the run of following rows that are deeper than this one.
					// Tapping a level-1 row at index 3, followed by rows at levels 2, 3 and 1,
					// removes indexes 4 and 5 and stops at 6.
					if (mTreeBean.get(position).isExpanded()) {

						mTreeBean.get(position).setExpanded(false);

						ResTreeBean pdfOutlineElement = mTreeBean
								.get(position);
						ArrayList<ResTreeBean> temp = new ArrayList<ResTreeBean>();
						for (int i = position + 1; i < mTreeBean.size()
								&& pdfOutlineElement.getLevel() < mTreeBean
										.get(i).getLevel(); i++) {
							temp.add(mTreeBean.get(i));
						}
						mTreeBean.removeAll(temp);

						treeViewAdapter.notifyDataSetChanged();
					} else {
						// Marks the row expanded before its children arrive, then stores the
						// levels and requests this node's children.
						mTreeBean.get(position).setExpanded(true);
						level = mTreeBean.get(position).getLevel();
						nextLevel = level + 1;

						if ("0".equals(mTreeBean.get(position).getParent()))
							keyFlag = "0";

						findNextNodes(mTreeBean.get(position).getId(),
								position);

					}
				}
			});
			holder.text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the label ends the picker: type, name, id and RimEqpId go back to
					// the caller with RESULT_OK.
					String type = mTreeBean.get(position).getEqpType();

					Bundle bundle = new Bundle();
					bundle.putString("EqpType", type);
					bundle.putString("ResourceName", mTreeBean.get(position)
							.getName());
					bundle.putString("ResourceId", mTreeBean.get(position)
							.getId());
					bundle.putLong("RimEqpId", mTreeBean.get(position)
							.getRimEqpId());
					Intent resultIntent = new Intent();
					resultIntent.putExtras(bundle);
					setResult(RESULT_OK, resultIntent);

					Log.e(TAG,"选择："+ mTreeBean.get(position).getName());

					finish();
					
				}

			});

			int level = mfilelist.get(position).getLevel();
			// The indent is 25 pixels times level plus one: level 0 gives 25 and level 2 gives 75.
			holder.icon.setPadding(25 * (level + 1), holder.icon.getPaddingTop(),
					0, holder.icon.getPaddingBottom());

			holder.text.setText(mfilelist.get(position).getName());
			holder.text.setTextSize(14);
			// Folder rows show a closed or open icon by expanded state. Leaves show the file icon
			// and lose the click handler set above, so tapping their icon does nothing.
			if (mfilelist.get(position).isMhasChild()
					&& !mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconCollapse);
			} else if (mfilelist.get(position).isMhasChild()
					&& mfilelist.get(position).isExpanded()) {
				holder.icon.setImageBitmap(mIconExpand);
			} else if (!mfilelist.get(position).isMhasChild()) {
				holder.icon.setImageBitmap(mIconFile);
				holder.icon.setOnClickListener(null);
			}

			return convertView;

		}

		class ViewHolder {
			TextView text;
			ImageView icon;
		}

	}

	/**
	 * Switching region keeps the company and reloads the tree from the root under the new region
	 * code.
	 */
	class RegionSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// 无数据时下拉框只有提示项，没有对应的分局
			if (arg2 >= regionList.size()) {
				return;
			}
			Map<String, String> returnMap = regionList.get(arg2);
			region_org_id = returnMap.get("OrgId");
			region_org_code = returnMap.get("OrgCode");
			keyFlag = "0";

			initialData("");
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Switching company reloads its regions, and parseRegionResult then selects the first region
	 * and reloads the tree.
	 */
	class CompanySelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			// 无数据时下拉框只有提示项，没有对应的分公司
			if (arg2 >= mCompanyList.size()) {
				return;
			}
			Map<String, String> returnMap = mCompanyList.get(arg2);
			company_org_id = returnMap.get("OrgId");
			company_org_code = returnMap.get("OrgCode");

			initialRegionData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}

	/**
	 * Replaces every occurrence of strFrom with strTo by copying the text between matches. A null
	 * source gives null, and no match returns the source unchanged. For example, "a-b-c" with "-"
	 * to "+" copies "a", then "b", stops when indexOf from 4 returns -1, and appends "c" to give
	 * "a+b+c".
	 */
	public static String replace(String strSource, String strFrom, String strTo) {
		if (strSource == null) {
			return null;
		}
		int i = 0;
		if ((i = strSource.indexOf(strFrom, i)) >= 0) {
			char[] cSrc = strSource.toCharArray();
			char[] cTo = strTo.toCharArray();
			int len = strFrom.length();
			StringBuffer buf = new StringBuffer(cSrc.length);
			buf.append(cSrc, 0, i).append(cTo);
			i += len;
			int j = i;
			// Later searches start at the end of the previous match, so for a non-empty strFrom
			// any further match has an index above 0.
			while ((i = strSource.indexOf(strFrom, i)) > 0) {
				buf.append(cSrc, j, i - j).append(cTo);
				i += len;
				j = i;
			}
			buf.append(cSrc, j, cSrc.length - j);
			return buf.toString();
		}
		return strSource;
	}

}
