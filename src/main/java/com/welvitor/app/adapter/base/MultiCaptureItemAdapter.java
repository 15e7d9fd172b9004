/*
 * Shows AppUploadPhoto thumbnails in multi_capture_item views, decoding each square thumbnail file
 * from disk whenever a row is bound, and offers synchronized add, remove and get on the caller's
 * list.
 */
package com.welvitor.app.adapter.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppUploadPhoto;

import java.util.List;

public class MultiCaptureItemAdapter extends BaseAdapter {
	private List<AppUploadPhoto> mList;
	private LayoutInflater mInflater;
	private Context mContext;
	
	private class UploadPhotoViewHolder {
		ImageView icon;
	}

	public MultiCaptureItemAdapter(Context context, List<AppUploadPhoto> list) {
		this.mList = list;
		mContext = context;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

	public View getView(int position, View convertView, ViewGroup parent) {
		UploadPhotoViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.multi_capture_item, null);
			viewHolder = new UploadPhotoViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (UploadPhotoViewHolder) convertView.getTag();
		}
		
		AppUploadPhoto bean = mList.get(position);
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 2 halves width and height, so a 400x400 thumbnail decodes to 200x200, a
		// quarter of the memory.
		opts.inSampleSize = 2;
		// Decoding runs on every getView call, on the calling thread, with no caching. If the file
		// cannot be decoded the result is null, and the image view is cleared.
		Bitmap iconBm = BitmapFactory.decodeFile(bean.getThumbnailSquarePath(), opts);
		
		viewHolder.icon = (ImageView) convertView.findViewById(R.id.multi_capture_thumbnail);
		// 显示方式
		viewHolder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 四周留边
		viewHolder.icon.setPadding(5, 5, 5, 5);
		viewHolder.icon.setImageBitmap(iconBm);

		return convertView;
	}

	/**
	 * Each mutator notifies attached views at once. Positions follow List rules: add accepts 0
	 * through size, and remove accepts 0 through size minus 1.
	 */
	public synchronized void add(int position, AppUploadPhoto item) {
		mList.add(position, item);
		notifyDataSetChanged();
	}

	public synchronized void add(AppUploadPhoto item) {
		mList.add(item);
		notifyDataSetChanged();
	}
	
	public synchronized void remove(int position) {
		mList.remove(position);
		notifyDataSetChanged();
	}
	
	public synchronized AppUploadPhoto get(int position) {
		return mList.get(position);
	}
	
	public List<AppUploadPhoto> getDataList() {
		return mList;
	}

}
