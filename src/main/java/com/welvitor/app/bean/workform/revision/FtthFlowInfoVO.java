/*
 * Serializable holder for an untyped list of flow entries, stored by reference through the
 * constructor or setter and returned unchanged.
 */
package com.welvitor.app.bean.workform.revision;

import java.io.Serializable;
import java.util.List;

public class FtthFlowInfoVO implements Serializable{
	private List flowList;
	private static final long serialVersionUID = 1L;
	public FtthFlowInfoVO(){}
	public FtthFlowInfoVO(List list){
		this.flowList = list;
	}
	public List getFlowList() {
		return flowList;
	}
	public void setFlowList(List flowList) {
		this.flowList = flowList;
	}
	
	

}
