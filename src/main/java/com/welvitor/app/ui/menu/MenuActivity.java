package com.welvitor.app.ui.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.welvitor.app.R;
import com.welvitor.app.adapter.menu.MenuAdapter;
import com.welvitor.app.adapter.menu.SelectedMenuAdapter;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.AppInterfaceContext;

import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends BaseActivity {
    private GridView gridView;
    private GridView gridView2;
    private MenuAdapter menuAdapter;
    private SelectedMenuAdapter selectedMenuAdapter;
    private LinearLayout catalog_layout;
    private List<MenuInfo> list;
    /**
     * Request code used for MenuOrderActivity; RESULTCODE is the reply that makes this activity
     * finish too.
     */
    public final static int REQUESTCODE = 1001;
    public final static int RESULTCODE = 1002;
    /**
     * Replaced in initData by the stored selection, so this empty list only exists before onCreate
     * runs.
     */
    private List<MenuInfo> selectedList = new ArrayList<MenuInfo>();
    private TextView total;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        initData();
        initView();
    }

    private void initView() {
        catalog_layout = (LinearLayout) findViewById(R.id.catalog_layout);
        this.total = (TextView) findViewById(R.id.selectedCount);
        total.setText("" + selectedList.size());

        gridView = (GridView) findViewById(R.id.gridView);

        selectedMenuAdapter = new SelectedMenuAdapter(this, selectedList);
        gridView.setAdapter(selectedMenuAdapter);
        BaseActivity.setListViewHeightBasedOnChildren(gridView);
        selectedMenuAdapter.notifyDataSetChanged();

        // One inflated block per category, each holding a title and its own grid of that
        // category's children.
        for (int i = 0; i < list.size(); i++) {
            MenuInfo menuInfo = list.get(i);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.activity_menu_item, null);
            TextView catalog_name = (TextView) view
                    .findViewById(R.id.catalog_name);
            GridView gridView_item = (GridView) view
                    .findViewById(R.id.gridView_item);
            catalog_name.setText(menuInfo.getName());
            // Each category adapter receives the shared selectedList rather than a copy.
            MenuAdapter menuAdapter = new MenuAdapter(this, list.get(i).getChildren(), selectedList);
            gridView_item.setAdapter(menuAdapter);
            BaseActivity.setListViewHeightBasedOnChildren(gridView_item);
            menuAdapter.notifyDataSetChanged();

            catalog_layout.addView(view);
        }

        LinearLayout submit_layout = (LinearLayout) findViewById(R.id.submit_layout);
        submit_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // Serialized at click time, so the JSON reflects the selection as it is when the
                // user submits.
                String data = gson.toJson(selectedList);
                Intent intent = new Intent(MenuActivity.this, MenuOrderActivity.class);
                intent.putExtra("data", data);
                startActivityForResult(intent, REQUESTCODE);
            }
        });
    }

    private void initData() {
        // Expects "menuList" to have been stored in the shared params before this activity starts;
        // nothing here checks for null before initView calls list.size().
        list = (List<MenuInfo>) AppInterfaceContext.appParams.get("menuList");

        selectedList = BaseUIHelper.getMenuList(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request or result codes are ignored and the activity stays open.
        if (requestCode == REQUESTCODE && resultCode == RESULTCODE) {
            setResult(RESULTCODE);
            finish();
        }
    }

    /**
     * Refreshes the count and rebuilds the selected grid with a new adapter over the current
     * selectedList, then recomputes the grid height.
     */
    public void updateSelectedMenu() {
        total.setText("" + selectedList.size());
        selectedMenuAdapter = new SelectedMenuAdapter(this, selectedList);
        gridView.setAdapter(selectedMenuAdapter);
        BaseActivity.setListViewHeightBasedOnChildren(gridView);
        selectedMenuAdapter.notifyDataSetChanged();
    }
}
