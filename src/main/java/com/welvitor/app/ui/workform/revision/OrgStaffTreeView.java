/*
 * Shows an organization and staff tree as a flat list, where each node's level sets its
 * indentation, and loads it from the server one level at a time. The first request fetches the
 * nodes under the intent's OrgId, or under "0" when none is given. Expanding a node fetches its
 * children and inserts them directly after it; collapsing removes the rows beneath it. mTreeBean
 * backs the adapter, mTreeBeanLines holds fetched children waiting to be inserted, and keyFlag
 * tells the async response whether to replace the list ("0") or insert into it ("1"). Tapping a
 * name returns its partyType, name and id to the caller, subject to permission and party-type
 * checks.
 */
package com.welvitor.app.ui.workform.revision;

import android.app.Activity;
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.R;
import com.welvitor.app.bean.StaffOrgTreeBean;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;
import com.welvitor.app.util.AlertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrgStaffTreeView extends BaseActivity {

    private static final String TAG = "OrgStaffTreeView";

    private ListView listview;

    /**
     * The visible rows in display order; the adapter holds this same list, so changes show after
     * notifyDataSetChanged.
     */
    private ArrayList<StaffOrgTreeBean> mTreeBean = new ArrayList<StaffOrgTreeBean>();
    /**
     * Nodes from the latest response that belong under an expanded node; cleared at the start of
     * each response.
     */
    private ArrayList<StaffOrgTreeBean> mTreeBeanLines = new ArrayList<StaffOrgTreeBean>();
    private TreeViewAdapter treeViewAdapter = null;
    private AjaxCallback<JSONObject> qryTreeCallback;
    private AjaxCallback<JSONObject> qryTreeNodeCallback;
    /**
     * Set from the clicked row when it expands; nextLevel is read by the second insertion pass in
     * parseOrgStaffResult.
     */
    private int level;
    private int nextLevel;

    private String parentId;
    /**
     * Position of the row being expanded, recorded by findNextNodes for initView3.
     */
    private int positionId;

    private Dialog mPgDialog;

    private Resources res;

    private static final int FIND_TREE_NODE  	       		= 2;

    private static final int SEARCH_TYPE_MAIN  	= 1;

    /**
     * "0" makes the next response replace the whole list; "1" makes it insert children under
     * positionId.
     */
    private String keyFlag;

    /**
     * Updated on every getView call, so it holds the row most recently bound, not necessarily the
     * one clicked.
     */
    private int position2;

    /**
     * When true, requests go to the authorized-org endpoint with ParentOrgId added, and nodes
     * whose allowed value is "0" cannot be selected.
     */
    private Boolean isAuth = false;

    /**
     * Sent as "IsFirst"; true only for the opening request, since findNextNodes sets it to false.
     */
    private Boolean isFirst = false;

    /**
     * From the PartyType extra; when set, only nodes of that partyType can be returned.
     */
    private String qryFlag;

    /**
     * Overwritten by each parsed node; optString yields an empty string when the key is absent.
     */
    private String allowed = "0";

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSupportActionBar("人员组织树", true, false, false);
        setContentView(R.layout.org_staff_treeview);
        res = getResources();
        listview = (ListView) findViewById(R.id.tree_ListView01);
        // Must be set before initialData so the opening request carries IsFirst true.
        isFirst = true;
        if (this.getIntent() != null) {
            if (this.getIntent().getStringExtra("PartyType") != null) {
                qryFlag = this.getIntent().getStringExtra("PartyType");
            }
            isAuth = this.getIntent().getBooleanExtra("IsAuth", false);
            Log.e(TAG, isAuth.toString());
            if (this.getIntent().getStringExtra("OrgId") == null) {
                initialData("0");
            } else {
                initialData(this.getIntent().getStringExtra("OrgId"));
            }
        } else {
            initialData("0");
        }
        // The request is asynchronous, so its response is handled later and still sees "0", which
        // makes it fill an empty list.
        keyFlag = "0";
        // Binds the adapter to mTreeBean, which stays empty until the response arrives.
        initView2();
    }


    /**
     * Shows a progress dialog, builds the JSON body, and sends it; the callback dismisses the
     * dialog before parsing.
     */
    private void initialData(String parentId) {
        JSONObject json = new JSONObject();
        try {
            this.mPgDialog = createPgDialog(R.string.loading_and_wait);
            this.mPgDialog.show();
            json.put("OrgId", parentId);
            if (isAuth) {
                json.put("ParentOrgId", SessionManager.getInstance().getOrgId()+"");
            }
            json.put("IsFirst", isFirst.toString());
            Map<String, Object> params = ParamHelper.buildJSONParam(
                    "http://203.0.113.10:9001/MOBILE/api/client/xj/tree/org/query", json);
            qryTreeCallback = new JsonAjaxCallback<JSONObject>() {

                @Override
                public void callback(String url, JSONObject json, AjaxStatus status) {
                    mPgDialog.dismiss();
                    parseOrgStaffResult(url, json, status);
                }
            };
            Log.e(TAG, json.toString());
            // isAuth alone decides which endpoint receives the request.
            if (isAuth) {
                aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/tree/auth_org/query", params,
                        JSONObject.class, qryTreeCallback);
            } else {
                aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/tree/org/query", params,
                        JSONObject.class, qryTreeCallback);
            }
        } catch (Exception ex) {
            AlertUtils.showAlert(this, R.string.opt_prompt,
                    R.string.unknown_error);
            ex.printStackTrace();
        }

    }

    /**
     * Records the clicked node for initView3 and switches the next response into insertion mode.
     */
    public void findNextNodes(String id, int position) {
        this.parentId = id;
        this.positionId = position;
        keyFlag = "1";
        isFirst = false;
        initialData(parentId);
    }


    /**
     * Creates a new adapter over the same mTreeBean list each time it is called.
     */
    private void initView2() {
        listview = (ListView) findViewById(R.id.tree_ListView01);
        treeViewAdapter = new TreeViewAdapter(this, R.layout.outline, mTreeBean);
        listview.setAdapter(treeViewAdapter);
    }

    /**
     * Inserts every pending node whose parent is the clicked node directly after it, in server
     * order, one level deeper. For example, children A and B of a level-1 node at position 3 land
     * at positions 4 and 5 with level 2.
     */
    private void initView3() {
        mTreeBean.get(positionId).setExpanded(true);

        int level = mTreeBean.get(positionId).getLevel();
        int j = 1 ;
        int nextLevel = level + 1 ;
        for (StaffOrgTreeBean pdfOutlineElement : mTreeBeanLines) {
            if (pdfOutlineElement.getParent().equals(mTreeBean.get(positionId).getId())) {
                pdfOutlineElement.setLevel(nextLevel);
                pdfOutlineElement.setExpanded(false);
                mTreeBean.add(positionId + j, pdfOutlineElement);
                j++;
            }
        }
        treeViewAdapter.notifyDataSetChanged();
    }

    /**
     * The response and this parser go to JsonCallbackHandler; the tree updates happen in
     * onSuccess.
     */
    private void parseOrgStaffResult(String url, JSONObject json, AjaxStatus status) {
        JsonResultParser parser = new JsonResultParser(this) {

            @Override
            protected void onSuccess(JSONObject json) throws Exception {

                try {
                    Log.e(TAG, json.toString());
                    // An initial load replaces the list; an expansion keeps the existing rows.
                    if (keyFlag.equals("0")) {
                        mTreeBean.clear();
                    }
                    mTreeBeanLines.clear();
                    JSONArray listdata = json.getJSONArray("Listdata");
                    // An empty Listdata changes nothing and skips the refresh, so the clicked node
                    // stays marked expanded with no children shown.
                    if (listdata.length() > 0) {
                        for (int i =0 ;i < listdata.length();i++){
                            JSONObject jsonObject = listdata.getJSONObject(i);

                            String id = jsonObject.getString("id");
                            String outlineTitle = jsonObject.getString("name");
                            boolean mhasParent =  jsonObject.getBoolean("mhasParent");
                            boolean mhasChild = jsonObject.getBoolean("mhasChild");
                            String parent = jsonObject.getString("parent");
                            int level = jsonObject.getInt("level");
                            boolean expanded = jsonObject.getBoolean("expanded");
                            String partyType = jsonObject.getString("partyType");
                            allowed = jsonObject.optString("allowed");
                            StaffOrgTreeBean staffOrgTreeBean = new StaffOrgTreeBean(id, outlineTitle, mhasParent, mhasChild, parent, level, expanded, partyType, allowed);

                            // Root nodes, and all nodes of an initial load, go straight into the
                            // visible list; the rest wait in mTreeBeanLines for insertion.
                            if (parent.equals("0") || keyFlag.equals("0")) {
                                mTreeBean.add(staffOrgTreeBean);
                            } else {
                                mTreeBeanLines.add(staffOrgTreeBean);
                            }
                        }
                        // Rebuild the adapter first, then insert the children under positionId.
                        if (keyFlag.equals("1")) {
                            initView2();
                            initView3();
                        }

                        // Second pass: pending nodes not already shown and whose parent is the row
                        // at position2 are inserted after that row, marked expanded, at nextLevel.
                        // Nodes placed by initView3 are skipped because contains finds them.
                        int j = 1;
                        for (StaffOrgTreeBean pdfOutlineElement : mTreeBeanLines) {
                            if (!mTreeBean.contains(pdfOutlineElement)) {
                                if (pdfOutlineElement.getParent().equals(mTreeBean.get(position2).getId())) {
                                    pdfOutlineElement.setLevel(nextLevel);
                                    pdfOutlineElement.setExpanded(true);
                                    mTreeBean.add(position2 + j, pdfOutlineElement);
                                    j++;
                                }
                            }
                        }
                        treeViewAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    Log.e(TAG, "::List--> 解析json出错" + e.getMessage());
                }
            }

        };

        JsonCallbackHandler handler = new JsonCallbackHandler(this);
        handler.handle(url, json, status, parser);

    }

    /**
     * Renders each node as an indented icon plus name; the icon toggles expansion and the name
     * selects the node.
     */
    private class TreeViewAdapter extends ArrayAdapter {
        private LayoutInflater mInflater;

        private List<StaffOrgTreeBean> mfilelist;

        /**
         * The three icons are decoded once per adapter and shared by all rows.
         */
        private Bitmap mIconCollapse;
        private Bitmap mIconExpand;
        private Bitmap mIconFile;


        public TreeViewAdapter(Context context, int textViewResourceId,
                               List objects) {
            super(context, textViewResourceId, objects);
            mInflater = LayoutInflater.from(context);
            mfilelist = objects;
            mIconCollapse = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.org_flodernotopen);
            mIconExpand = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.org_floderopen);
            mIconFile = BitmapFactory.decodeResource(
                    context.getResources(),
                    R.drawable.icon_people);
        }

        @Override
        public int getCount() {
            return mfilelist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself rather than the node.
            return position;
        }

        public long getItemId(int position) {
            return position;
        }


        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            // Inflates a fresh row on every call; convertView is not reused.
            View view = mInflater.inflate(R.layout.outline, null);
            ViewHolder holder = new ViewHolder();
            holder.text = (TextView) view.findViewById(R.id.text);
            holder.icon = (ImageView) view.findViewById(R.id.icon);
            view.setTag(holder);
            position2 = position;
            holder.icon.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Collapse: removes the following rows whose level is deeper than this row's,
                    // stopping at the first row at the same or a shallower level. For a level-1
                    // row followed by levels 2, 3, 2, 1, three rows are removed.
                    if (mTreeBean.get(position).isExpanded()) {
                        ((StaffOrgTreeBean) mTreeBean.get(position)).setExpanded(false);
                        StaffOrgTreeBean pdfOutlineElement = (StaffOrgTreeBean) mTreeBean.get(position);
                        ArrayList<StaffOrgTreeBean> temp = new ArrayList<StaffOrgTreeBean>();
                        int i = position + 1;
                        while (i < mTreeBean.size() && pdfOutlineElement.getLevel() < ((StaffOrgTreeBean) mTreeBean.get(i)).getLevel()) {
                            temp.add(mTreeBean.get(i));
                            i++;
                        }
                        mTreeBean.removeAll(temp);
                        treeViewAdapter.notifyDataSetChanged();
                    } else {
                        ((StaffOrgTreeBean) mTreeBean.get(position)).setExpanded(true);
                        level = ((StaffOrgTreeBean) mTreeBean.get(position)).getLevel();
                        nextLevel = level + 1;
                        if ("0".equals(((StaffOrgTreeBean) mTreeBean.get(position)).getParent())) {
                            keyFlag = "0";
                        }
                        findNextNodes(((StaffOrgTreeBean) mTreeBean.get(position)).getId(), position);
                    }
                }

            });

            holder.text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Long.parseLong throws if the node id is not numeric.
                    String type = mTreeBean.get(position).getPartyType();
                    Bundle bundle = new Bundle();
                    bundle.putString("partyType", type);
                    bundle.putString("name", mTreeBean.get(position).getName());
                    bundle.putLong("id", Long.parseLong(mTreeBean.get(position).getId()));

                    Intent resultIntent = new Intent();
                    resultIntent.putExtras(bundle);

                    // The permission check runs first, then the party-type filter; only a node
                    // that passes both is returned with RESULT_OK.
                    if (isAuth && "0".equals(mTreeBean.get(position).getAllowed())) {
                        DialogFactory dialog = new DialogFactory();
                        dialog.createAlertDialog(OrgStaffTreeView.this, "提示", "没有配置转派到["+mTreeBean.get(position).getName()+"]的权限", "确定").show();
                    } else if (qryFlag != null && !type.equals(qryFlag)) {
                        // The message depends on whether the caller asked for staff ("STA") or for
                        // any other type.
                        if ("STA".equals(qryFlag)) {
                            DialogFactory dialog = new DialogFactory();
                            dialog.createAlertDialog(OrgStaffTreeView.this, "提示", "只能选择人员", "确定").show();
                        } else {
                            DialogFactory dialog = new DialogFactory();
                            dialog.createAlertDialog(OrgStaffTreeView.this, "提示", "只能选择组织", "确定").show();
                        }

                    } else {
                        OrgStaffTreeView.this.setResult(Activity.RESULT_OK, resultIntent);
                        Log.e(TAG, "选择：" + mTreeBean.get(position).getName());
                        finish();
                    }
                }

            });


            // Indentation grows by 25 pixels per level: level 0 gives 25, level 2 gives 75.
            int level = mfilelist.get(position).getLevel();
            holder.icon.setPadding(
                    (level + 1) * 25,
                    holder.icon.getPaddingTop(),
                    0,
                    holder.icon.getPaddingBottom());
            holder.text.setText(mfilelist.get(position).getName());
            holder.text.setTextSize(14);
            // ORG nodes with children show a closed or open folder according to their expanded
            // state. STA leaves show a person icon and lose the expand listener. Any other
            // combination keeps the layout's default icon and its click listener.
            if (mfilelist.get(position).isMhasChild() && "ORG".equals(mfilelist.get(position).getPartyType()) && !mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconCollapse);
            }
            else if (mfilelist.get(position).isMhasChild() && "ORG".equals(mfilelist.get(position).getPartyType()) && mfilelist.get(position).isExpanded()) {
                holder.icon.setImageBitmap(mIconExpand);
            }
            else if (!mfilelist.get(position).isMhasChild() && "STA".equals(mfilelist.get(position).getPartyType())) {
                holder.icon.setImageBitmap(mIconFile);
                holder.icon.setOnClickListener(null);
            }
            return view;
        }

        class ViewHolder {
            TextView text;
            ImageView icon;

        }
    }

    private Dialog createPgDialog(int resId) {
        DialogFactory df = new DialogFactory();
        Dialog mPgDialog = df.createProgressDialog(this,res.getString(R.string.loading_and_wait));
        // Cancelling only dismisses the dialog; nothing here stops the pending request.
        mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                dialog.dismiss();
            }
        });
        return mPgDialog;
    }

    /**
     * Replaces every occurrence of strFrom with strTo and returns null for a null source. For
     * example, ("a-b-c", "-", "+") gives "a+b+c": the first match at 1 copies "a+", the next at 3
     * copies "b+", and the tail "c" is appended. An empty strFrom puts strTo once at the front.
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
            // Copies the text between matches, using j as the start of the uncopied part.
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
