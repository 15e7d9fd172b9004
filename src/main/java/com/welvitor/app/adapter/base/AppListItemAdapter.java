/*
 * Binds AppMenu items to rows showing the menu name and an icon. The icon is a placeholder, a
 * bundled drawable found by ResHelper, or a web image fetched through a SimpleWebImageCache. A web
 * fetch sends the cache an AppIconMessage created under this adapter's bus key. When the image
 * arrives, onCache, registered under that key in the constructor, moves to the UI thread, checks
 * that the ImageView still wants that URL, and shows a rounded copy. close() undoes the
 * registration.
 */
package com.welvitor.app.adapter.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.commonsware.cwac.bus.AbstractBus;
import com.commonsware.cwac.cache.SimpleWebImageCache;
import com.welvitor.android.util.StringUtils;
import com.welvitor.app.R;
import com.welvitor.app.bean.base.AppMenu;
import com.welvitor.app.common.ResHelper;
import com.welvitor.app.ui.base.icon.AppIconBus;
import com.welvitor.app.ui.base.icon.AppIconMessage;

import java.util.ArrayList;
import java.util.List;

public class AppListItemAdapter extends BaseAdapter {
	private static final String TAG = "AppListItemAdapter";
	
	/**
	 * Holds the last rounded bitmap made by onCache and is overwritten on each delivery.
	 */
	Bitmap bdRounded;
	private Activity mHost;
	private LayoutInflater mInflater;
	private List<AppMenu> mList = new ArrayList<AppMenu>();
	
	// 支持Web端AppIcon加载Cache
	private SimpleWebImageCache<AppIconBus, AppIconMessage> mCache = null;
	
	/**
	 * Receives finished icon loads from the cache's bus. The ImageView is only touched inside
	 * runOnUiThread, so delivery on another thread does not touch views.
	 */
	private AbstractBus.Receiver<AppIconMessage> onCache = new AbstractBus.Receiver<AppIconMessage>() {
		@Override
		public void onReceive(final AppIconMessage message) {
			final ImageView image = message.getImageView();
			mHost.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					boolean flag;
					// A null tag, which getView sets for rows that are not waiting on a web icon,
					// also fails this check.
					if(image.getTag()!=null && image.getTag().toString().equals(message.getUrl())) {
						flag = true;
					}
					else {
						flag = false;
					}
					if (flag) {
						BitmapDrawable bd = ((BitmapDrawable)mCache.get(message.getUrl()));
						// The rounding returns null only for a null bitmap, and the plain-drawable
						// branch covers that case.
						bdRounded = getRoundedCornerBitmap(bd.getBitmap());
						if(bdRounded!=null)
							image.setImageBitmap(bdRounded);
						else
							image.setImageDrawable(mCache.get(message.getUrl()));
					}
				}
			});
		}
	};

	public AppListItemAdapter(Activity host) {
		mHost = host;
		mInflater = (LayoutInflater)mHost.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public AppListItemAdapter(Activity host, List<AppMenu> list, SimpleWebImageCache<AppIconBus, AppIconMessage> cache) {
		mHost = host;
		mInflater = (LayoutInflater)mHost.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mList = list;
		mCache = cache;
		if (mCache != null) {
			// Registration happens only here, so an adapter built without a cache never receives
			// icon messages.
			mCache.getBus().register(getBusKey(), onCache);
		}
	}
	
	/**
	 * No cache is set here, so icons needing a web load are not fetched in getView.
	 */
	public AppListItemAdapter(Activity host, List<AppMenu> list) {
		this(host, list, null);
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
		MenuItemViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.app_list_item, null);
			viewHolder = new MenuItemViewHolder();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (MenuItemViewHolder)convertView.getTag();
		}

		final AppMenu bean = mList.get(position);

		// 不管是否为Web图片，先加载图标icon
		viewHolder.menuItemIcon = (ImageView)convertView.findViewById(R.id.app_list_item_icon);
		// The placeholder and null tag are set first so that a recycled row never keeps the
		// previous item's icon or its pending load.
		if(viewHolder.menuItemIcon!=null) {
			viewHolder.menuItemIcon.setTag(null);
			viewHolder.menuItemIcon.setImageResource(R.drawable.ic_placeholder);
		}

		viewHolder.menuItemName = (TextView)convertView.findViewById(R.id.app_list_item_name);
		viewHolder.menuItemName.setText(bean.getMenuName());
		// Only icon URIs containing "MOBILE" are shown; others keep the default icon.
		if(StringUtils.isNotBlank(bean.getMenuIconUri()) && bean.getMenuIconUri().contains("MOBILE")) {	
			if(viewHolder.menuItemIcon!=null) {
				int resId = ResHelper.getDrawableId(bean.getMenuIconUri());
				// A result of -1 means no bundled drawable matches the URI. The icon is then
				// fetched from the server, with the fixed server prefix put before the URI path.
				if(resId==-1) {
					// 后台携带没有域名信息，需要在此指定服务器地址
					String imageUri = "http://203.0.113.12:9001" + bean.getMenuIconUri();
					// The tag always holds the current URL, so onCache ignores loads meant for
					// earlier items.
					viewHolder.menuItemIcon.setTag(imageUri);
					if(mCache==null) {
						// Without a cache the row keeps the placeholder, though its tag still
						// records the URL.
						return convertView;
					}
					// 将Image及其URL封装成AppIconMessage广播得到的消息
					AppIconMessage msg = mCache.getBus().createMessage(getBusKey());
					msg.setImageView(viewHolder.menuItemIcon);
					msg.setUrl(imageUri);
					// 发通知，让后台网络线程从WEB上加载图片
					try {
						mCache.notify(msg.getUrl(), msg);
					}
					catch(Throwable t) {
						// A failed request is only logged, and the row keeps the placeholder.
						Log.e(TAG, "Exception trying to fetch image", t);
					}		
				}
				else {
					viewHolder.menuItemIcon.setImageDrawable(convertView.getContext().getResources().getDrawable(resId));
				}
			}
		}
		return convertView;
	}
	
	public class MenuItemViewHolder {
		// 快捷方式图标
		ImageView menuItemShortcut;
		// 菜单AppIcon图标
		ImageView menuItemIcon;
		// 菜单名称
		TextView menuItemName;
	}

	/**
	 * 将图片处理为圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) { 
		Bitmap output = null;
		// Draws an opaque rounded rectangle with a 4 px radius, then draws the bitmap with SRC_IN,
		// so only pixels inside the rectangle remain and the corners turn transparent. For
		// example, a 48x48 icon yields a new 48x48 ARGB_8888 bitmap. Only the paint color's alpha
		// affects the mask.
		if(bitmap!=null) {
			output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888); 
			Canvas canvas = new Canvas(output); 
			final int color = 0xff424242; 
			final Paint paint = new Paint(); 
			final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
			final RectF rectF = new RectF(rect); 
			final float roundPx = 4; // 图片边框圆角弧度
			// 按设置画圆角,先画rectF后画图片以保证画第一个bitmap时正确性
			paint.setAntiAlias(true); 
			canvas.drawARGB(0, 0, 0, 0); 
			paint.setColor(color); 
			canvas.drawRoundRect(rectF, roundPx, roundPx, paint); 
			// 把第二个bitmap画上去
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN)); 
			canvas.drawBitmap(bitmap, rect, rect, paint); 
		}
		else {
			output = bitmap;
		}
		return output; 
	}
	
	private String getBusKey() {
		// Object's default toString, not overridden here, gives each adapter instance its own key,
		// so adapters sharing one cache do not receive each other's icons.
		return this.toString();
	}
	
	public void close() {
		if (mCache != null) {
			// Removes the receiver registered in the constructor; until this runs, the bus can
			// still deliver to this adapter.
			mCache.getBus().unregister(onCache);
		}
	}
	
	/**
	 * The mutators are synchronized only against one another, and each one notifies attached views
	 * at once.
	 */
	public synchronized void addMenu(AppMenu item) {
		mList.add(item);
		this.notifyDataSetChanged();
	}

	public synchronized void addMenu(int location, AppMenu item) {
		mList.add(location, item);
		notifyDataSetChanged();
	}

	public synchronized void addMenu(List<AppMenu> items) {
		mList.addAll(items);
		notifyDataSetChanged();
	}

	public synchronized void removeMenu(int location) {
		mList.remove(location);
		notifyDataSetChanged();
	}

	/**
	 * With notify false the list is emptied, but attached views are not told until a later
	 * notifyDataSetChanged.
	 */
	public synchronized void clearAll(boolean notify) {
		mList.clear();
		if (notify) {
			notifyDataSetChanged();
		}
	}

	public List<AppMenu> getMenuList() {
		// Returns the live list, so changes made through it need a notifyDataSetChanged from the
		// caller.
		return mList;
	}
}
