/*
 * Loads a tree from the treeview_elements text resource and lets the user pick a final-level
 * entry, returning it to the caller. The parsed TreeElement objects go to the TreeView. When the
 * user clicks an element with no children, the listener puts its id and title under
 * RecoverReasonId and RecoverReasonName, sets RESULT_OK and finishes. Clicking an element with
 * children only raises an alert showing its title.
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

public class TreeViewActivity extends BaseActivity {

	private TreeView treeView;
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tree_view_layout);
		Log.i("TreeViewActivity", "-- onCreate ---");
		treeView = (TreeView)findViewById(R.id.tree_view);
		
		List<String> treeElementsString = ResManager.loadTextRes("treeview_elements", this);
		List<TreeElement> treeElements = TreeElementParser.getTreeElements(treeElementsString);	
		Log.i("TreeViewActivity", "-- treeElements.size ---" +treeElements.size());
		TreeView.LastLevelItemClickListener itemClickCallBack = new TreeView.LastLevelItemClickListener(){
			
			@Override
			public void onLastLevelItemClick(int position, TreeViewAdapter adapter) {
				//list的position 与数组的索引位置是一致的
				TreeElement element = (TreeElement)adapter.getItem(position);
				// isLeaf holds isHasChild(), so the result branch below runs only when the element
				// reports no child, and the alert runs otherwise.
				boolean isLeaf = element.isHasChild(); //如果没有子节点，就是末级节点
				//执行根据ID的操作
				if (!isLeaf){
					// 当前节点已经是叶子节点了
					Log.i("TreeViewActivity", " 您已经到了叶子节点了");
					Bundle bundle = new Bundle();   
					bundle.putString("RecoverReasonId", element.getId());
					bundle.putString("RecoverReasonName", element.getTitle());
					Intent intent = new Intent();   
					intent.putExtras(bundle);   
					setResult(Activity.RESULT_OK, intent);   
					finish();
					
				}else{
					//并不是末级节点,弹出提示,让其继续选择末级节点
					Log.i("TreeViewActivity", " 点击了非叶子节点了");
					new DialogFactory().createAlertDialog(TreeViewActivity.this,"提示", element.getTitle(), "确定").show();
				}
			}
		};
		treeView.initData(this, treeElements);
		treeView.setLastLevelItemClickCallBack(itemClickCallBack);
		
		Log.i("TreeViewActivity", "-- onCreate over---");
	}
	
	
}
