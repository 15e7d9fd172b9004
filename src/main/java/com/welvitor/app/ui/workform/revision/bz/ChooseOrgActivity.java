/*
 * Lets the user pick organizations from one level of an org tree and returns the choice to the
 * screen that opened it. onCreate reads the selection options and parent org from the extras, sets
 * up the list, buttons and header, then sends one query whose reply fills orgList and refreshes
 * MyAdapter. Tapping a non-leaf row opens another instance of this screen one level down. An OK
 * result from that level, or from the job or staff pickers, is copied into this screen's own
 * result and this screen finishes, so a choice climbs back up through every open level. Checked
 * rows are kept in sltItems until Confirm builds the result from them.
 */
package com.welvitor.app.ui.workform.revision.bz;

import static com.welvitor.app.ui.workform.revision.bz.ChooseOrgJobStaffActivity.OPEN_JOB_REQUEST;
import static com.welvitor.app.ui.workform.revision.bz.ChooseOrgJobStaffActivity.OPEN_ORG_REQUEST;
import static com.welvitor.app.ui.workform.revision.bz.ChooseOrgJobStaffActivity.OPEN_STAFF_REQUEST;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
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
import com.welvitor.app.common.UIHelper;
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
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * 选择组织
 * </pre>
 */
public class ChooseOrgActivity extends BaseActivity {

    private static final String TAG = "ChooseOrgActivity";

    public MyAdapter adapter;

    /**
     * Parent organization whose children are listed; 0 when the extras carry no orgId, and sent
     * as-is in the query.
     */
    private Long orgId = 0L;

    /**
     * Shown in the header after the parent label, only when not blank.
     */
    private String orgName;

    /**
     * Built once in initAjaxCallback; the same object goes to the request and to the progress
     * dialog, so cancelling the dialog can abort the request.
     */
    private AjaxCallback<JSONObject> orgCallback;

    private Resources res;

    private ListView orgListView;

    /**
     * MyAdapter holds this same list object, so appending here and then calling
     * notifyDataSetChanged is how new rows appear.
     */
    private List<SimOrgInfo> orgList = new ArrayList<SimOrgInfo>();
    /**
     * When true, at most one row may be checked; a second check is undone and an alert is shown.
     */
    private boolean single = false;
    /**
     * Checked rows keyed by their list position; the Confirm dialog text and the result arrays are
     * both built from this map.
     */
    private final Map<Integer, SimOrgInfo> sltItems = new HashMap<Integer, SimOrgInfo>();

    private Dialog mPgDialog;

    private Button mConfirmBtn;

    private Button mCancelBtn;

    /** 当前地区 **/
    private Long areaId = SessionManager.getInstance().getCurrentJob().getAreaId();

    /**
     * Compared in getView with BaseConstants.SelectType: NONE hides each row's checkbox, CHECKBOX
     * shows it and tracks the selection.
     */
    private int selectType = 0;

    /**
     * When equal to SelectType NONE, each row's job and staff buttons are made invisible.
     */
    private int buttonType = 0;

    private TextView sectionTv;

    /**
     * Sent with the query; the first level gets true from its caller, and each drill-down level is
     * opened with false.
     */
    private boolean isRoot = false;
    
    /**
     * When true the Confirm button is removed; child levels inherit the same flag because they
     * receive this screen's extras.
     */
    private boolean noConfirmBtn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xj_choose_org);
        res = this.getResources();
      //获取请求参数
        Bundle data = getIntent().getExtras();
        // Missing int and boolean keys read as 0 and false, and a missing orgId reads as 0.
        this.selectType = data.getInt("confOrgSelectType");
        this.buttonType = data.getInt("confJobButtonType");
        this.orgId = data.getLong("orgId", 0);
        this.orgName = data.getString("orgName");
        this.noConfirmBtn = data.getBoolean("confNoOrgConfirm");
        this.single = data.getBoolean("confOrgSingle");
        this.isRoot = data.getBoolean("isRoot");

        Log.e(TAG, "请求参数data:"+data.toString());
        // Order matters: orgCallback must exist before initDatas hands it to the request, and
        // initControls must create the adapter before any reply calls notifyDataSetChanged.
        initAjaxCallback();
        this.initControls();
        this.initDatas();
    }


    private void initAjaxCallback() {
        orgCallback = new JsonAjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject json, AjaxStatus status) {
                // The progress dialog is closed first, whatever the reply's status, and only then
                // is the reply handed to parseOrgResult.
                mPgDialog.dismiss();
                parseOrgResult(url, json, status);
            }
        };
    }

    /**
     * <pre>
     * 初始化数据
     * </pre>
     */
    void initDatas() {
        // Query body: the parent orgId, the area of the session's current job, and isRoot;
        // ParamHelper combines it with the URL into the request parameters.
        JSONObject json = new JSONObject();
        Map<String, Object> params = Collections.emptyMap();
        try {
            json.put("orgId", orgId);
            json.put("areaId", areaId);
            json.put("isRoot", isRoot);
            params = ParamHelper.buildJSONParam(
                    "http://203.0.113.10:9001/MOBILE/api/client/xj/org/query", json);
            // Shown before the call; a normal reply dismisses it in the callback, and cancelling
            // it aborts orgCallback.
            mPgDialog = createPgDialog(orgCallback);
            mPgDialog.show();
            aQuery.ajax("http://203.0.113.10:9001/MOBILE/api/client/xj/org/query", params,
                        JSONObject.class, orgCallback);

        } catch (Exception e) {
            // Any failure while building or sending the request shows a generic error and leaves
            // the list empty.
            AlertUtils.showAlert(ChooseOrgActivity.this, R.string.opt_prompt,
                                 R.string.unknown_error);
            e.printStackTrace();
        }
    }

    /**
     * <pre>
     * 初始化UI
     * </pre>
     */
    void initControls() {
        orgListView = (ListView) findViewById(R.id.org_listview);
        orgListView.setFocusable(true);
        orgListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳转到子组织
                SimOrgInfo item = orgList.get(position);
                //页面跳转传递参数
                String isLeaf = item.getIsLeaf();
                 // Leaf rows have no children, so a tap only shows a toast; any other isLeaf
                 // value, including null, drills down.
                 if ("Y".equalsIgnoreCase(isLeaf)) {
                     UIHelper.toastMessage(ChooseOrgActivity.this, R.string.no_child_org);
                 }else {
                     // The child keeps all of this screen's extras (selection and button options)
                     // and replaces only the parent org and isRoot, so every level behaves the
                     // same way.
                     Bundle vBundle = getIntent().getExtras();
                     vBundle.putLong("orgId", item.getOrgId());
                     vBundle.putString("orgName", item.getOrgName());
                     vBundle.putBoolean("isRoot", false);
                     Intent intent = new Intent(ChooseOrgActivity.this, ChooseOrgActivity.class);
                     intent.putExtras(vBundle);
                     // An OK result from the child is forwarded by onActivityResult; the child's
                     // 10086 result matches no branch there, so the user just returns to this
                     // level.
                     startActivityForResult(intent, OPEN_ORG_REQUEST);
                 }
            }

        });

        // The adapter keeps a reference to orgList rather than its own list.
        adapter = new MyAdapter(this, orgList);
        orgListView.setAdapter(adapter);

        mConfirmBtn = (Button) findViewById(R.id.confirm);
        // Hidden and made unclickable, so a choice can then only come back through the staff or
        // job pickers.
        if (noConfirmBtn) { //没有确认按钮
            mConfirmBtn.setVisibility( View.GONE);
            mConfirmBtn.setClickable( false);
        }else {
            mConfirmBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(ChooseOrgActivity.this);
                    // Prompt text: a plain confirm when nothing is checked, the org name for one,
                    // and the first name plus "and others" for several; "first" follows the
                    // HashMap's key order, not list order.
                    if (sltItems.size() == 0) {
                        builder.setMessage("确定要提交?");
                    }else if(1 == sltItems.size()){
                        Set<Integer> keySet = sltItems.keySet();
                        Integer[] keyArr = new Integer[1];
                        keySet.toArray(keyArr);
                        builder.setMessage("确定要选择"+sltItems.get(keyArr[0]).getOrgName()+"?");
                    }else{
                        Set<Integer> keySet = sltItems.keySet();
                        Integer[] keyArr = new Integer[sltItems.size()];
                        keySet.toArray(keyArr);
                        builder.setMessage("确定要选择"+sltItems.get(keyArr[0]).getOrgName()+"等?");
                    }
                    builder.setPositiveButton(R.string.confirm,
                                              new android.content.DialogInterface.OnClickListener() {
                                                  public void onClick(DialogInterface dialog,
                                                                      int which) {
                                                      dialog.dismiss();
                                                      // Both arrays are filled in the same pass, so
                                                      // objIds[i] and objNames[i] describe the same org;
                                                      // with nothing checked both are empty and RESULT_OK
                                                      // is still returned.
                                                      long[] objIdArr = new long[sltItems.size()];
                                                      String[] objNameArr = new String[sltItems.size()];
                                                      int i = 0;
                                                      Set<Entry<Integer, SimOrgInfo>> sets = sltItems.entrySet();
                                                      for (Entry<Integer, SimOrgInfo> entry : sets) {
                                                          SimOrgInfo item = entry.getValue();
                                                          objIdArr[i] = item.getOrgId();
                                                          objNameArr[i] = item.getOrgName();
                                                          i++;
                                                      }
                                                      Bundle bundle = new Bundle();
                                                      bundle.putLongArray("objIds", objIdArr);
                                                      bundle.putStringArray("objNames", objNameArr);
                                                      // objType marks the result as an organization
                                                      // choice, while orgId is this level's parent org,
                                                      // not one of the selected orgs.
                                                      bundle.putInt("objType",
                                                                    BusiConstants.OrgJobStaffType.ORG_TYPE);
                                                      bundle.putLong("orgId", orgId);
                                                      Intent intent = new Intent(
                                                                                 ChooseOrgActivity.this,
                                                                                 ChooseOrgJobStaffActivity.class);
                                                      intent.putExtras(bundle);

                                                      // The caller's onActivityResult receives the extras
                                                      // with RESULT_OK; the class set on the result intent
                                                      // does not affect delivery.
                                                      ChooseOrgActivity.this.setResult(Activity.RESULT_OK, intent);
                                                      ChooseOrgActivity.this.finish();
                                                  }
                                              });

                    builder.setNegativeButton(R.string.cancel,
                                              new android.content.DialogInterface.OnClickListener() {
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
        mCancelBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 10086 is this screen's cancel code: ChooseOrgJobStaffActivity finishes when it
                // sees it, and a parent ChooseOrgActivity ignores it and stays open.
                ChooseOrgActivity.this.setResult(10086);
                ChooseOrgActivity.this.finish();
            }
        });

        sectionTv=(TextView)findViewById(R.id.l_section1);
        // A parent name is present for every drill-down level, and for the first level only if the
        // caller passed one.
        if(StringUtils.isNotBlank(orgName)){
            String tStr = res.getString(R.string.choose_org_header)+"-父组织: "+orgName;
            sectionTv.setText(tStr);
        }

    }

    /**
     * Builds the loading dialog; cancelling it, for example with back while loading, aborts the
     * pending request and then closes the dialog.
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
     * 处理查询通信结果
     * 
     * @param url
     * @param json
     * @param status
     */
    private void parseOrgResult(String url, JSONObject json, AjaxStatus status) {
        // JsonResultParser calls onSuccess with the reply. Each ORG_LIST entry is read as a
        // string, mapped to SimOrgInfo through the inherited objectMapper, and appended in server
        // order.
        class ParseOrgResult extends JsonResultParser {
            public ParseOrgResult(Context context) {
                super(context);
            }

            @Override
            protected void onSuccess(JSONObject json) throws Exception {
                JSONArray orgArr = json.optJSONArray("ORG_LIST");
                for (int i = 0; i < orgArr.length(); i++) {
                    String tStr = orgArr.optString(i);
                    SimOrgInfo item = objectMapper.readValue(tStr, SimOrgInfo.class);
                    orgList.add(item);
                }
                // A single refresh after all rows have been appended.
                adapter.notifyDataSetChanged();
            }
        }

        // JsonCallbackHandler receives the raw reply and its status together with the parser; the
        // list changes only inside onSuccess.
        new JsonCallbackHandler(this) {
        }.handle(url, json, status, new ParseOrgResult(this));

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        boolean flag;
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Back ends the screen with the same 10086 code as the Cancel button, not with the
            // default canceled result.
            this.setResult(10086);
            this.finish();
            flag = true;
        }else{
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onActivityResult(int, int,
     * android.content.Intent)
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "ChooseOrgActivityResultCode====" + resultCode+"RESULT_OK====="+Activity.RESULT_OK);
        // Job and child-org OK results are forwarded unchanged through parseForResult; any other
        // result code leaves this screen open.
        if (OPEN_JOB_REQUEST == requestCode && Activity.RESULT_OK == resultCode) {
            this.parseForResult(data);
        }
        if (OPEN_ORG_REQUEST == requestCode && Activity.RESULT_OK == resultCode) {
            this.parseForResult(data);
        }
        // Staff results take the same forwarding steps as parseForResult, written inline.
        if (OPEN_STAFF_REQUEST == requestCode && Activity.RESULT_OK == resultCode) {
            // 返回值
            long[] objIds = data.getExtras().getLongArray("objIds");
            String[] objNames = data.getExtras().getStringArray("objNames");
            Integer objType = data.getExtras().getInt("objType");
            long orgId = data.getExtras().getLong("orgId");

            Bundle bundle = new Bundle();
            bundle.putLongArray("objIds", objIds);
            bundle.putStringArray("objNames", objNames);
            bundle.putInt("objType", objType);
            bundle.putLong("orgId", orgId);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            ChooseOrgActivity.this.setResult(Activity.RESULT_OK, intent);
            ChooseOrgActivity.this.finish();
        }
    }
    
    /**
     * Copies objIds, objNames, objType and orgId from a child's result into this screen's own OK
     * result and finishes, so the choice climbs one level. orgId is whatever the child reported,
     * not this screen's parent.
     */
    private void parseForResult(Intent data){
        // 返回值
        long[] objIds = data.getExtras().getLongArray("objIds");
        String[] objNames = data.getExtras().getStringArray("objNames");
        Integer objType = data.getExtras().getInt("objType");
        long orgId = data.getExtras().getLong("orgId");

        Bundle bundle = new Bundle();
        bundle.putLongArray("objIds", objIds);
        bundle.putStringArray("objNames", objNames);
        bundle.putInt("objType", objType);
        bundle.putLong("orgId", orgId);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        ChooseOrgActivity.this.setResult(Activity.RESULT_OK, intent);
        ChooseOrgActivity.this.finish();

    }
    /**
     * Binds orgList rows: the org name, an optional checkbox whose state lives in sltItems keyed
     * by position, and job and staff buttons that open pickers for that row's org.
     */
    private class MyAdapter extends BaseAdapter {
        private Context mContext;

        private LayoutInflater mInflater;

        public List<SimOrgInfo> mList;

        public MyAdapter(Context context, List<SimOrgInfo> list) {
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
            // Both getItem and getItemId return the position; click handlers read orgList
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            final SimOrgInfo item = mList.get(position);
            // Either a fresh row is inflated and its views are cached in a new ViewHolder, or the
            // holder stored in the view's tag is reused.
            if (convertView == null || convertView.getId() != R.id.org_listview) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.xj_choose_org_item, null);
                viewHolder.title = (TextView) convertView.findViewById(R.id.org_name_tv);
                viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.org_checkbox);
                viewHolder.jobButton = (Button) convertView.findViewById(R.id.job_btn);
                viewHolder.staffButton = (Button) convertView.findViewById(R.id.staff_btn);

            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.title.setText(item.getOrgName());

            if (BaseConstants.SelectType.NONE.intValue() == buttonType) {
                viewHolder.jobButton.setVisibility(View.INVISIBLE);
                viewHolder.staffButton.setVisibility(View.INVISIBLE);
            }

            //隐藏岗位按钮
            viewHolder.jobButton.setVisibility(View.GONE);

            viewHolder.jobButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    // The job picker gets this screen's extras plus the row's org id and name; its
                    // OK result is forwarded by onActivityResult.
                    Bundle vBundle = getIntent().getExtras();
                    vBundle.putLong("orgId", item.getOrgId());
                    vBundle.putString("orgName", item.getOrgName());
                    Intent intent = new Intent(ChooseOrgActivity.this, ChooseJobActivity.class);
                    intent.putExtras(vBundle);
                    startActivityForResult(intent, OPEN_JOB_REQUEST);

                }
            });


           viewHolder.staffButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View paramView) {
                    // The staff picker gets this screen's extras plus the row's orgId and
                    // queryType 0; its OK result is forwarded in onActivityResult.
                    Bundle vBundle = getIntent().getExtras();
                    vBundle.putLong("orgId", item.getOrgId());
                    vBundle.putInt("queryType", 0);
                 
                    Intent intent = new Intent(ChooseOrgActivity.this, ChooseNewStaffActivity.class);
                    intent.putExtras(vBundle);
                    startActivityForResult(intent, OPEN_STAFF_REQUEST);
                }
            });
            
            if(BaseConstants.SelectType.NONE.intValue() == selectType){
                viewHolder.checkbox.setVisibility( View.GONE);

            }else if(BaseConstants.SelectType.CHECKBOX.intValue() == selectType){
                viewHolder.checkbox.setVisibility( View.VISIBLE);

                // Rebinding a row restores its checked state from sltItems for this position.
                if( sltItems.containsKey(position)){
                    viewHolder.checkbox.setChecked( true);

                }
                viewHolder.checkbox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton paramCompoundButton,
                                                 boolean checked) {
                        if (checked) {
                            // Single mode keeps only the first check. For example, with rows 0 and
                            // 2, checking row 0 stores it, while checking row 2 afterwards unticks
                            // row 2, shows the alert and leaves sltItems as {0}.
                            if (single) {
                                int size = sltItems.size();
                                if (size == 0) {
                                    sltItems.put(position, item);
                                } else {
                                    paramCompoundButton.setChecked(false);
                                    new DialogFactory().createAlertDialog(ChooseOrgActivity.this,
                                                                          "提示", "只能选择一个组织", "确定")
                                            .show();
                                }
                            } else {
                                sltItems.put(position, item);
                            }
                        } else {
                            // Unchecking removes only this position; unticking a box that was
                            // never stored, as in the single-mode refusal, leaves the map
                            // unchanged.
                            if( sltItems.containsKey(position)){
                                Log.d(TAG, "删除"+position+"的值");
                                sltItems.remove(position);
                            }
                        }
                    }
                });
                
            }
         
           
            
            // The holder is stored on each call so that a reused row can find its views.
            convertView.setTag(viewHolder);

            return convertView;
        }

    }

    /**
     * Caches one row's views so that getView does not look them up again.
     */
    class ViewHolder {
        CheckBox checkbox;

        TextView title;

        Button jobButton;

        Button staffButton;

    }
}
