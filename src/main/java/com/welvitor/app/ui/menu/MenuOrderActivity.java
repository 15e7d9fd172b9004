package com.welvitor.app.ui.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.MenuInfo;
import com.welvitor.app.common.BaseUIHelper;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页菜单排序：把MenuActivity选中的菜单(extra "data"，MenuInfo列表的JSON)逐个上移/下移调整顺序，
 * 确定后按此顺序保存为首页菜单，并以MenuActivity.RESULTCODE返回
 */
public class MenuOrderActivity extends BaseActivity {

	private ListView orderListView;
	private MenuOrderAdapter orderAdapter;
	private List<MenuInfo> menuList = new ArrayList<MenuInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_order);
		initData();
		initView();
	}

	private void initData() {
		String data = getIntent().getStringExtra("data");
		if (data != null) {
			List<MenuInfo> selected = new Gson().fromJson(data, new TypeToken<List<MenuInfo>>() {
			}.getType());
			if (selected != null) {
				menuList.addAll(selected);
			}
		}
	}

	private void initView() {
		setTitle(R.string.menu_order_title);

		orderListView = (ListView) findViewById(R.id.menu_order_list);
		orderAdapter = new MenuOrderAdapter(this);
		orderListView.setAdapter(orderAdapter);

		Button submitBtn = (Button) findViewById(R.id.menu_order_submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 按当前顺序重新编号并保存
				for (int i = 0; i < menuList.size(); i++) {
					menuList.get(i).setIndex(i + 1);
				}
				BaseUIHelper.setMenuList(MenuOrderActivity.this, menuList);
				setResult(MenuActivity.RESULTCODE);
				finish();
			}
		});
	}

	/**
	 * 交换相邻的两个菜单
	 */
	private void move(int from, int to) {
		if (from < 0 || to < 0 || from >= menuList.size() || to >= menuList.size()) {
			return;
		}
		MenuInfo item = menuList.remove(from);
		menuList.add(to, item);
		orderAdapter.notifyDataSetChanged();
	}

	private class MenuOrderAdapter extends BaseAdapter {
		private Context mContext;

		MenuOrderAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			return menuList.size();
		}

		@Override
		public Object getItem(int position) {
			return menuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_menu_order_item, null);
			}
			MenuInfo menuInfo = menuList.get(position);

			ImageView img = (ImageView) convertView.findViewById(R.id.menu_order_item_img);
			Drawable drawable = ImageUtils.getDrawable(mContext, menuInfo.getIconUri());
			if (drawable == null) {
				drawable = ImageUtils.getDrawable(mContext, "workorder_manage");
			}
			img.setImageDrawable(drawable);

			TextView title = (TextView) convertView.findViewById(R.id.menu_order_item_title);
			title.setText(menuInfo.getName());

			Button upBtn = (Button) convertView.findViewById(R.id.menu_order_item_up_btn);
			upBtn.setEnabled(position > 0);
			upBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					move(position, position - 1);
				}
			});

			Button downBtn = (Button) convertView.findViewById(R.id.menu_order_item_down_btn);
			downBtn.setEnabled(position < menuList.size() - 1);
			downBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					move(position, position + 1);
				}
			});
			return convertView;
		}
	}
}
