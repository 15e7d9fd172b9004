/*
 * Builds the entries of a work-order operation menu as static factory methods, each returning a
 * new OptDialogInfo with a display title. Entries come in two kinds: those taking an
 * OnClickListener set action type 2 and store the caller's listener, while those taking no
 * argument store an Activity class and never set an action type. The class holds no state, so
 * calls may come in any order and every call yields a separate object the caller owns.
 */
package com.welvitor.app.util.workorder;

import android.view.View.OnClickListener;

import com.welvitor.app.bean.base.OptDialogInfo;
import com.welvitor.app.ui.workform.revision.bz.AcceptOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.ReplyOrderFaultBzActivity;
import com.welvitor.app.ui.workform.revision.bz.changIptvActivity;
import com.welvitor.app.ui.workform.revision.bz.changOnuActivity;
import com.welvitor.app.ui.workform.revision.procedure.main.KTProcedureActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.MarkMessageActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.NewReportOrderActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.RemoveActivity;
import com.welvitor.app.ui.workform.revision.publiccontrol.ReportOrderActivity;
import com.welvitor.app.ui.workform.revision.signature.SignatureActivity;

/**
 * 权限管理器
 */
public class PrivilegeManager {

	/**
	 * The listener is stored as given with no null check, so a caller passing null gets an entry
	 * whose click handling depends entirely on how OptDialogInfo treats a null listener.
	 */
	public static OptDialogInfo getPhoneCallPriv(OnClickListener listener) {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("联系用户");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * Same listener-driven shape as the phone entry; only the title differs, so the caller's
	 * listener must tell the two actions apart.
	 */
	public static OptDialogInfo getMessageSendPriv(OnClickListener listener) {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("发送短信");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);

		return optDialogInfo;
	}

	/**
	 * Action type 2 here, as in every listener-taking factory in this class, pairs the title with
	 * the supplied listener rather than with a screen.
	 */
	public static OptDialogInfo giveUpRobOrderPriv(OnClickListener listener) {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("取消抢单");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;

	}

	/**
	 * 取消认领
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo cancelClaimOrderPriv(OnClickListener listener) {
		// A new instance per call means two menus built from this method never share a listener.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("取消认领");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * 申请重派
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo applyResendOrderPriv(OnClickListener listener) {
		// Identical in structure to the other listener entries; the resend logic lives wholly in
		// the passed listener.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("申请重派");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * Takes no listener and leaves the action type unset; the entry instead names
	 * NewReportOrderActivity as the screen to open.
	 */
	public static OptDialogInfo applReturnOrderPriv() {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("申请退单");
		optDialogInfo.setActivity(NewReportOrderActivity.class);

		return optDialogInfo;
	}

	/**
	 * 二次预约权限
	 */
	public static OptDialogInfo ecyyOrderPriv(OnClickListener listener) {
		// Listener-based entry; its title marks a second appointment for the order.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("二次预约");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}
    /**
     * Listener-based entry; any barcode scanning is done by the supplied listener, not by this
     * class.
     */
    public static OptDialogInfo scanBarCode(OnClickListener listener) {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("扫条形码");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}
	/**
	 * Activity-based entry pointing at KTProcedureActivity for the order's flow history.
	 */
	public static OptDialogInfo getOrderProcedure() {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("流转过程");
		optDialogInfo.setActivity(KTProcedureActivity.class);
		return optDialogInfo;
	}

	/**
	 * Activity-based entry pointing at SignatureActivity; no listener or action type is set.
	 */
	public static OptDialogInfo signOrderSignature() {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("电子签单");
		optDialogInfo.setActivity(SignatureActivity.class);
		return optDialogInfo;
	}

	/**
	 * Activity-based entry using ReportOrderActivity, a different class from the
	 * NewReportOrderActivity used by the return-order entry.
	 */
	public static OptDialogInfo feedBackOrder() {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("反馈");
		optDialogInfo.setActivity(ReportOrderActivity.class);
		return optDialogInfo;
	}

	/**
	 * Activity-based entry pointing at MarkMessageActivity.
	 */
	public static OptDialogInfo markMessage() {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("标记信息");
		optDialogInfo.setActivity(MarkMessageActivity.class);

		return optDialogInfo;
	}

	/**
	 * Listener-based entry whose title mentions reading back a MAC; the read itself is up to the
	 * listener.
	 */
	public static OptDialogInfo readMac(OnClickListener listener) {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("回读MAC");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/*************************** 报障业务相关 ****************************/
	public static OptDialogInfo acceptOrderBz() {
		// Fault-report entries begin here; this one opens AcceptOrderFaultBzActivity and carries
		// no listener.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("接单");
		optDialogInfo.setActivity(AcceptOrderFaultBzActivity.class);
		return optDialogInfo;
	}
	/**
	 * Shares its title with replyBzOrderActivity below, but delivers the action through the
	 * listener with action type 2 instead of a screen, so callers pick the variant by which
	 * mechanism they need.
	 */
	public static OptDialogInfo replyBzOrder(OnClickListener listener) {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("回单");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * Same title as replyBzOrder, but opens ReplyOrderFaultBzActivity and sets no action type.
	 */
	public static OptDialogInfo replyBzOrderActivity() {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("回单");
		optDialogInfo.setActivity(ReplyOrderFaultBzActivity.class);
		return optDialogInfo;
	}

	/**
	 * 解挂申请
	 * @return
	 */
	public static OptDialogInfo unLockOrder() {
		// Activity-based entry pointing at RemoveActivity.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("解挂");
		optDialogInfo.setActivity(RemoveActivity.class);
		return optDialogInfo;
	}
	/**
	 * 更ONU设备
	 * @return
	 */
	public static OptDialogInfo changOnu() {
		// Activity-based entry pointing at changOnuActivity; the class name is used as it stands.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("更ONU");
		optDialogInfo.setActivity(changOnuActivity.class);
		return optDialogInfo;
	}
	/**
	 * 更Iptv设备
	 * @return
	 */
	public static OptDialogInfo changIptv() {
		// Activity-based entry pointing at changIptvActivity.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("更Iptv");
		optDialogInfo.setActivity(changIptvActivity.class);
		return optDialogInfo;
	}
	/**
	 * 挂起申请
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo applyLockOrder(OnClickListener listener) {
		// Listener-based entry; unlike unLockOrder, which opens a screen, this request goes
		// through the caller's listener.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("挂起申请");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}
	/**
	 * 我已到达
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo arriveClick(OnClickListener listener) {
		// Produces an entry with the same title and action type as hasArrivedListener, so either
		// method gives an equivalent result for the same listener.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("我已到达");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}


	/**
	 * 修正标准地址
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo appAddrIdByly(OnClickListener listener) {
		// Listener-based entry for correcting the standard address.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("修正标准地址");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}
	/**
	 * DB盒反查地址
	 * @param listener
	 * @return
	 */
	
	public static OptDialogInfo appSegm(OnClickListener listener) {
		// Listener-based entry for the DB box reverse address lookup.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("DB盒反查地址");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}
	
	/**
	 * 增加一级pos
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo onePos(OnClickListener listener) {
		// Listener-based entry; onePos and twoPos differ only in title, so the listener must carry
		// the level.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("增加一级pos");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * 增加二级pos
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo twoPos(OnClickListener listener) {
		// Listener-based entry for the second level, built exactly like onePos.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("增加二级pos");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * 改绑定DB盒
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo DBbOX(OnClickListener listener) {
		// Listener-based entry for rebinding the DB box; the method name is used as it stands.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("改绑定DB盒");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * 重新派发
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo reexecution(OnClickListener listener) {
		// Listener-based entry for redispatching the order.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("重新派发");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}
	/**
	 * 我已接单
	 * @param listener
	 * @return
	 */
	public static OptDialogInfo hasGoHomeButton(OnClickListener listener) {
		// Despite the method name, the code sets the title to the accepted-order label and uses
		// the listener with action type 2.
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("我已接单");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}

	/**
	 * Builds the same title and action type as arriveClick; the two differ only in name.
	 */
	public static OptDialogInfo hasArrivedListener(OnClickListener listener) {
		OptDialogInfo optDialogInfo = new OptDialogInfo();
		optDialogInfo.setTitle("我已到达");
		optDialogInfo.setActionType(2);
		optDialogInfo.setOnClickListener(listener);
		return optDialogInfo;
	}
}
