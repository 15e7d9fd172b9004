/*
 * Activity that shows the strings from the "PropertyStrArr" extra as a single-choice radio list,
 * with the row from the "position" extra checked at start. The inner adapter keeps the checked row
 * and writes each tap into newSelectedPos. OK returns that index under "position" with RESULT_OK,
 * but only if the user picked a row different from the starting one; otherwise it shows an alert
 * and stays open. Cancel ends with RESULT_CANCELED and no data.
 */
package com.welvitor.app.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomListDialog extends BaseActivity {

	private static String TAG = CustomListDialog.class.getName();
	private DialogListItemAdapter adapter;
	private ListView listView;

	private Map<String, String> propertyMap;
	Resources res;
	// 当前选项位置
	private int curSelectedPos = 0;
	// 新选择的选项
	private int newSelectedPos = -1;
	/**
	 * Labels from the caller; the label at index i becomes row i.
	 */
	String[] strArr;
	Dialog myDialog;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_base_list);
		Bundle b = getIntent().getExtras();

		strArr = b.getStringArray("PropertyStrArr");
		// With no "position" extra the first row starts checked.
		curSelectedPos = getIntent().getIntExtra("position", 0);
		String mTitleName = getIntent().getStringExtra("mTitleName");
		showSupportActionBar(mTitleName, false, false, true);
		res = getResources();
		// initControl must run before loadList, because it builds the adapter through initAdapter
		// and loadList calls it; the other order would dereference a null adapter.
		initControl();
		loadList();
	}

	private void initControl() {
		// Built once and reused each time OK is pressed without a change.
		myDialog = new DialogFactory().createAlertDialog(CustomListDialog.this,
				"提示", "当前选择没有发生变更!", "确定");
		listView = (ListView) findViewById(R.id.tree_ListView01);
		Button okBtn = (Button) findViewById(R.id.positiveButton);
		Button cancelBtn = (Button) findViewById(R.id.negativeButton);
		// 初始化适配器
		initAdapter();
		// 确认按钮点击事件
		okBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// -1 means no row was tapped, and equal positions mean the starting row was tapped
				// again; e.g. opened with position 2, tapping row 2 shows the alert, while tapping
				// row 4 returns 4.
				if (newSelectedPos == -1 || curSelectedPos == newSelectedPos) {
					myDialog.show();
					return;
				}
				Intent inte = new Intent();
				inte.putExtra("position", newSelectedPos);
				setResult(Activity.RESULT_OK, inte);
				finish();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});
	}

	private void loadList() {
		if (strArr != null && strArr.length > 0) {
			// 获取列表框键值
			int len = strArr.length;
			// Each row is a one-entry map keyed by its own index, so {"A","B"} becomes
			// [{0:"A"},{1:"B"}]; getView reads the label with item.get(position), which only works
			// while key and index match.
			List<Map<Integer, String>> list = new ArrayList<Map<Integer, String>>(
					len);

			for (int i = 0; i < len; i++) {
				Map<Integer, String> map = new HashMap<Integer, String>();
				map.put(i, strArr[i]);
				list.add(map);
			}
			// addFromFooter clears the adapter's list before adding, so this replaces the rows
			// rather than appending them.
			adapter.addFromFooter(list);
			// 设置当前选择的位置
			adapter.setSelectedPosition(curSelectedPos);

			// 重新加载数据
			adapter.notifyDataSetInvalidated();
		}
	}

	private void initAdapter() {
		List<Map<Integer, String>> tmpList = new ArrayList<Map<Integer, String>>();
		// The adapter keeps this same list object, which addFromFooter later empties and refills.
		adapter = new DialogListItemAdapter(this, mAppContext, tmpList);
		this.listView.setAdapter(adapter);

	}

	public class DialogListItemAdapter extends BaseAdapter {

		/**
		 * -1 leaves every radio button unchecked until a position is set.
		 */
		private int selectedPosition = -1;
		private Context mContext;
		private List<Map<Integer, String>> mList;
		private LayoutInflater mInflater;

		public DialogListItemAdapter(Context context, AppContext appContext,
				List<Map<Integer, String>> list) {
			mContext = context;
			// A null list leaves mList null and getCount would then throw, so callers pass a list,
			// as initAdapter does.
			if (list != null)
				mList = list;
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getCount() {
			return mList.size();
		}

		public Object getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Map<Integer, String> item = mList.get(position);
			ViewHolder viewHolder;
			// A passed-in row is reused only when its id equals the list view's id; otherwise a
			// new row is inflated and its holder and listeners built.
			if (convertView != null
					&& convertView.getId() == R.id.tree_ListView01) {
				viewHolder = (ViewHolder) convertView.getTag();
			} else {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.dialog_list, null);
				viewHolder.icon = (RadioButton) convertView
						.findViewById(R.id.is_choose);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.is_text);

				// Both listeners capture the position of the call that inflated the row; each one
				// checks that row, records it as the new choice and redraws the list.
				viewHolder.title.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						setSelectedPosition(position);
						newSelectedPos = position;
						adapter.notifyDataSetChanged();
					}
				});

				viewHolder.icon.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Log.e(TAG, "Click:" + position);
						setSelectedPosition(position);
						newSelectedPos = position;
						adapter.notifyDataSetChanged();
					}
				});

			}
			viewHolder.title.setText(item.get(position));

			// Only the single row equal to selectedPosition is checked, so at most one radio
			// button is on.
			if (selectedPosition == position) {
				viewHolder.icon.setChecked(true);
			} else {
				viewHolder.icon.setChecked(false);
			}
			// The holder is stored on every bind so the reuse branch above can read it back with
			// getTag.
			convertView.setTag(viewHolder);
			return convertView;

		}

		class ViewHolder {

			RadioButton icon;
			TextView title;
		}

		public List<Map<Integer, String>> getList() {
			return mList;
		}

		public void setList(List<Map<Integer, String>> list) {
			this.mList = list;
		}

		/**
		 * Clears first, then adds, then notifies, so the view never sees old and new rows mixed.
		 */
		public synchronized void addFromFooter(
				List<Map<Integer, String>> tmpList) {

			this.mList.clear();
			this.mList.addAll(tmpList);
			this.notifyDataSetChanged();

		}
	}
}
