/*
 * Builds static lookup tables for network fault classification: kind names, reason codes and
 * sub-reason codes, each mapped to labels or to lists of child codes. init() calls initKind() to
 * fill kindMap, then fills reasonMap, the kind-to-reason lists in reasonKindRela, and
 * subReasonMap. initSubReason() is a separate public method and is the only code that fills
 * subReasonRela, so callers need both init() and initSubReason() before every table is populated.
 * The tables form a chain: kind name, then the reason codes in reasonKindRela, then the sub-reason
 * codes in subReasonRela, each code turned into text through reasonMap or subReasonMap.
 */
package com.welvitor.app.bean.base;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 故障原因和故障子原因的对应关系
 * 
 *
 */
public class NetFaultReason {

	// 故障原因，故障子原因列表对应关系
	public static Map<String,List<String>> reasonKindRela = new HashMap<String,List<String>>();
	/**
	 * Keyed by a reason code from reasonMap; the value lists that reason's sub-reason codes, which
	 * subReasonMap turns into labels. Only initSubReason() writes here, so until it runs every
	 * get() on this map returns null, even after init() has finished.
	 */
	public static Map<String,List<String>> subReasonRela = new HashMap<String,List<String>>();
	/**
	 * Maps a kind name to its six-digit code string. Its keys are the same nine names used as
	 * reasonKindRela keys, plus "其他", which has no reason list; reasonKindRela.get("其他") therefore
	 * returns null.
	 */
	public static Map<String,String> kindMap = new HashMap<String,String>();
	/**
	 * Maps each reason code to its label. Labels repeat across kinds: "硬件故障" is the label for
	 * 2221, 2231, 2243, 2253, 2267, 2275 and 2294. A label alone cannot identify a reason, so look
	 * reasons up by code and take the kind context from reasonKindRela.
	 */
	public static Map<String,String> reasonMap = new HashMap<String,String>();
	/**
	 * Maps each sub-reason code to its label. Labels repeat here as well: "查中自复" appears under
	 * 2332, 2349, 2378, 2390 and 2426, and "BSC RNC故障" appears under seven codes. Which reason a
	 * sub-reason belongs to is recorded only in subReasonRela, never in this map.
	 */
	public static Map<String,String> subReasonMap = new HashMap<String,String>();

	
	/**
	 * Fills kindMap, reasonMap, reasonKindRela and subReasonMap in place, in that order;
	 * subReasonRela is left as it is. The maps are plain HashMaps, so readers should use them only
	 * after this method returns. A second call puts the same keys again with equal labels, but it
	 * gives reasonKindRela new LinkedList objects, so list references taken earlier keep pointing
	 * at the old lists.
	 */
	public static void init(){
		// Fills kindMap first, so a caller that checks kindMap can find every kind name before any
		// reason list is stored. Nothing below reads kindMap, so the order only affects what a
		// concurrent reader could see partway through.
		NetFaultReason.initKind();
		
		// Reason codes run without gaps from 2221 to 2312 and fall into per-kind blocks: 传输
		// 2221–2229, 数据 2230–2242, 交换 2243–2252, 业务平台 2253–2265, 网管系统 2266–2274, 无线 2275–2287, 接入网
		// 2288–2299, 大客户专线 2300–2305, 动力环境 2306–2312. For example, 2233 "配置故障" lies in the 数据
		// block, and sjdList below lists it.
		NetFaultReason.reasonMap.put("2221", "硬件故障");
		NetFaultReason.reasonMap.put("2222", "用户故障");
		NetFaultReason.reasonMap.put("2223", "自然灾害");
		NetFaultReason.reasonMap.put("2224", "动环故障");
		NetFaultReason.reasonMap.put("2225", "工程割接");
		NetFaultReason.reasonMap.put("2226", "人为误操作");
		NetFaultReason.reasonMap.put("2227", "集团及外省故障");
		NetFaultReason.reasonMap.put("2228", "不明原因");
		NetFaultReason.reasonMap.put("2229", "软件故障");
		NetFaultReason.reasonMap.put("2230", "承载网故障");
		NetFaultReason.reasonMap.put("2231", "硬件故障");
		NetFaultReason.reasonMap.put("2232", "用户故障");
		NetFaultReason.reasonMap.put("2233", "配置故障");
		NetFaultReason.reasonMap.put("2234", "软件故障");
		NetFaultReason.reasonMap.put("2235", "工程割接");
		NetFaultReason.reasonMap.put("2236", "自然灾害");
		NetFaultReason.reasonMap.put("2237", "其它");
		NetFaultReason.reasonMap.put("2238", "动环故障");
		NetFaultReason.reasonMap.put("2239", "集团及外省故障");
		NetFaultReason.reasonMap.put("2240", "它网原因");
		NetFaultReason.reasonMap.put("2241", "不明原因");
		NetFaultReason.reasonMap.put("2242", "人为误操作");
		NetFaultReason.reasonMap.put("2243", "硬件故障");
		NetFaultReason.reasonMap.put("2244", "软件故障");
		NetFaultReason.reasonMap.put("2245", "配置错误");
		NetFaultReason.reasonMap.put("2246", "承载网故障");
		NetFaultReason.reasonMap.put("2247", "线路故障");
		NetFaultReason.reasonMap.put("2248", "集团及外省故障");
		NetFaultReason.reasonMap.put("2249", "它网原因");
		NetFaultReason.reasonMap.put("2250", "用户故障");
		NetFaultReason.reasonMap.put("2251", "人为误操作");
		NetFaultReason.reasonMap.put("2252", "其它原因");
		NetFaultReason.reasonMap.put("2253", "硬件故障");
		NetFaultReason.reasonMap.put("2254", "软件故障");
		NetFaultReason.reasonMap.put("2255", "配置错误");
		NetFaultReason.reasonMap.put("2256", "用户故障");
		NetFaultReason.reasonMap.put("2257", "动环故障");
		NetFaultReason.reasonMap.put("2258", "集团及外省故障");
		NetFaultReason.reasonMap.put("2259", "它网原因");
		NetFaultReason.reasonMap.put("2260", "其它");
		NetFaultReason.reasonMap.put("2261", "线路故障");
		NetFaultReason.reasonMap.put("2262", "工程割接");
		NetFaultReason.reasonMap.put("2263", "自然灾害");
		NetFaultReason.reasonMap.put("2264", "不明原因");
		NetFaultReason.reasonMap.put("2265", "人为误操作");
		NetFaultReason.reasonMap.put("2266", "软件故障");
		NetFaultReason.reasonMap.put("2267", "硬件故障");
		NetFaultReason.reasonMap.put("2268", "配置错误");
		NetFaultReason.reasonMap.put("2269", "线路故障");
		NetFaultReason.reasonMap.put("2270", "工程割接");
		NetFaultReason.reasonMap.put("2271", "动环故障");
		NetFaultReason.reasonMap.put("2272", "不明原因");
		NetFaultReason.reasonMap.put("2273", "人为误操作");
		NetFaultReason.reasonMap.put("2274", "其它");
		NetFaultReason.reasonMap.put("2275", "硬件故障");
		NetFaultReason.reasonMap.put("2276", "配置错误");
		NetFaultReason.reasonMap.put("2277", "承载网故障");
		NetFaultReason.reasonMap.put("2278", "软件故障");
		NetFaultReason.reasonMap.put("2279", "数据网故障");
		NetFaultReason.reasonMap.put("2280", "对端故障");
		NetFaultReason.reasonMap.put("2281", "人为误操作");
		NetFaultReason.reasonMap.put("2282", "其它");
		NetFaultReason.reasonMap.put("2283", "工程割接");
		NetFaultReason.reasonMap.put("2284", "动环故障");
		NetFaultReason.reasonMap.put("2285", "不明原因");
		NetFaultReason.reasonMap.put("2286", "它网原因");
		NetFaultReason.reasonMap.put("2287", "线路故障");
		NetFaultReason.reasonMap.put("2288", "配置错误");
		// The 接入网 block has two hardware reasons: 2289 "硬件障碍" and 2294 "硬件故障". initSubReason gives
		// each its own sub-reason list, so they must stay separate codes.
		NetFaultReason.reasonMap.put("2289", "硬件障碍");
		NetFaultReason.reasonMap.put("2290", "软件障碍");
		NetFaultReason.reasonMap.put("2291", "动环故障");
		NetFaultReason.reasonMap.put("2292", "线路故障");
		NetFaultReason.reasonMap.put("2293", "其他");
		NetFaultReason.reasonMap.put("2294", "硬件故障");
		NetFaultReason.reasonMap.put("2295", "工程割接");
		NetFaultReason.reasonMap.put("2296", "自然灾害");
		NetFaultReason.reasonMap.put("2297", "不明原因");
		NetFaultReason.reasonMap.put("2298", "用户故障");
		NetFaultReason.reasonMap.put("2299", "人为误操作");
		// Codes 2300–2305 make up the 大客户专线 block; most of these labels carry a "-大客户" suffix that
		// separates them from same-named reasons in other kinds.
		NetFaultReason.reasonMap.put("2300", "线路-大客户");
		NetFaultReason.reasonMap.put("2301", "配置-大客户");
		NetFaultReason.reasonMap.put("2302", "设备-大客户");
		NetFaultReason.reasonMap.put("2303", "用户端原因");
		NetFaultReason.reasonMap.put("2304", "不明原因-大客户");
		NetFaultReason.reasonMap.put("2305", "用户已经删除-大客户");
		// The 动力环境 block, 2306–2312, holds the highest reason codes, although its kind code in
		// kindMap comes before 网管系统, 接入网 and 大客户专线.
		NetFaultReason.reasonMap.put("2306", "市电故障");
		NetFaultReason.reasonMap.put("2307", "设备故障");
		NetFaultReason.reasonMap.put("2308", "传输故障");
		NetFaultReason.reasonMap.put("2309", "软件故障");
		NetFaultReason.reasonMap.put("2310", "其他");
		NetFaultReason.reasonMap.put("2311", "工程障碍");
		NetFaultReason.reasonMap.put("2312", "人为误操作");
		
		//数据
		List<String> sjdList = new LinkedList<String>();
		// Each kind list is filled in ascending code order, and LinkedList keeps insertion order,
		// so iterating reasonKindRela.get(kind) yields codes from low to high. The 数据 list holds
		// 13 codes, 2230–2242.
		sjdList.add("2230");
		sjdList.add("2231");
		sjdList.add("2232");
		sjdList.add("2233");
		sjdList.add("2234");
		sjdList.add("2235");
		sjdList.add("2236");
		sjdList.add("2237");
		sjdList.add("2238");
		sjdList.add("2239");
		sjdList.add("2240");
		sjdList.add("2241");
		sjdList.add("2242");
		
		//传输故障
		List<String> csdList = new LinkedList<String>();
		// The 传输 list holds the lowest block, 9 codes from 2221 to 2229; 2221 "硬件故障" is the first
		// reason a caller sees for this kind.
		csdList.add("2221");
		csdList.add("2222");
		csdList.add("2223");
		csdList.add("2224");
		csdList.add("2225");
		csdList.add("2226");
		csdList.add("2227");
		csdList.add("2228");
		csdList.add("2229");
		
		//交换
		List<String> jhdList = new LinkedList<String>();
		// The 交换 list holds 10 codes, 2243–2252, the block right after 数据.
		jhdList.add("2243");
		jhdList.add("2244");
		jhdList.add("2245");
		jhdList.add("2246");
		jhdList.add("2247");
		jhdList.add("2248");
		jhdList.add("2249");
		jhdList.add("2250");
		jhdList.add("2251");
		jhdList.add("2252");
		
		//业务平台故障
		List<String> ywptdList = new LinkedList<String>();
		// The 业务平台 list holds 13 codes, 2253–2265.
		ywptdList.add("2253");
		ywptdList.add("2254");
		ywptdList.add("2255");
		ywptdList.add("2256");
		ywptdList.add("2257");
		ywptdList.add("2258");
		ywptdList.add("2259");
		ywptdList.add("2260");
		ywptdList.add("2261");
		ywptdList.add("2262");
		ywptdList.add("2263");
		ywptdList.add("2264");
		ywptdList.add("2265");
		
		//无线故障
		List<String> wxdList = new LinkedList<String>();
		// The 无线 list holds 13 codes, 2275–2287. The lists are not built in code order: 网管系统
		// (2266–2274) is built further down, but that does not matter because each list goes into
		// the map under its own key.
		wxdList.add("2275");
		wxdList.add("2276");
		wxdList.add("2277");
		wxdList.add("2278");
		wxdList.add("2279");
		wxdList.add("2280");
		wxdList.add("2281");
		wxdList.add("2282");
		wxdList.add("2283");
		wxdList.add("2284");
		wxdList.add("2285");
		wxdList.add("2286");
		wxdList.add("2287");
		
		//动力环境故障
		List<String> dlhjdList = new LinkedList<String>();
		// The 动力环境 list holds 7 codes, 2306–2312, the last block of reasonMap.
		dlhjdList.add("2306");
		dlhjdList.add("2307");
		dlhjdList.add("2308");
		dlhjdList.add("2309");
		dlhjdList.add("2310");
		dlhjdList.add("2311");
		dlhjdList.add("2312");
		
		//网管系统故障
		List<String> wgxtdList = new LinkedList<String>();
		// The 网管系统 list holds 9 codes, 2266–2274, the gap between 业务平台 and 无线.
		wgxtdList.add("2266");
		wgxtdList.add("2267");
		wgxtdList.add("2268");
		wgxtdList.add("2269");
		wgxtdList.add("2270");
		wgxtdList.add("2271");
		wgxtdList.add("2272");
		wgxtdList.add("2273");
		wgxtdList.add("2274");
		
		//接入网
		List<String> jrwdList = new LinkedList<String>();
		// The 接入网 list holds 12 codes, 2288–2299, including both hardware reasons 2289 and 2294.
		jrwdList.add("2288");
		jrwdList.add("2289");
		jrwdList.add("2290");
		jrwdList.add("2291");
		jrwdList.add("2292");
		jrwdList.add("2293");
		jrwdList.add("2294");
		jrwdList.add("2295");
		jrwdList.add("2296");
		jrwdList.add("2297");
		jrwdList.add("2298");
		jrwdList.add("2299");
		
		//大客户专线
		List<String> dkhzdList = new LinkedList<String>();
		// The 大客户专线 list holds 6 codes, 2300–2305, the smallest kind list.
		dkhzdList.add("2300");
		dkhzdList.add("2301");
		dkhzdList.add("2302");
		dkhzdList.add("2303");
		dkhzdList.add("2304");
		dkhzdList.add("2305");
		
		
		// The nine lists hold 9+13+10+13+9+13+12+6+7 = 92 codes, which covers 2221 to 2312 with
		// each code once, the same key set as reasonMap. A new reason needs an entry in reasonMap
		// and in exactly one list here. Otherwise it is either never offered for any kind, or its
		// label lookup returns null. Keys must match kindMap's names exactly, character for
		// character, for a kind code to pair with its reasons.
		NetFaultReason.reasonKindRela.put("数据", sjdList);
		NetFaultReason.reasonKindRela.put("传输", csdList);
		NetFaultReason.reasonKindRela.put("交换", jhdList);
		NetFaultReason.reasonKindRela.put("业务平台", ywptdList);
		NetFaultReason.reasonKindRela.put("无线", wxdList);
		NetFaultReason.reasonKindRela.put("动力环境", dlhjdList);
		NetFaultReason.reasonKindRela.put("网管系统", wgxtdList);
		NetFaultReason.reasonKindRela.put("接入网", jrwdList);
		NetFaultReason.reasonKindRela.put("大客户专线", dkhzdList);
		
		// The puts follow no code order; HashMap lookup does not depend on it. Sub-reason codes
		// per kind are 传输 2313–2333, 数据 2334–2351, 交换 2352–2363, 业务平台 2364–2380, 网管系统 2381–2393,
		// 无线 2394–2415, 接入网 2416–2429, 大客户专线 2430–2447 and 动力环境 2448–2468; subReasonRela in
		// initSubReason ties each code to one reason.
		NetFaultReason.subReasonMap.put("2332","查中自复");
		NetFaultReason.subReasonMap.put("2321","其它动环故障");
		NetFaultReason.subReasonMap.put("2320","电源设备故障");
		NetFaultReason.subReasonMap.put("2319","停市电");
		NetFaultReason.subReasonMap.put("2324","电路调整");
		NetFaultReason.subReasonMap.put("2325","优化整治");
		NetFaultReason.subReasonMap.put("2322","软件升级");
		NetFaultReason.subReasonMap.put("2323","设备扩容");
		NetFaultReason.subReasonMap.put("2326","其它割接");
		NetFaultReason.subReasonMap.put("2331","集团及外省故障");
		NetFaultReason.subReasonMap.put("2330","厂家人员配置误操作");
		NetFaultReason.subReasonMap.put("2327","电信人员硬件误操作");
		NetFaultReason.subReasonMap.put("2328","厂家人员硬件误操作");
		NetFaultReason.subReasonMap.put("2329","电信人员配置误操作");
		NetFaultReason.subReasonMap.put("2333","设备软件故障");
		NetFaultReason.subReasonMap.put("2315","接入设备故障");
		NetFaultReason.subReasonMap.put("2313","局内设备故障");
		NetFaultReason.subReasonMap.put("2317","其它硬件故障");
		NetFaultReason.subReasonMap.put("2316","局内尾纤故障");
		NetFaultReason.subReasonMap.put("2314","用户故障");
		NetFaultReason.subReasonMap.put("2318","自然灾害");
		NetFaultReason.subReasonMap.put("2445","不明原因（自复）");
		NetFaultReason.subReasonMap.put("2446","查无警告");
		NetFaultReason.subReasonMap.put("2436","配置故障");
		NetFaultReason.subReasonMap.put("2435","数据未作");
		NetFaultReason.subReasonMap.put("2439","设备接触不良");
		NetFaultReason.subReasonMap.put("2438","用户端接入设备");
		NetFaultReason.subReasonMap.put("2437","局内设备");
		NetFaultReason.subReasonMap.put("2440","升级");
		NetFaultReason.subReasonMap.put("2443","割接");
		NetFaultReason.subReasonMap.put("2442","扩容");
		NetFaultReason.subReasonMap.put("2441","维护");
		NetFaultReason.subReasonMap.put("2432","线路接触不良");
		NetFaultReason.subReasonMap.put("2430","断纤");
		NetFaultReason.subReasonMap.put("2431","割接");
		NetFaultReason.subReasonMap.put("2433","线路误码或衰耗大");
		NetFaultReason.subReasonMap.put("2434","其他");
		NetFaultReason.subReasonMap.put("2444","用户端原因");
		NetFaultReason.subReasonMap.put("2447","用户已经删除");
		NetFaultReason.subReasonMap.put("2460","通讯连接故障");
		NetFaultReason.subReasonMap.put("2466","工程障碍");
		NetFaultReason.subReasonMap.put("2468","历史告警");
		NetFaultReason.subReasonMap.put("2465","其他");
		NetFaultReason.subReasonMap.put("2467","维护原因");
		NetFaultReason.subReasonMap.put("2461","服务器软件故障");
		NetFaultReason.subReasonMap.put("2462","软件配置错误");
		NetFaultReason.subReasonMap.put("2454","连接松动");
		NetFaultReason.subReasonMap.put("2455","放电时间过长");
		NetFaultReason.subReasonMap.put("2464","门禁系统故障");
		NetFaultReason.subReasonMap.put("2452","监控模块故障");
		NetFaultReason.subReasonMap.put("2453","单体电池落后");
		NetFaultReason.subReasonMap.put("2459","电脑软硬件故障");
		NetFaultReason.subReasonMap.put("2463","采样测点故障");
		NetFaultReason.subReasonMap.put("2458","漏氟");
		NetFaultReason.subReasonMap.put("2456","压缩机");
		NetFaultReason.subReasonMap.put("2457","室外机故障");
		NetFaultReason.subReasonMap.put("2451","整流模块故障");
		NetFaultReason.subReasonMap.put("2448","交流停电");
		NetFaultReason.subReasonMap.put("2449","变压器故障");
		NetFaultReason.subReasonMap.put("2450","大功率负载启停断电");	
		NetFaultReason.subReasonMap.put("2356","数据网络故障");
		NetFaultReason.subReasonMap.put("2355","传输网络故障");
		NetFaultReason.subReasonMap.put("2358","集团及外省故障");
		NetFaultReason.subReasonMap.put("2354","数据错误");
		NetFaultReason.subReasonMap.put("2363","其它原因");
		NetFaultReason.subReasonMap.put("2361","电信人员误操作");
		NetFaultReason.subReasonMap.put("2362","厂家人员误操作");
		NetFaultReason.subReasonMap.put("2353","设备软件BUG");
		NetFaultReason.subReasonMap.put("2359","互联互通");
		NetFaultReason.subReasonMap.put("2357","升级扩容割接");
		NetFaultReason.subReasonMap.put("2352","设备硬件故障");
		NetFaultReason.subReasonMap.put("2360","用户侧原因");
		NetFaultReason.subReasonMap.put("2426","查中自复");
		NetFaultReason.subReasonMap.put("2419","停电");
		NetFaultReason.subReasonMap.put("2424","升级扩容维护割接");
		NetFaultReason.subReasonMap.put("2416","局数据错误");
		NetFaultReason.subReasonMap.put("2421","其他");
		NetFaultReason.subReasonMap.put("2428","电信人员误操作");
		NetFaultReason.subReasonMap.put("2429","厂家人员误操作");
		NetFaultReason.subReasonMap.put("2418","设备软件障碍");
		NetFaultReason.subReasonMap.put("2420","光缆障碍");
		NetFaultReason.subReasonMap.put("2422","尾纤障碍");
		NetFaultReason.subReasonMap.put("2423","电缆障碍");
		NetFaultReason.subReasonMap.put("2417","设备硬件障碍");
		NetFaultReason.subReasonMap.put("2427","用户原因");
		NetFaultReason.subReasonMap.put("2425","自然灾害");
		NetFaultReason.subReasonMap.put("2349","查中自复");
		NetFaultReason.subReasonMap.put("2334","传输网络故障");
		NetFaultReason.subReasonMap.put("2342","停电");
		NetFaultReason.subReasonMap.put("2339","升级扩容维护割接");
		NetFaultReason.subReasonMap.put("2347","集团及外省故障");
		NetFaultReason.subReasonMap.put("2337","局数据错误");
		NetFaultReason.subReasonMap.put("2341","其他");
		NetFaultReason.subReasonMap.put("2350","电信人员误操作");
		NetFaultReason.subReasonMap.put("2351","厂家人员误操作");
		NetFaultReason.subReasonMap.put("2338","设备软件故障");
		NetFaultReason.subReasonMap.put("2348","互联互通");
		NetFaultReason.subReasonMap.put("2335","设备硬件故障");
		NetFaultReason.subReasonMap.put("2344","尾纤障碍");
		NetFaultReason.subReasonMap.put("2343","电缆障碍");
		NetFaultReason.subReasonMap.put("2346","用户原因");
		NetFaultReason.subReasonMap.put("2336","用户数据错误");
		NetFaultReason.subReasonMap.put("2340","自然灾害");
		NetFaultReason.subReasonMap.put("2345","雷击");
		NetFaultReason.subReasonMap.put("2390","查中自复");
		NetFaultReason.subReasonMap.put("2389","停电");
		NetFaultReason.subReasonMap.put("2388","升级扩容维护割接");
		NetFaultReason.subReasonMap.put("2386","配置数据错误");
		NetFaultReason.subReasonMap.put("2393","其他");
		NetFaultReason.subReasonMap.put("2391","电信人员误操作");
		NetFaultReason.subReasonMap.put("2392","厂家人员误操作");
		NetFaultReason.subReasonMap.put("2381","进程吊死");
		NetFaultReason.subReasonMap.put("2385","设备软件障碍");
		NetFaultReason.subReasonMap.put("2387","线缆故障");
		NetFaultReason.subReasonMap.put("2382","SCSI模块/线故障");
		NetFaultReason.subReasonMap.put("2383","停电");
		NetFaultReason.subReasonMap.put("2384","硬盘故障");
		NetFaultReason.subReasonMap.put("2409", "自动恢复");
		// Several 无线 sub-reason labels differ only by a suffix or not at all, for example "BSC
		// RNC故障" and "BSC RNC故障-传输网络故障", so display code and label together when they must be told
		// apart.
		NetFaultReason.subReasonMap.put("2396", "BSC RNC故障-传输网络故障");
		NetFaultReason.subReasonMap.put("2397", "BSC RNC故障-数据网络故障");
		NetFaultReason.subReasonMap.put("2408", "停电");
		NetFaultReason.subReasonMap.put("2414", "BTS 供电故障");
		NetFaultReason.subReasonMap.put("2400", "BSC RNC故障");
		NetFaultReason.subReasonMap.put("2407", "工程割接影响");
		NetFaultReason.subReasonMap.put("2395", "BSC RNC故障");
		NetFaultReason.subReasonMap.put("2411", "空调故障");
		NetFaultReason.subReasonMap.put("2406", "外界干扰");
		NetFaultReason.subReasonMap.put("2402", "BSC RNC故障");
		NetFaultReason.subReasonMap.put("2401", "BSC RNC故障");
		NetFaultReason.subReasonMap.put("2398", "BSC RNC故障");
		NetFaultReason.subReasonMap.put("2399", "BSC RNC故障");
		NetFaultReason.subReasonMap.put("2410", "联通施工造成");
		NetFaultReason.subReasonMap.put("2415", "BTS 线路故障");
		NetFaultReason.subReasonMap.put("2413", "BTS 传输故障");
		NetFaultReason.subReasonMap.put("2405", "天馈线故障");
		NetFaultReason.subReasonMap.put("2404", "天溃接头故障");
		NetFaultReason.subReasonMap.put("2403", "其他配套故障");
		NetFaultReason.subReasonMap.put("2412", "BTS 板件故障");
		NetFaultReason.subReasonMap.put("2394", "BSC RNC故障");
		NetFaultReason.subReasonMap.put("2378", "查中自复");
		NetFaultReason.subReasonMap.put("2369", "停电");
		NetFaultReason.subReasonMap.put("2376", "升级扩容维护割接");
		NetFaultReason.subReasonMap.put("2370", "集团及外省故障");
		NetFaultReason.subReasonMap.put("2366","局数据错误");
		NetFaultReason.subReasonMap.put("2373", "其他");
		NetFaultReason.subReasonMap.put("2380","厂家人员误操作");
		NetFaultReason.subReasonMap.put("2379", "电信人员误操作");
		NetFaultReason.subReasonMap.put("2365","设备软件障碍");
		NetFaultReason.subReasonMap.put("2372", "SP/CP原因");
		NetFaultReason.subReasonMap.put("2371", "互联互通");
		NetFaultReason.subReasonMap.put("2375", "尾纤障碍");
		NetFaultReason.subReasonMap.put("2374", "光缆障碍");
		NetFaultReason.subReasonMap.put("2364", "设备硬件障碍");
		NetFaultReason.subReasonMap.put("2368", "用户原因");
		NetFaultReason.subReasonMap.put("2367", "用户数据错误");
		NetFaultReason.subReasonMap.put("2377", "雷击");
	}

	
	/**
	 * Puts ten fixed kind-name-to-code pairs. Calling it again, directly or through init(),
	 * re-puts the same pairs and leaves kindMap unchanged.
	 */
	public static void initKind(){
		NetFaultReason.kindMap.put("数据", "600001");
		NetFaultReason.kindMap.put("传输", "600002");
		NetFaultReason.kindMap.put("交换", "600003");
		NetFaultReason.kindMap.put("业务平台", "600004");
		NetFaultReason.kindMap.put("无线", "600005");
		NetFaultReason.kindMap.put("动力环境", "600006");
		NetFaultReason.kindMap.put("网管系统", "600007");
		NetFaultReason.kindMap.put("接入网", "600008");
		NetFaultReason.kindMap.put("大客户专线", "600009");
		// "其他" is the only kind with no list in reasonKindRela and no reason block, so code that
		// walks kindMap must handle the null list for it.
		NetFaultReason.kindMap.put("其他", "600099");
	}
	
	/**
	 * Builds one list of sub-reason codes for each reason code and stores it in subReasonRela
	 * under that reason code. This method neither reads nor calls init(), so it can run before or
	 * after it, but turning its codes into text needs the subReasonMap that init() fills. Worked
	 * path: kind "传输" gives reasons 2221–2229; reason 2224 has label "动环故障";
	 * subReasonRela.get("2224") returns [2321, 2320, 2319], which subReasonMap resolves to
	 * "其它动环故障", "电源设备故障" and "停市电".
	 */
	public static void initSubReason(){
		// Each local list is named after a kind plus a reason label. Only the code string in the
		// matching put decides where a list is stored, so renaming a variable changes nothing.
		// Every call creates new lists, so a repeated call replaces each value in subReasonRela
		// with a fresh object.
		List<String> 传输不明原因 = new LinkedList<String>();
		List<String> 传输动环故障 = new LinkedList<String>();
		List<String> 传输工程割接 = new LinkedList<String>();
		List<String> 传输集团及外省故障 = new LinkedList<String>();
		List<String> 传输人为误操作 = new LinkedList<String>();
		List<String> 传输软件故障 = new LinkedList<String>();
		List<String> 传输硬件故障 = new LinkedList<String>();
		List<String> 传输用户故障 = new LinkedList<String>();
		List<String> 传输自然灾害 = new LinkedList<String>();
		List<String> 大客户专线不明原因大客户 = new LinkedList<String>();
		List<String> 大客户专线配置大客户 = new LinkedList<String>();
		List<String> 大客户专线设备大客户 = new LinkedList<String>();
		List<String> 大客户专线线路大客户 = new LinkedList<String>();
		List<String> 大客户专线用户端原因 = new LinkedList<String>();
		List<String> 大客户专线用户已经删除大客户 = new LinkedList<String>();
		List<String> 动力环境传输故障 = new LinkedList<String>();
		List<String> 动力环境工程障碍 = new LinkedList<String>();
		List<String> 动力环境其他 = new LinkedList<String>();
		List<String> 动力环境人为误操作 = new LinkedList<String>();
		List<String> 动力环境软件故障 = new LinkedList<String>();
		List<String> 动力环境设备故障 = new LinkedList<String>();
		List<String> 动力环境市电故障 = new LinkedList<String>();
		List<String> 交换承载网故障 = new LinkedList<String>();
		List<String> 交换集团及外省故障 = new LinkedList<String>();
		List<String> 交换配置错误 = new LinkedList<String>();
		List<String> 交换其它原因 = new LinkedList<String>();
		List<String> 交换人为误操作 = new LinkedList<String>();
		List<String> 交换软件故障 = new LinkedList<String>();
		List<String> 交换它网原因 = new LinkedList<String>();
		List<String> 交换线路故障 = new LinkedList<String>();
		List<String> 交换硬件故障 = new LinkedList<String>();
		List<String> 交换用户故障 = new LinkedList<String>();
		List<String> 接入网不明原因 = new LinkedList<String>();
		List<String> 接入网动环故障 = new LinkedList<String>();
		List<String> 接入网工程割接 = new LinkedList<String>();
		List<String> 接入网配置错误 = new LinkedList<String>();
		List<String> 接入网其他 = new LinkedList<String>();
		List<String> 接入网人为误操作 = new LinkedList<String>();
		List<String> 接入网软件障碍 = new LinkedList<String>();
		List<String> 接入网线路故障 = new LinkedList<String>();
		List<String> 接入网硬件故障 = new LinkedList<String>();
		List<String> 接入网硬件障碍 = new LinkedList<String>();
		List<String> 接入网用户故障 = new LinkedList<String>();
		List<String> 接入网自然灾害 = new LinkedList<String>();
		List<String> 数据不明原因 = new LinkedList<String>();
		List<String> 数据承载网故障 = new LinkedList<String>();
		List<String> 数据动环故障 = new LinkedList<String>();
		List<String> 数据工程割接 = new LinkedList<String>();
		List<String> 数据集团及外省故障 = new LinkedList<String>();
		List<String> 数据配置故障 = new LinkedList<String>();
		List<String> 数据其它 = new LinkedList<String>();
		List<String> 数据人为误操作 = new LinkedList<String>();
		List<String> 数据软件故障 = new LinkedList<String>();
		List<String> 数据它网原因 = new LinkedList<String>();
		List<String> 数据硬件故障 = new LinkedList<String>();
		List<String> 数据用户故障 = new LinkedList<String>();
		List<String> 数据自然灾害 = new LinkedList<String>();
		List<String> 网管系统不明原因 = new LinkedList<String>();
		List<String> 网管系统动环故障 = new LinkedList<String>();
		List<String> 网管系统工程割接 = new LinkedList<String>();
		List<String> 网管系统配置错误 = new LinkedList<String>();
		List<String> 网管系统其它 = new LinkedList<String>();
		List<String> 网管系统人为误操作 = new LinkedList<String>();
		List<String> 网管系统软件故障 = new LinkedList<String>();
		List<String> 网管系统线路故障 = new LinkedList<String>();
		List<String> 网管系统硬件故障 = new LinkedList<String>();
		List<String> 无线不明原因 = new LinkedList<String>();
		List<String> 无线承载网故障 = new LinkedList<String>();
		List<String> 无线动环故障 = new LinkedList<String>();
		List<String> 无线对端故障 = new LinkedList<String>();
		List<String> 无线工程割接 = new LinkedList<String>();
		List<String> 无线配置错误 = new LinkedList<String>();
		List<String> 无线其它 = new LinkedList<String>();
		List<String> 无线人为误操作 = new LinkedList<String>();
		List<String> 无线软件故障 = new LinkedList<String>();
		List<String> 无线数据网故障 = new LinkedList<String>();
		List<String> 无线它网原因 = new LinkedList<String>();
		List<String> 无线线路故障 = new LinkedList<String>();
		List<String> 无线硬件故障 = new LinkedList<String>();
		List<String> 业务平台不明原因 = new LinkedList<String>();
		List<String> 业务平台动环故障 = new LinkedList<String>();
		List<String> 业务平台工程割接 = new LinkedList<String>();
		List<String> 业务平台集团及外省故障 = new LinkedList<String>();
		List<String> 业务平台配置错误 = new LinkedList<String>();
		List<String> 业务平台其它 = new LinkedList<String>();
		List<String> 业务平台人为误操作 = new LinkedList<String>();
		List<String> 业务平台软件故障 = new LinkedList<String>();
		List<String> 业务平台它网原因 = new LinkedList<String>();
		List<String> 业务平台线路故障 = new LinkedList<String>();
		List<String> 业务平台硬件故障 = new LinkedList<String>();
		List<String> 业务平台用户故障 = new LinkedList<String>();
		List<String> 业务平台自然灾害 = new LinkedList<String>();
		传输不明原因.add("2332");
		// The map stores the list object itself, so the adds made above are what
		// subReasonRela.get("2228") returns, here the single code 2332.
		NetFaultReason.subReasonRela.put("2228", 传输不明原因);


		// Sub-reason lists keep their add order, which is not sorted: iteration returns 2321,
		// 2320, 2319 in that sequence, and any display built from the list follows it.
		传输动环故障.add("2321");
		传输动环故障.add("2320");
		传输动环故障.add("2319");
		NetFaultReason.subReasonRela.put("2224", 传输动环故障);


		传输工程割接.add("2324");
		传输工程割接.add("2325");
		传输工程割接.add("2322");
		传输工程割接.add("2323");
		传输工程割接.add("2326");
		NetFaultReason.subReasonRela.put("2225", 传输工程割接);


		传输集团及外省故障.add("2331");
		NetFaultReason.subReasonRela.put("2227", 传输集团及外省故障);


		传输人为误操作.add("2330");
		传输人为误操作.add("2327");
		传输人为误操作.add("2328");
		传输人为误操作.add("2329");
		NetFaultReason.subReasonRela.put("2226", 传输人为误操作);


		传输软件故障.add("2333");
		NetFaultReason.subReasonRela.put("2229", 传输软件故障);


		// Reason 2221 ("硬件故障" under 传输) gets four sub-reasons, stored as 2315, 2313, 2317, 2316.
		传输硬件故障.add("2315");
		传输硬件故障.add("2313");
		传输硬件故障.add("2317");
		传输硬件故障.add("2316");
		NetFaultReason.subReasonRela.put("2221", 传输硬件故障);


		传输用户故障.add("2314");
		NetFaultReason.subReasonRela.put("2222", 传输用户故障);


		传输自然灾害.add("2318");
		NetFaultReason.subReasonRela.put("2223", 传输自然灾害);


		// The 大客户专线 reasons 2300–2305 draw on sub-reason codes 2430–2447; 2304 gets the two codes
		// 2445 and 2446.
		大客户专线不明原因大客户.add("2445");
		大客户专线不明原因大客户.add("2446");
		NetFaultReason.subReasonRela.put("2304", 大客户专线不明原因大客户);


		大客户专线配置大客户.add("2436");
		大客户专线配置大客户.add("2435");
		NetFaultReason.subReasonRela.put("2301", 大客户专线配置大客户);


		大客户专线设备大客户.add("2439");
		大客户专线设备大客户.add("2438");
		大客户专线设备大客户.add("2437");
		大客户专线设备大客户.add("2440");
		大客户专线设备大客户.add("2443");
		大客户专线设备大客户.add("2442");
		大客户专线设备大客户.add("2441");
		NetFaultReason.subReasonRela.put("2302", 大客户专线设备大客户);


		大客户专线线路大客户.add("2432");
		大客户专线线路大客户.add("2430");
		大客户专线线路大客户.add("2431");
		大客户专线线路大客户.add("2433");
		大客户专线线路大客户.add("2434");
		NetFaultReason.subReasonRela.put("2300", 大客户专线线路大客户);


		大客户专线用户端原因.add("2444");
		NetFaultReason.subReasonRela.put("2303", 大客户专线用户端原因);


		大客户专线用户已经删除大客户.add("2447");
		NetFaultReason.subReasonRela.put("2305", 大客户专线用户已经删除大客户);


		动力环境传输故障.add("2460");
		NetFaultReason.subReasonRela.put("2308", 动力环境传输故障);


		动力环境工程障碍.add("2466");
		NetFaultReason.subReasonRela.put("2311", 动力环境工程障碍);


		动力环境其他.add("2468");
		动力环境其他.add("2465");
		NetFaultReason.subReasonRela.put("2310", 动力环境其他);


		动力环境人为误操作.add("2467");
		NetFaultReason.subReasonRela.put("2312", 动力环境人为误操作);


		动力环境软件故障.add("2461");
		动力环境软件故障.add("2462");
		NetFaultReason.subReasonRela.put("2309", 动力环境软件故障);


		// Reason 2307 ("设备故障" under 动力环境) has the longest list, eleven codes, all within
		// 2451–2464.
		动力环境设备故障.add("2454");
		动力环境设备故障.add("2455");
		动力环境设备故障.add("2464");
		动力环境设备故障.add("2452");
		动力环境设备故障.add("2453");
		动力环境设备故障.add("2459");
		动力环境设备故障.add("2463");
		动力环境设备故障.add("2458");
		动力环境设备故障.add("2456");
		动力环境设备故障.add("2457");
		动力环境设备故障.add("2451");
		NetFaultReason.subReasonRela.put("2307", 动力环境设备故障);


		动力环境市电故障.add("2448");
		动力环境市电故障.add("2449");
		动力环境市电故障.add("2450");
		NetFaultReason.subReasonRela.put("2306", 动力环境市电故障);


		// The 交换 reasons 2243–2252 use sub-reason codes 2352–2363; 2246 gets two of them, and most
		// others get one.
		交换承载网故障.add("2356");
		交换承载网故障.add("2355");
		NetFaultReason.subReasonRela.put("2246", 交换承载网故障);


		交换集团及外省故障.add("2358");
		NetFaultReason.subReasonRela.put("2248", 交换集团及外省故障);


		交换配置错误.add("2354");
		NetFaultReason.subReasonRela.put("2245", 交换配置错误);


		交换其它原因.add("2363");
		NetFaultReason.subReasonRela.put("2252", 交换其它原因);


		交换人为误操作.add("2361");
		交换人为误操作.add("2362");
		NetFaultReason.subReasonRela.put("2251", 交换人为误操作);


		交换软件故障.add("2353");
		NetFaultReason.subReasonRela.put("2244", 交换软件故障);


		交换它网原因.add("2359");
		NetFaultReason.subReasonRela.put("2249", 交换它网原因);


		交换线路故障.add("2357");
		NetFaultReason.subReasonRela.put("2247", 交换线路故障);


		交换硬件故障.add("2352");
		NetFaultReason.subReasonRela.put("2243", 交换硬件故障);


		交换用户故障.add("2360");
		NetFaultReason.subReasonRela.put("2250", 交换用户故障);


		接入网不明原因.add("2426");
		NetFaultReason.subReasonRela.put("2297", 接入网不明原因);


		接入网动环故障.add("2419");
		NetFaultReason.subReasonRela.put("2291", 接入网动环故障);


		接入网工程割接.add("2424");
		NetFaultReason.subReasonRela.put("2295", 接入网工程割接);


		接入网配置错误.add("2416");
		NetFaultReason.subReasonRela.put("2288", 接入网配置错误);


		接入网其他.add("2421");
		NetFaultReason.subReasonRela.put("2293", 接入网其他);


		接入网人为误操作.add("2428");
		接入网人为误操作.add("2429");
		NetFaultReason.subReasonRela.put("2299", 接入网人为误操作);


		接入网软件障碍.add("2418");
		NetFaultReason.subReasonRela.put("2290", 接入网软件障碍);


		接入网线路故障.add("2420");
		NetFaultReason.subReasonRela.put("2292", 接入网线路故障);


		// Both hardware lists are filled before either put. 2289 ("硬件障碍") receives 2417, and 2294
		// ("硬件故障") receives 2422 and 2423. Swapping the two keys would pair each reason's label
		// with the other reason's sub-reasons.
		接入网硬件故障.add("2422");
		接入网硬件故障.add("2423");
		接入网硬件障碍.add("2417");
		NetFaultReason.subReasonRela.put("2289", 接入网硬件障碍);
		NetFaultReason.subReasonRela.put("2294", 接入网硬件故障);


		接入网用户故障.add("2427");
		NetFaultReason.subReasonRela.put("2298", 接入网用户故障);


		接入网自然灾害.add("2425");
		NetFaultReason.subReasonRela.put("2296", 接入网自然灾害);


		// The 数据 reasons 2230–2242 use sub-reason codes 2334–2351; 2231, 2232 and 2236 each get
		// more than one.
		数据不明原因.add("2349");
		NetFaultReason.subReasonRela.put("2241", 数据不明原因);


		数据承载网故障.add("2334");
		NetFaultReason.subReasonRela.put("2230", 数据承载网故障);


		数据动环故障.add("2342");
		NetFaultReason.subReasonRela.put("2238", 数据动环故障);


		数据工程割接.add("2339");
		NetFaultReason.subReasonRela.put("2235", 数据工程割接);


		数据集团及外省故障.add("2347");
		NetFaultReason.subReasonRela.put("2239", 数据集团及外省故障);


		数据配置故障.add("2337");
		NetFaultReason.subReasonRela.put("2233", 数据配置故障);


		数据其它.add("2341");
		NetFaultReason.subReasonRela.put("2237", 数据其它);


		数据人为误操作.add("2350");
		数据人为误操作.add("2351");
		NetFaultReason.subReasonRela.put("2242", 数据人为误操作);


		数据软件故障.add("2338");
		NetFaultReason.subReasonRela.put("2234", 数据软件故障);


		数据它网原因.add("2348");
		NetFaultReason.subReasonRela.put("2240", 数据它网原因);


		数据硬件故障.add("2335");
		数据硬件故障.add("2344");
		数据硬件故障.add("2343");
		NetFaultReason.subReasonRela.put("2231", 数据硬件故障);


		数据用户故障.add("2346");
		数据用户故障.add("2336");
		NetFaultReason.subReasonRela.put("2232", 数据用户故障);


		数据自然灾害.add("2340");
		数据自然灾害.add("2345");
		NetFaultReason.subReasonRela.put("2236", 数据自然灾害);


		// The 网管系统 reasons 2266–2274 use sub-reason codes 2381–2393; 2267 gets three codes, the
		// most in this kind.
		网管系统不明原因.add("2390");
		NetFaultReason.subReasonRela.put("2272", 网管系统不明原因);


		网管系统动环故障.add("2389");
		NetFaultReason.subReasonRela.put("2271", 网管系统动环故障);


		网管系统工程割接.add("2388");
		NetFaultReason.subReasonRela.put("2270", 网管系统工程割接);


		网管系统配置错误.add("2386");
		NetFaultReason.subReasonRela.put("2268", 网管系统配置错误);


		网管系统其它.add("2393");
		NetFaultReason.subReasonRela.put("2274", 网管系统其它);


		网管系统人为误操作.add("2391");
		网管系统人为误操作.add("2392");
		NetFaultReason.subReasonRela.put("2273", 网管系统人为误操作);


		网管系统软件故障.add("2381");
		网管系统软件故障.add("2385");
		NetFaultReason.subReasonRela.put("2266", 网管系统软件故障);


		网管系统线路故障.add("2387");
		NetFaultReason.subReasonRela.put("2269", 网管系统线路故障);


		网管系统硬件故障.add("2382");
		网管系统硬件故障.add("2383");
		网管系统硬件故障.add("2384");
		NetFaultReason.subReasonRela.put("2267", 网管系统硬件故障);


		// The 无线 reasons 2275–2287 use sub-reason codes 2394–2415. The same label "BSC RNC故障" sits
		// under different reasons, for example 2400 under 2280 and 2395 under 2276, so only the
		// code shows which reason a sub-reason belongs to.
		无线不明原因.add("2409");
		NetFaultReason.subReasonRela.put("2285", 无线不明原因);


		无线承载网故障.add("2396");
		无线承载网故障.add("2397");
		NetFaultReason.subReasonRela.put("2277", 无线承载网故障);


		无线动环故障.add("2408");
		无线动环故障.add("2414");
		NetFaultReason.subReasonRela.put("2284", 无线动环故障);


		无线对端故障.add("2400");
		NetFaultReason.subReasonRela.put("2280", 无线对端故障);


		无线工程割接.add("2407");
		NetFaultReason.subReasonRela.put("2283", 无线工程割接);


		无线配置错误.add("2395");
		NetFaultReason.subReasonRela.put("2276", 无线配置错误);


		无线其它.add("2411");
		无线其它.add("2406");
		无线其它.add("2402");
		NetFaultReason.subReasonRela.put("2282", 无线其它);


		无线人为误操作.add("2401");
		NetFaultReason.subReasonRela.put("2281", 无线人为误操作);


		无线软件故障.add("2398");
		NetFaultReason.subReasonRela.put("2278", 无线软件故障);


		无线数据网故障.add("2399");
		NetFaultReason.subReasonRela.put("2279", 无线数据网故障);


		无线它网原因.add("2410");
		NetFaultReason.subReasonRela.put("2286", 无线它网原因);


		无线线路故障.add("2415");
		无线线路故障.add("2413");
		NetFaultReason.subReasonRela.put("2287", 无线线路故障);


		无线硬件故障.add("2405");
		无线硬件故障.add("2404");
		无线硬件故障.add("2403");
		无线硬件故障.add("2412");
		无线硬件故障.add("2394");
		NetFaultReason.subReasonRela.put("2275", 无线硬件故障);


		// The 业务平台 reasons 2253–2265 use sub-reason codes 2364–2380; the codes are added in a
		// different order from the reason codes they are filed under.
		业务平台不明原因.add("2378");
		NetFaultReason.subReasonRela.put("2264", 业务平台不明原因);


		业务平台动环故障.add("2369");
		NetFaultReason.subReasonRela.put("2257", 业务平台动环故障);


		业务平台工程割接.add("2376");
		NetFaultReason.subReasonRela.put("2262", 业务平台工程割接);


		业务平台集团及外省故障.add("2370");
		NetFaultReason.subReasonRela.put("2258", 业务平台集团及外省故障);


		业务平台配置错误.add("2366");
		NetFaultReason.subReasonRela.put("2255", 业务平台配置错误);


		业务平台其它.add("2373");
		NetFaultReason.subReasonRela.put("2260", 业务平台其它);


		业务平台人为误操作.add("2380");
		业务平台人为误操作.add("2379");
		NetFaultReason.subReasonRela.put("2265", 业务平台人为误操作);


		业务平台软件故障.add("2365");
		NetFaultReason.subReasonRela.put("2254", 业务平台软件故障);


		业务平台它网原因.add("2372");
		业务平台它网原因.add("2371");
		NetFaultReason.subReasonRela.put("2259", 业务平台它网原因);


		业务平台线路故障.add("2375");
		业务平台线路故障.add("2374");
		NetFaultReason.subReasonRela.put("2261", 业务平台线路故障);


		业务平台硬件故障.add("2364");
		NetFaultReason.subReasonRela.put("2253", 业务平台硬件故障);


		业务平台用户故障.add("2368");
		业务平台用户故障.add("2367");
		NetFaultReason.subReasonRela.put("2256", 业务平台用户故障);


		业务平台自然灾害.add("2377");
		// After this last put, subReasonRela holds 92 entries, one for each reason code in
		// reasonMap, so every reason reached through reasonKindRela has a non-null sub-reason list
		// once this method has run.
		NetFaultReason.subReasonRela.put("2263", 业务平台自然灾害);
	}
	
}
