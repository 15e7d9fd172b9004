/*
 * Shows a fixed table of percentage indicators in a ListView. onCreate binds the list to a
 * SimpleAdapter fed by getData, which returns three hard-coded rows of six text columns. The
 * adapter subclass tints even-indexed rows to give the table stripes.
 */
package com.welvitor.app.ui.workform.revision.report;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.welvitor.app.R;
import com.welvitor.app.adapter.workform.revision.inspect.PrivateWorkOrderInspectListAdapter;
import com.welvitor.app.ui.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KTReportActivity extends BaseActivity {
  private ListView lv;
  private static final String mTitleName = "开通指标";
  private RelativeLayout mainLayout;
  private Resources res;
  private PrivateWorkOrderInspectListAdapter adapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.kt_report_main);
    res = getResources();
    showSupportActionBar(mTitleName, true, false, false);
    lv = (ListView) findViewById(R.id.ktreportlist);
    // The two arrays pair by index: the map value under key i is set as the text of view id i in
    // each kt_report_list row.
    SimpleAdapter simpleAdapter = new SimpleAdapter(this, getData(),
        R.layout.kt_report_list, new String[] { "ktreportlist_qy",
            "ktreportlist_gd", "ktreportlist_hd", "ktreportlist_cd",
            "ktreportlist_cx", "ktreportlist_cf" }, new int[] {
            R.id.ktreportlist_qy, R.id.ktreportlist_gd, R.id.ktreportlist_hd,
            R.id.ktreportlist_cd, R.id.ktreportlist_cx, R.id.ktreportlist_cf }) {
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        // With three rows, positions 0 and 2 get the tint, and row 1 keeps the layout's default
        // background.
        if (position % 2 == 0) {
          v.setBackgroundColor(Color.parseColor("#E0EEF7"));
        }
        return v;
      }
    };
    lv.setAdapter(simpleAdapter);
  }

  /**
   * Each map is one row, and its keys must match the adapter's from array, or those cells stay
   * unfilled. The values are already formatted strings, so SimpleAdapter shows them as they are.
   */
  private List<Map<String, Object>> getData() {
    List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("ktreportlist_qy", "和平");
    map.put("ktreportlist_gd", "48.1%");
    map.put("ktreportlist_hd", "56.4%");
    map.put("ktreportlist_cd", "15%");
    map.put("ktreportlist_cx", "10.4%");
    map.put("ktreportlist_cf", "8.3%");
    list.add(map);
    // A fresh map is needed for each row; reusing the same map would make every list entry point
    // at one object and show only its last values.
    map = new HashMap<String, Object>();
    map.put("ktreportlist_qy", "南开");
    map.put("ktreportlist_gd", "92.5%");
    map.put("ktreportlist_hd", "93.8%");
    map.put("ktreportlist_cd", "8%");
    map.put("ktreportlist_cx", "3.7%");
    map.put("ktreportlist_cf", "6.6%");
    list.add(map);
    map = new HashMap<String, Object>();
    map.put("ktreportlist_qy", "河东");
    map.put("ktreportlist_gd", "96.4%");
    map.put("ktreportlist_hd", "98.5%");
    map.put("ktreportlist_cd", "6.5%");
    map.put("ktreportlist_cx", "3.8%");
    map.put("ktreportlist_cf", "4.4%");
    list.add(map);
    return list;
  }
}
