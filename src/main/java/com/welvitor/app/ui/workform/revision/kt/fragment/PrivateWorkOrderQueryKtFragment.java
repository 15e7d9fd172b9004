/*
 * Shows a paged list of work orders for the session's user and current job, fetched from a remote
 * JSON endpoint ten rows per request. onCreate builds an empty adapter and the shared Ajax
 * callback. onCreateView wires the list, a clickable footer and a row popup, then refreshList
 * starts the first request. Each response goes through parseResult, which appends or replaces
 * rows, advances pageIndex and updates the footer counter. Tapping a row opens a popup offering
 * accept or reply, chosen by the row's "ExtState", plus a call action; a REFRESH result from the
 * accept or reply screen reloads from page one.
 */
package com.welvitor.app.ui.workform.revision.kt.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.BaseConstants;
import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.bz.PrivateWorkOrderBzListAdapter;
import com.welvitor.app.common.ParamHelper;
import com.welvitor.app.common.SessionManager;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.base.fragment.BaseFragment;
import com.welvitor.app.ui.workform.revision.kt.AcceptOrderKtActivity;
import com.welvitor.app.ui.workform.revision.kt.ReplyOrderKtActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivateWorkOrderQueryKtFragment extends BaseFragment
{
  /**
   * Request codes for startActivityForResult; onActivityResult acts on the reply and accept codes
   * and passes every other code to the superclass.
   */
  public final static int OPEN_DISPATCH_ORDER_REQUEST = 230;
  public final static int OPEN_DISPATCH_ADD_ORDER_REQUEST = 231;
  public final static int OPEN_REPLY_ORDER_REQUEST = 232;//回单
  public final static int OPEN_REPORT_ORDER_REQUEST = 233;
  public final static int OPEN_CANCEL_ORDER_REQUEST = 234;//撤单
  public final static int OPEN_ACCEPT_ORDER_REQUEST = 235;//接单
  public final static int OPEN_CALL_PHONE_REQUEST = 236;//电话

  private static String TAG = PrivateWorkOrderQueryKtFragment.class.getName();

  /**
   * Sent as pageSize in every request; pageIndex counts pages of this size, starting at 1.
   */
  private final static int PAGE_SIZE = 10;

  private PopupWindow optPopWindow;

  private PrivateWorkOrderBzListAdapter adapter;

  private ListView listView;
  private LinearLayout listFooter;

  private TextView tvMsg;
  private LinearLayout loading;

  private ProgressDialog mPgDialog;
  private AjaxCallback<JSONObject> workOrderCallback;

  private Resources res;

  private Activity mActivity;

  private Context mContext;

  private boolean loadMore = false;

  /**
   * Row position of the last tapped item; initWorkOrderOpt and optListener both read the row at
   * this position, so it is set before the popup is rebuilt.
   */
  private int curSelectedPos = 0;
  /**
   * Guards loadRemoteData so a footer tap during a pending request sends nothing; parseResult
   * clears it once the response has been handled.
   */
  private boolean isLoading = false;


  private LinearLayout linearLayoutAccept = null;
  private LinearLayout linearLayoutReply = null;
  private LinearLayout linearLayoutCallPhone = null;
  /**
   * One-based page to request next; it advances only when a response carries a non-empty list, so
   * an empty page or a failure leaves it unchanged and the next footer tap asks for the same page
   * again.
   */
  private int pageIndex = 1;
  /**
   * Set by refreshList; the next successful response swaps in a fresh empty adapter before adding
   * rows, then clears the flag.
   */
  private boolean resetIndex = false;
  /**
   * Shown in the footer as loaded rows over the server's totalCount.
   */
  private long currCount = 0;
  private long totalCount = 0;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    mActivity = getActivity();
    mContext = getContext();
    res = getResources();
    // The adapter exists before any view, and onCreateView rebuilds it only if it is null.
    initAdapter();
    initAjaxCallback();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.xj_pnet_workform_private_query_bz, container, false);
    listView = (ListView) view.findViewById(R.id.listViewWorkOrder);
    if (adapter == null)
    {
      initAdapter();
    }
    // initControls adds the footer before setListAdapter attaches the adapter, because on older
    // platform versions ListView rejects footers added after an adapter is set. The first request
    // it starts completes asynchronously, after the adapter is attached.
    initControls(view);
    setListAdapter();
    return view;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
    setHasOptionsMenu(true);
  }

  //初始化控件与组件
  private void initControls(View v)
  {
    listFooter = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.list_footer, null);
    tvMsg = (TextView) listFooter.findViewById(R.id.tv_msg);
    loading = (LinearLayout) listFooter.findViewById(R.id.loading);
    listView.addFooterView(listFooter);
    listFooter.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // A footer tap asks for the page in pageIndex, which is the next page after a success.
        Log.i(TAG, "list_footer clicked. loadRemoteData request.");
        loadMore = true;
        loadRemoteData();

      }
    });
    // Builds an initial popup so optPopWindow is non-null on the first item click; the list has no
    // adapter yet, so initWorkOrderOpt binds no row actions here.
    initPopupWindow();
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> arg0, View arg1,
                              int arg2, long arg3)
      {
        Log.i(TAG, "Item clicked.");
        // A tap while the popup is open only closes it; the next tap opens it for the tapped row.
        if (optPopWindow.isShowing())
        {
          Log.i(TAG, "optPopWindow is about to dismiss.");
          optPopWindow.dismiss();
        }
        else
        {
          Log.i(TAG, "optPopWindow is about to show.");
          // The popup is rebuilt on every show so its actions match the state of the row just
          // tapped.
          curSelectedPos = arg2;
          initPopupWindow();
          optPopWindow.showAsDropDown(arg1);
        }

      }
    });
    refreshList(); // 刷新列表数据
  }

  //初始化弹出框
  private void initPopupWindow()
  {
    LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View layout = inflater.inflate(R.layout.xj_workform_operate_bz_popupwindow, null);
    initWorkOrderOpt(layout);
    optPopWindow = new PopupWindow(layout);
    optPopWindow.setFocusable(true);
    // Measuring with zero specs (UNSPECIFIED) gives the layout's natural height, which becomes the
    // popup height.
    layout.measure(0, 0);
    //屏幕分辨率
    DisplayMetrics metric = new DisplayMetrics();
    mActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
    int width = metric.widthPixels;
    // Popup is 40 pixels narrower than the screen, e.g. 1080 wide gives 1040.
    optPopWindow.setWidth(width - 40);
    optPopWindow.setHeight(layout.getMeasuredHeight());
    optPopWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popout_bg));
    optPopWindow.setOutsideTouchable(true);
  }

  private void initWorkOrderOpt(View parent)
  {
    // With no adapter yet there is no row to read, so the popup keeps its actions unbound.
    if (listView != null && listView.getAdapter() != null)
    {
      @SuppressWarnings("unchecked")
      Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
      linearLayoutReply = (LinearLayout) parent.findViewById(R.id.linearLayoutReplyOrder);
      linearLayoutAccept = (LinearLayout) parent.findViewById(R.id.linearLayoutAcceptOrder);
      linearLayoutCallPhone = (LinearLayout) parent.findViewById(R.id.linearLayoutCallPhone);

      // The call action is bound whatever the row state is.
      linearLayoutCallPhone.setOnClickListener(optListener);
      if (map_ != null)
      {
        // Holds the server's "WorkorderState". "N" shows only the accept action; any other value,
        // including an empty string, shows only the reply action. The hidden action is GONE and
        // gets no listener.
        String flag = map_.get("ExtState");

        //未接单
        if (flag != null && flag.equals("N"))
        {
          linearLayoutAccept.setOnClickListener(optListener);
          linearLayoutReply.setVisibility(View.GONE);
        }
        //已接单可以填单
        else
        {
          linearLayoutReply.setOnClickListener(optListener);
          linearLayoutAccept.setVisibility(View.GONE);
        }
      }
    }

  }

  private void initAdapter()
  {
    // A refresh clears old rows by replacing the adapter with a new one built here over an empty
    // list.
    List<Map<String, String>> tmpList = new ArrayList<Map<String, String>>();
    adapter = new PrivateWorkOrderBzListAdapter(mContext, mAppContext, tmpList);
  }

  private void setListAdapter()
  {
    listView.setAdapter(adapter);
  }

  //初始化Ajax回调函数
  private void initAjaxCallback()
  {
    workOrderCallback = new JsonAjaxCallback<JSONObject>()
    {
      @Override
      public void callback(String url, JSONObject json, AjaxStatus status)
      {
        // Parsing runs first, so rows and footer text are updated before the progress dialog
        // closes.
        parseResult(url, json, status);
        if (mPgDialog.isShowing())
        {
          mPgDialog.dismiss();
        }
      }

    };
  }

  //加载服务端的数据
  private void loadRemoteData()
  {
    Log.d(TAG, "调用loadRemoteData, 获取服务器的数据");
    // Returns at once while a request is pending, so a refresh during loading sends nothing,
    // though its resetIndex and pageIndex values stay set for the next response.
    if (!isLoading)
    {
      // Marks loading and shows both the footer spinner and the modal progress dialog.
      this.setLodingStatus(true);
      this.loading(true);
      JSONObject json = new JSONObject();
      Map<String, Object> params = null;
      try
      {
        json.put("username", SessionManager.getInstance().getUsername());
        // jobId comes from the session's current job, so a job must be selected before the list
        // loads.
        json.put("jobId", SessionManager.getInstance().getCurrentJob().getJobId());
        json.put("pageIndex", pageIndex);
        json.put("pageSize", PAGE_SIZE);

        String url = "http://203.0.113.45:9001/MOBILE/api/client/xj/kt/private/page";
        params = ParamHelper.buildJSONParam(url, json);
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        this.setLodingStatus(false);
        this.loading(false);
      }
      Log.e(TAG, "请求参数json:" + json.toString());
      String url = "http://203.0.113.45:9001/MOBILE/api/client/xj/kt/private/page";
      // Every page request shares workOrderCallback, which routes the response to parseResult.
      aQuery.ajax(url, params, JSONObject.class, workOrderCallback);
    }
  }

  private void parseResult(String url, JSONObject json, AjaxStatus status)
  {
    JsonResultParser parser = new JsonResultParser(mAppContext)
    {
      protected void onException(Exception ex)
      {
        super.onException(ex);
      }

      protected void onFailure(int resultCode, String resultMsg)
      {
        super.onFailure(resultCode, resultMsg);
        // A failure on the first page empties the list so earlier rows are not shown; the footer
        // falls back to the plain "more" label.
        if (pageIndex == 1)
        {
          adapter.removeAllItems();
        }
        tvMsg.setText("更多");
      }

      protected void onSuccess(JSONObject json) throws Exception
      {
        Log.e("返回数据", json.toString());
        JSONArray workOrderArr = json.optJSONArray("WorkOrderList");
        // A missing or empty "WorkOrderList" gives zero rows, so nothing is appended and pageIndex
        // stays put.
        int len = workOrderArr == null ? 0 : workOrderArr.length();
        if (workOrderArr != null && len != 0)
        {
          pageIndex++;
          List<Map<String, String>> list = new ArrayList<Map<String, String>>(len);
          for (int i = 0; i < len; i++)
          {
            JSONObject itemObj = workOrderArr.getJSONObject(i);
            Map<String, String> map_ = new HashMap<String, String>();
            // Each field defaults to an empty string, so rows never hold null; "OrderId" is stored
            // as "OrderID" and "WorkorderState" as "ExtState", the key initWorkOrderOpt reads.
            map_.put("WorkOrderID", itemObj.optString("WorkOrderID", ""));
            map_.put("OrderCode", itemObj.optString("OrderCode", ""));
            map_.put("ServiceName", itemObj.optString("ServiceName", ""));
            map_.put("AccNbr", itemObj.optString("AccNbr", ""));
            map_.put("CustName", itemObj.optString("CustName", ""));
            map_.put("CustLinkPerson", itemObj.optString("CustLinkPerson", ""));
            map_.put("CustLinkPhone", itemObj.optString("CustLinkPhone", ""));
            map_.put("Address", itemObj.optString("Address", ""));
            map_.put("OrderID", itemObj.optString("OrderId", ""));
            map_.put("ExtState", itemObj.optString("WorkorderState", ""));
            map_.put("BokTime", itemObj.optString("BokTime", ""));
            map_.put("AlertState", itemObj.optString("AlertState", ""));
            list.add(map_);
          }
          inputListData(list);//listview加载数据
        }
        else if (resetIndex)
        {
          // A refresh that returns no rows still clears the list by installing a fresh empty
          // adapter.
          initAdapter();
          setListAdapter();
        }

        // Example: after two full pages the adapter holds 20 rows; with totalCount 35 the footer
        // reads "当前(20/35) 更多".
        currCount = adapter.getCount();
        totalCount = json.optLong("totalCount", 0);
        tvMsg.setText("当前(" + currCount + "/" + totalCount + ") 更多");
        //界面上显示的footer文字
        resetIndex = false;

      }
    };

    // The handler is given the parser; loading flags and views are reset after handle returns,
    // whether the response succeeded or not.
    new JsonCallbackHandler(mContext)
    {
      protected void onFailure(String url, JSONObject json, AjaxStatus status)
      {
        super.onFailure(url, json, status);
      }
    }.handle(url, json, status, parser);
    this.setLodingStatus(false);
    this.loading(false);
  }


  private void inputListData(List<Map<String, String>> list)
  {
    // On a refresh, page one replaces the old rows with a fresh adapter; otherwise the rows are
    // appended after those already loaded.
    if (resetIndex)
    {
      initAdapter();
      setListAdapter();
    }
    adapter.addFromFooter(list);
  }

  //初始化浏览进度条
  private ProgressDialog createPgDialog()
  {
    ProgressDialog mPgDialog = new ProgressDialog(mContext);
    mPgDialog.setTitle(R.string.opt_prompt);
    mPgDialog.setMessage(res.getString(R.string.loading_and_wait));
    mPgDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
    {
      @Override
      public void onCancel(DialogInterface dialog)
      {
        // Cancelling the dialog aborts the pending request on the shared callback.
        workOrderCallback.abort();
        dialog.dismiss();
      }
    });
    return mPgDialog;
  }

  /**
   * Called from loadRemoteData and parseResult.
   */
  private synchronized void setLodingStatus(boolean isLoading)
  {
    this.isLoading = isLoading;
  }

  private void showLoadingBar()
  {
    loading.setVisibility(View.VISIBLE);
    tvMsg.setVisibility(View.GONE);

  }

  private void hideLoadingBar()
  {
    loading.setVisibility(View.GONE);
    tvMsg.setVisibility(View.VISIBLE);
  }

  private void loading(boolean flag)
  {
    if (flag)
    {
      showLoadingBar();
      // The dialog is created once, on first use, and reused afterwards.
      if (mPgDialog == null)
      {
        mPgDialog = createPgDialog();
      }
      mPgDialog.show();
    }
    else
    {
      hideLoadingBar();
      mPgDialog.dismiss();
    }
  }

  //刷新列表数据
  private void refreshList()
  {
    // Starts again from page one and marks the next successful response to replace the current
    // rows.
    resetIndex = true;
    pageIndex = 1;

    loadRemoteData();
  }

  private View.OnClickListener optListener = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      Intent intent = null;
      Bundle data = new Bundle();
      @SuppressWarnings("unchecked")
      Map<String, String> map_ = (Map<String, String>) listView.getAdapter().getItem(curSelectedPos);
      data.putSerializable("WorkOrderID", map_.get("WorkOrderID"));
      data.putSerializable("OrderCode", map_.get("OrderCode"));
      data.putSerializable("AlertState", map_.get("AlertState"));
      data.putInt("position", curSelectedPos);
      Log.e(TAG, "map_的数据:" + map_.toString());
      // The popup is closed before the next screen opens.
      optPopWindow.dismiss();
      switch (v.getId())
      {
        case R.id.linearLayoutReplyOrder:

          intent = new Intent(mContext, ReplyOrderKtActivity.class);//回单
          intent.putExtras(data);
          startActivityForResult(intent, OPEN_REPLY_ORDER_REQUEST);
          break;
        case R.id.linearLayoutCallPhone:
          // ACTION_CALL dials CustLinkPhone directly and needs the CALL_PHONE permission; an empty
          // number yields the URI "tel:".
          intent = new Intent(Intent.ACTION_CALL);
          String phoneNumber = map_.get("CustLinkPhone");
          intent.setData(Uri.parse("tel:" + phoneNumber));
          startActivityForResult(intent, OPEN_CALL_PHONE_REQUEST);
          break;
        case R.id.linearLayoutAcceptOrder:
          intent = new Intent(mContext, AcceptOrderKtActivity.class);//接单
          intent.putExtras(data);
          startActivityForResult(intent, OPEN_ACCEPT_ORDER_REQUEST);
          break;
        default:
          break;
      }
    }
  };


  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    if (OPEN_REPLY_ORDER_REQUEST == requestCode)//回单
    {

      // A REFRESH result from the reply screen reloads the list from page one.
      if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue())
      {
        refreshList();
      }

    }
    else if (OPEN_ACCEPT_ORDER_REQUEST == requestCode)//接单
    {

      // The accept screen uses the same REFRESH result code, and the reload lets the row's new
      // state change which popup action is offered.
      if (resultCode == BaseConstants.ActivityCallbackOpt.REFRESH.intValue())
      {
        refreshList();
        data.getIntExtra("position", -1);
      }

    }
    else
    {
      // The call request and any other request codes go to the superclass unchanged.
      super.onActivityResult(requestCode, resultCode, data);
    }
  }
}
