/*
 * Element names for an ONU stock query result: a total count, an ONU info element, per-attribute
 * ONU codes, and stock rows keyed by upper-case underscore names. The class holds no instance
 * data.
 */
package com.welvitor.app.bean.workform.revision.bz;

import com.welvitor.app.bean.Entity;

/**
 * 查询ONU库存接口
 *
 */
public class QueryONUBean extends Entity {

	private static final long serialVersionUID = 1L;
	
	/**库存总数*/
	public static final String TOTAL_COUNT_NODE="totalCount";
	
	/**
	 * Unlike the constants around it, this one has no comment. Its value "onuInfo" is camel case
	 * like TOTAL_COUNT_NODE, not upper case like the ONU codes.
	 */
	public static final String ONU_MAC_INFO="onuInfo";
	
	/** 终端设备厂商 */
	public static final String ONU_ZDSL="ONUZDSL";
	/** 终端状态 */
	public static final String ONU_ZT="ONUZT";
	/** 发放类型 */
	public static final String ONU_YWLX="ONUYWLX";
	/** 机卡串途 */
	public static final String ONU_SYL="ONUSYL";
	/** 无线带宽 */
	public static final String ONU_KW="ONUKW";
	/** 电信类 */
	public static final String ONU_DBL="ONUDBL";
	/** 有线带宽 */
	public static final String ONU_SL="ONUSL";
	/** 融合类*/
	public static final String ONU_RKL="ONURKL";
	/** 商富类 */
	public static final String ONU_SLF="ONUSLF";
	/**库存设备型号描述*/
	public static final String ONU_STOCK_ZDSL = "MODEL_DESC";
	
	/**库存设备数量*/
	public static final String ONU_STOCK_ZDXH = "RES_COUNT";
	
	/**库存设备存储位置*/
	public static final String ONU_STOCK_KCWZ = "STOCK_ID_NEW";
	
	/**企V仓库标识*/
	public static final String ONU_QCKC = "ONUQCKC";

}
