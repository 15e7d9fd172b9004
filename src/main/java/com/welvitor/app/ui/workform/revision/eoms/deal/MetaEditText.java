/*
 * An EditText that also carries its own map of arbitrary key/value pairs, stored with put and read
 * with get.
 */
package com.welvitor.app.ui.workform.revision.eoms.deal;

import android.content.Context;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

public class MetaEditText<K,V> extends EditText{
	private Map<K,V> _dataMap = new HashMap<K,V>();
	public MetaEditText(Context context) {
		super(context);
	}
	public void put(K key, V value){
		_dataMap.put(key, value);
	}
	/**
	 * Returns null for a key that was never put.
	 */
	public V get(K key){
		return  _dataMap.get(key);
	}
}
