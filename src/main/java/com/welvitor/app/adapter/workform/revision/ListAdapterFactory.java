/*
 * Builds SimpleAdapter instances from three shapes of map-based data. Each overload first flattens
 * its input into a list with one map per row, then hands that list and a key array to
 * SimpleAdapter, which binds the value under the n-th key to the n-th view id in listItemElem.
 */
package com.welvitor.app.adapter.workform.revision;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ListAdapterFactory {


	/**
	 * Each inner list becomes one row; the j-th single-entry map puts its value under key 2j and
	 * its display name from keyName under key 2j+1. For example a group [{a=1}, {b=2}] with
	 * keyName {a=A, b=B} gives {key0=1, key1=A, key2=2, key3=B}.
	 */
	public ListAdapter create(Activity act,int listItem,int[] listItemElem,List< List<HashMap<String,String>>> list,HashMap keyName){
		String key=null;
		String value=null;
		
		List<String> keyList =new ArrayList<String>();
		
    	List<HashMap<String,Object>> data = new ArrayList<HashMap<String,Object>>();
    	
    	int listSize=list.size();
    	// outer iteration
    	for(int i=0;i<listSize;i++){
    	
    		// Groups of sizes 1 and 3 leave keyList as key0 to key5 once the loop ends.
    		int rowSize=list.get(i).size();
    		
    		// keys are extended to cover the largest group seen so far
    		while(keyList.size()<rowSize*2){keyList.add("key"+keyList.size());}
    		
        	List<HashMap<String,String>> iList = list.get(i);
        	HashMap<String,Object> datan = new HashMap<String,Object>();
        	
        	// inner iteration (separate rows)
        	for(int j=0;j<rowSize;j++){
        		HashMap<String,String> jList = iList.get(j);
        		
        		// (should only be one object per HashMap)
        		Iterator it = jList.keySet().iterator();  
        	     // When a map holds several entries only the last one returned by the iterator is
        	     // used, and an empty map leaves key and value from the previous map.
        	     while (it.hasNext()) 
        	     {  
        	    	    key =(String)it.next();
	        			value = jList.get(key);
        	    }  

        	    // put object for the inner loop
        	    datan.put(keyList.get(2*j), value);
				datan.put(keyList.get(2*j+1), keyName.get(key));

        	 }//end of inner iteration
        	
    	    // A row is skipped only when its group was empty.
    	    if(!datan.isEmpty()){ data.add(datan);}
        	
    	}//end of outer iteration
    	 
    	ListAdapter adt = new SimpleAdapter(act,data,listItem,keyList.toArray(new String[0]),listItemElem);
    	return adt;
	}
    
	/**
	 * One row per clueKey entry pairs clueName[i] under key with the clueValue lookup under value;
	 * clueName must be at least as long as clueKey, and an absent lookup gives a null value.
	 */
	public ListAdapter create(Activity act,int listItem,int[] listItemElem,String[] clueKey,String[] clueName,HashMap clueValue){
    	
    	List<HashMap<String,Object>> data = 
    			new ArrayList<HashMap<String,Object>>();
    	
    	int clueKeySize =clueKey.length;

    	// outer iteration
    	for(int i=0;i<clueKeySize;i++){
    	
        	HashMap<String,Object> datan = new HashMap<String,Object> ();
			datan.put("key",clueName[i]);
			datan.put("value",clueValue.get(clueKey[i]));
			data.add(datan);
    	}//end of outer iteration
    	 
    	ListAdapter adt = new SimpleAdapter(act,data,listItem,new String[] {"key","value"},listItemElem);
    	
    	return adt;
	}
	
	/**
	 * Copies, for each map in lm, only the entries named in keyList, storing null for names the
	 * map lacks.
	 */
	public ListAdapter create(Activity act,int listItem,int[] listItemElem,List<String> keyList,List<HashMap<String,String>> lm){
    	
    	List<HashMap<String,String>> data = 
    			new ArrayList<HashMap<String,String>>();
    	HashMap<String,String> datan = null;
    	int countLm = lm.size();
    	int countKey = keyList.size();
    	String tmp;
    	for(int i=0;i<countLm;i++){
        	
        	datan = new HashMap<String,String> ();
        	
			for(int k=0;k<countKey;k++){//assemble key-value group
				
				tmp=keyList.get(k);
				datan.put(tmp,lm.get(i).get(tmp));
			}

    	    // Because absent keys are still stored as null, a row is dropped only when keyList
    	    // itself is empty.
    	    if(!datan.isEmpty()){data.add(datan);}
    	}
    	 
    	ListAdapter adt = new SimpleAdapter(act,data,listItem,keyList.toArray(new String[0]),listItemElem);
    	
    	return adt;
	}
}
