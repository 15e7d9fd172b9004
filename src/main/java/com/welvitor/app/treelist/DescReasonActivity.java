/*
 * Shows a tree of fault-cause entries read from the text resource named
 * desc_reason_treeview_elements and returns the chosen entry's title to the calling activity.
 * onCreate parses the resource lines into TreeElement objects, hands them to the TreeView and then
 * registers a click listener. Picking an element with no children sets RESULT_OK with its title
 * under DescReasonName and finishes. Picking one with children only shows an alert holding its
 * title.
 */
package com.welvitor.app.treelist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welvitor.app.R;
import com.welvitor.app.ui.BaseActivity;
import com.welvitor.app.ui.workform.revision.eoms.deal.DialogFactory;

import java.util.List;

/**
 * 故障产生原因树形选择界面
 */
public class DescReasonActivity extends BaseActivity {

	private TreeView treeView;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tree_view_layout);
		Log.i("DescReasonActivity", "-- onCreate ---");
		treeView = (TreeView)findViewById(R.id.tree_view);
		
		List<String> treeElementsString = ResManager.loadTextRes("desc_reason_treeview_elements", this);
		List<TreeElement> treeElements = TreeElementParser.getTreeElements(treeElementsString);	
		Log.i("DescReasonActivity", "-- treeElements.size ---" +treeElements.size());
		TreeView.LastLevelItemClickListener itemClickCallBack = new TreeView.LastLevelItemClickListener(){
			
			@Override
			public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {
				//list的position 与数组的索引位置是一致的
				TreeElement element = (TreeElement)adapter.getItem(position);
				// The value of isHasChild() is stored as isLeaf, so the result path below runs
				// when the element reports no child, and the alert runs when it has children.
				boolean isLeaf = element.isHasChild(); //如果没有子节点，就是末级节点
				if (!isLeaf){
					// 当前节点已经是叶子节点了
					Log.i("DescReasonActivity", " 您已经到了叶子节点了");
					Bundle bundle = new Bundle();   
					bundle.putString("DescReasonName", element.getTitle());
					Intent intent = new Intent();   
					intent.putExtras(bundle);   
					setResult(Activity.RESULT_OK, intent);   
					finish();
					
				}else{
					//并不是末级节点,弹出提示,让其继续选择末级节点
					Log.i("DescReasonActivity", " 点击了非叶子节点了");
					new DialogFactory().createAlertDialog(DescReasonActivity.this,"提示", element.getTitle(), "确定").show();
				}
			}
		};
		treeView.initData(this, treeElements);
		treeView.setLastLevelItemClickCallBack(itemClickCallBack);
		
		Log.i("DescReasonActivity", "-- onCreate over---");
	}
	
	
}
