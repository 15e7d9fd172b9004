/*
 * Shows a dialog with a grid of operations, each of which can open an activity by class, launch a
 * component by package and activity name, or run its own click listener. initDialog runs the steps
 * in order: it builds the layout and adapter, turns the extras map into one Intent, hands the list
 * and that Intent to the adapter, and then shows the dialog. Every class-based and package-based
 * cell fills in that same shared Intent when clicked. The Context is cast to Activity in several
 * places, so it must be an Activity.
 */
package com.welvitor.app.widget.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.common.ResHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 可添加操作(跳转activity/按包名启动/自定义点击)的对话框
 */
public class OptDialog extends Dialog {
	/**
	 * Created in initView, so setData can only be reached through initDialog, which calls initView
	 * first.
	 */
	private GridViewAdapter adapter;
	/**
	 * Cast to Activity for the display height and for startActivityForResult, so passing a
	 * non-Activity Context throws ClassCastException.
	 */
	private Context context;

	/**
	 * Only reachable through the public constructor, which fixes the theme to BaseDialog.
	 */
	private OptDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public OptDialog(Context context) {
		this(context, R.style.BaseDialog);
	}

	/**
	 * Sets the window to full width and content height, with its vertical offset set to the
	 * display height.
	 */
	private void initView() {
		this.setContentView(R.layout.dialog_opt);
		Window window = this.getWindow();
		if (window != null){
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setWindowAnimations(R.style.main_menu_anim_style);
			WindowManager.LayoutParams wl=window.getAttributes();
			wl.x = 0;
			wl.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();
			// getAttributes hands back the window's params object, and this call applies the
			// edited x and y to the window.
			this.onWindowAttributesChanged(wl);
		}

		this.setCanceledOnTouchOutside(true);
		GridView optGridView = (GridView) this.findViewById(R.id.opt_grid_view);
		adapter = new GridViewAdapter();
		optGridView.setAdapter(adapter);
	}

	/**
	 * Order matters: initView must come first because it creates the adapter that setData needs.
	 * Calling this again re-inflates the layout and replaces the adapter.
	 */
	public void initDialog(List<OptDialogInfo> list,
			Map<String, String> extra) {
		this.initView();
		Intent intent = getIntent(extra);
		adapter.setData(list, intent);
		this.show();
	}

	/**
	 * Copies only the known keys into a Bundle and ignores any others. Some keys are stored under
	 * two spellings. Because the lowercase checks come later, they win: {OrderCode:"A",
	 * orderCode:"B"} gives OrderCode=A and orderCode=B. AlertState and OrderClass are added as
	 * direct extras only when project equals "ums".
	 */
	private Intent getIntent(Map<String, String> extra) {
		Bundle data = new Bundle();
		Intent intent = new Intent();
		if (extra.containsKey("OrderCode")) {
			data.putString("OrderCode", extra.get("OrderCode"));
			data.putString("orderCode", extra.get("OrderCode"));
		}
		if (extra.containsKey("orderCode")) {
			data.putString("orderCode", extra.get("orderCode"));
		}
		if (extra.containsKey("WorkOrderID")) {
			data.putString("WorkOrderID", extra.get("WorkOrderID"));
			data.putString("workOrderId", extra.get("WorkOrderID"));
		}
		if (extra.containsKey("project")) {
			data.putString("project", extra.get("project"));
			if (extra.get("project").equals("ums")) {
				if (extra.containsKey("AlertState")) {
					intent.putExtra("AlertState",
							extra.get("AlertState"));
				}
				if (extra.containsKey("OrderClass")) {
					intent.putExtra("OrderClass",
							extra.get("OrderClass"));
				}
			}
		}
		if (extra.containsKey("markMessage")) {
			data.putString("markMessage", extra.get("markMessage"));
		}
		if (extra.containsKey("OrderID")) {
			data.putString("OrderID", extra.get("OrderID"));
			data.putString("orderId", extra.get("OrderID"));
		}
		if (extra.containsKey("orderId")) {
			data.putString("orderId", extra.get("orderId"));
		}
		if (extra.containsKey("ContactPhone")) {
			data.putString("ContactPhone", extra.get("ContactPhone"));
		}
		if (extra.containsKey("WorkOrderCode")) {
			data.putString("WorkOrderCode", extra.get("WorkOrderCode"));
		}
		if (extra.containsKey("ProfType")) {
			data.putString("ProfType", extra.get("ProfType"));
		}
		if (extra.containsKey("orderTitle")) {
			data.putString("orderTitle", extra.get("orderTitle"));
		}
		if(extra.containsKey("phoneNumber")){
			data.putString("phoneNumber", extra.get("phoneNumber"));
		}
		if(extra.containsKey("orderCodeBig")){
			data.putString("orderCodeBig", extra.get("orderCodeBig"));
		}
		// Merges the bundle into the extras already on the intent, so the "ums" extras stay
		// alongside it.
		intent.putExtras(data);
		return intent;
	}

	private class GridViewAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 until setData runs.
		 */
		private List<OptDialogInfo> list = new ArrayList<OptDialogInfo>();
		/**
		 * One Intent shared by every cell's listener and changed in place on each click (class,
		 * category, component, action), so whatever one click sets stays on it.
		 */
		Intent intent = new Intent();

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position serves as the id.
			return arg0;
		}

		@SuppressLint({ "ResourceAsColor", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Caches the three child views in the row tag, so recycled rows skip findViewById.
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.dialog_opt_textview, null);
				holder.tv = (TextView) convertView
						.findViewById(R.id.opt_item_name);
				holder.img = (ImageView) convertView
						.findViewById(R.id.opt_item_icon);
				holder.button_txt = (TextView) convertView
						.findViewById(R.id.button_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The title goes into button_txt; tv is only ever disabled below.
			holder.button_txt.setText(list.get(position).getTitle());
			// The icon is looked up by name, and a result of -1 means no such drawable, so the
			// image is left untouched.
			if (list.get(position).getIconUri() != null) {
				int resId = ResHelper.getDrawableId(list.get(position)
						.getIconUri());
				if (resId != -1) {
					Bitmap icon = getResIcon(context.getResources(), resId);
					holder.img.setImageBitmap(icon);
				}
			}
			final OptDialogInfo info = list.get(position);
			// A disabled View does not fire its click listener, so the listener set below has no
			// effect on greyed-out cells.
			if (!info.isUse()) {
				holder.tv.setEnabled(false);
				holder.img.setEnabled(false);
				convertView.setEnabled(false);
				convertView.setBackgroundColor(ContextCompat.getColor(context,
						R.color.gray));
			}
			// Action types 0, 1 and 2 choose the click behaviour; any other value attaches no
			// listener.
			if (info.getActionType() == 0) {
				// 通过activity类名跳转
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View position) {
						// Sets an explicit target class on the shared intent, starts it with
						// request code 0, then closes the dialog.
						intent.setClass(context, info.getActivity());
						((Activity) context).startActivityForResult(intent, 0);
						cancel();
					}
				});
			} else if (info.getActionType() == 1) {
				// 通过包名跳转
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Builds a launcher-style explicit intent from the package and activity
						// names. A failure such as a missing activity is only printed, and the
						// dialog still closes after it.
						try {
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							ComponentName comp = new ComponentName(info.getPackName(), info.getActivityName());
							intent.setComponent(comp);
							intent.setAction(Intent.ACTION_MAIN);
							((Activity) context).startActivityForResult(intent, 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						cancel();
					}
				});
			} else if (info.getActionType() == 2) {
				// 使用自定义的点击事件
				convertView.setOnClickListener(info.getOnClickListener());
			}
			return convertView;
		}

		/**
		 * Keeps the caller's list reference and intent as given, then asks the grid to redraw.
		 */
		void setData(List<OptDialogInfo> list, Intent intent) {
			this.list = list;
			this.intent = intent;
			notifyDataSetChanged();
		}

		final class ViewHolder {
			TextView tv;
			TextView button_txt;
			public ImageView img;
		}

		/**
		 * Returns a Bitmap only for a BitmapDrawable and null otherwise. Passing null to
		 * setImageBitmap clears the image.
		 */
		private Bitmap getResIcon(Resources res, int resId) {
			Bitmap bitmap = null;
			Drawable icon = res.getDrawable(resId);
			if (icon instanceof BitmapDrawable) {
				BitmapDrawable bd = (BitmapDrawable) icon;
				bitmap = bd.getBitmap();
			}
			return bitmap;
		}
	}
}
