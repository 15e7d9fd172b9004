/*
 * Shows a list of OptionInfo names in a dialog and marks one position with a highlight color and a
 * check image. initDialogs stores the list, rebuilds the content view and adapter, and shows the
 * dialog; the three-argument form also sets the marked position first. setCode, setOption and
 * setIndex move the mark afterwards, and they need initDialogs to have run because the adapter is
 * created there. Item clicks go straight to the caller's listener, which has to dismiss the dialog
 * itself.
 */
package com.welvitor.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.OptionInfo;

import java.util.ArrayList;
import java.util.List;

public class SpinnerDialog extends Dialog {
	/**
	 * Index of the highlighted row, read by the adapter in each getView.
	 */
	private int currPosition;
	private Context context;
	private TextView textView;
	private List<OptionInfo> lists;
	private ListViewAdapter adapter;
	
	/**
	 * Private: callers use the one-argument constructor with the BaseDialog style.
	 */
	private SpinnerDialog(Context context, int theme) {
		super(context, theme);
		this.currPosition = 0;
		this.context = context;
	}
	
	public SpinnerDialog(Context context) {
		this(context, R.style.BaseDialog);
	}
	
	public void initDialogs(List<OptionInfo> lists, AdapterView.OnItemClickListener onItemClickListener, int position){
		this.lists = lists;
		initView(onItemClickListener);
		setPosition(position);
		show();
	}

	/**
	 * Keeps whatever position was set last instead of resetting it.
	 */
	public void initDialogs(List<OptionInfo> lists, AdapterView.OnItemClickListener onItemClickListener){
		this.lists = lists;
		initView(onItemClickListener);
		show();
	}
	
	public void setIndex(int index){
		setPosition(index);
	}
	
	public int setOption(OptionInfo optionInfo){
		return setCode(optionInfo.getCode());
	}

	/**
	 * Marks the first option whose code equals the given code. It returns 0 both when that option
	 * is first and when nothing matches; with no match the mark stays where it was. An option with
	 * a null code throws.
	 */
	public int setCode(String code){
		int index = 0;
		for(int i=0; i<lists.size(); i++) {
			if(lists.get(i).getCode().equals(code)) {
				setPosition(i);
				index = i;
				break;
			}
		}
		return index;
	}

	/**
	 * Runs on every initDialogs, so the layout, adapter and item listener are rebuilt each time
	 * the dialog is reused.
	 */
	private void initView(AdapterView.OnItemClickListener onItemClickListener) {
		setContentView(R.layout.dialog_option);
		Window window = this.getWindow();
		if(window != null) {
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.main_menu_anim_style);
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.x = 0;
			// Casts context to Activity, so the dialog must be created with an Activity context; y
			// is set to the display height in pixels.
			wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			onWindowAttributesChanged(wl);
		}
		this.setCanceledOnTouchOutside(true);
		ListView optListView = (ListView)findViewById(R.id.opt_listView);
		adapter = new ListViewAdapter(lists);
		optListView.setAdapter(adapter);
		optListView.setOnItemClickListener(onItemClickListener);
	}
	
	/**
	 * Redraws the list so the new position gets the highlight; adapter is null until the first
	 * initDialogs.
	 */
	public void setPosition(int position){
		this.currPosition = position;
		adapter.notifyDataSetChanged();
	}
	
	private class ListViewAdapter extends BaseAdapter{
		private List<OptionInfo> list = new ArrayList<>();
		public ListViewAdapter(List<OptionInfo> list) {
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyView mv;
            if (convertView == null) {
                mv = new MyView();
                convertView = LayoutInflater.from(context)
						.inflate(R.layout.option_item, null);
                mv.layout = (RelativeLayout) convertView
						.findViewById(R.id.option_item_layout);
                mv.tv = (TextView) convertView
						.findViewById(R.id.option_item_tv);
                mv.img = (ImageView) convertView
						.findViewById(R.id.option_item_img);
                convertView.setTag(mv);
            } else {
                mv = (MyView) convertView.getTag();
            }
			// getItemId returns the position itself, so this compares the row index with
			// currPosition.
			if(getItemId(position) == currPosition){
				mv.tv.setTextColor(context.getResources().getColor(R.color.light_blue));
				mv.img.setVisibility(View.VISIBLE);
			}else{
				mv.tv.setTextColor(context.getResources().getColor(R.color.color_333333));
				mv.img.setVisibility(View.GONE);
			}
			mv.tv.setText(((OptionInfo)getItem(position)).getName());
			return convertView;
		}
		class MyView {
			RelativeLayout layout;
			TextView tv;
			ImageView img;
		}
	}
}
