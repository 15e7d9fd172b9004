package com.welvitor.app.util;

import android.util.Xml;

import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xmlpull.v1.XmlSerializer;

/**
 * Builds the GBK encoded XML request documents.
 */
public class XmlUtils {

	// shared serializer used by the static builders
	private static XmlSerializer serializer = Xml.newSerializer();
	// format of the SERINO timestamp
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmss");

	/**
	 * Builds a fixed ZAD_ORDER_LIST request xml.
	 * 
	 * @return the xml, or null if serialization failed
	 */
	public String createXmlString() {
		String strXml = null;
		// This builder alone makes its own serializer, so it does not share state with the static
		// builders below.
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
		try {
			serializer.setOutput(writer);
			// The declaration says GBK, but the result is a Java String. Whoever turns it into
			// bytes must also use GBK, or the declared and real encodings will not match. Passing
			// null for standalone leaves that attribute out of the declaration.
			serializer.startDocument("GBK", null);
			{
				serializer.startTag("", "SERVICE");
				{

					// This request has CALL_METHOD in place of the SERINO element that the static
					// builders write.
					serializer.startTag("", "CALL_METHOD");
					serializer.text("ZAD_ORDER_LIST");
					serializer.endTag("", "CALL_METHOD");

					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						// The staff id and style are fixed here, so every call returns the same
						// document.
						serializer.text("ID.0202023");
						serializer.endTag("", "STAFFID");
						// STYLE
						serializer.startTag("", "STYLE");
						serializer.text("IOM");
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the work order query xml.
	 * 
	 * @param staffId
	 *            staff id
	 * @param pageSize
	 *            page size
	 * @param pageIndex
	 *            page index
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */

	public static synchronized String buildQueryWorkOrderXml(Long staffId, String pageSize,
			String pageIndex, String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		// The time is read once before the try block, so SERINO shows when the build began.
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					// SERINO holds 14 digits: a four-digit year, then two digits each for month,
					// day, hour (24-hour clock), minute and second. With one-second resolution,
					// two requests built in the same second get the same SERINO.
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						// A null staffId throws NullPointerException here. The catch below takes
						// it, so the method returns null and does not throw.
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <PAGESIZE>
						serializer.startTag("", "PAGESIZE");
						// The page values are passed through as given, with no check that they are
						// numbers.
						serializer.text(pageSize);
						serializer.endTag("", "PAGESIZE");
						// PAGEINDEX
						serializer.startTag("", "PAGEINDEX");
						serializer.text(pageIndex);
						serializer.endTag("", "PAGEINDEX");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the distill work order xml.
	 * 
	 * @param staffId
	 *            staff id
	 * @param workOrderId
	 *            work order id
	 * @param finishDate
	 *            finish date
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildDistillWorkOrderXml(Long staffId,
			Long workOrderId, String finishDate, String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						// A null staffId or workOrderId fails here and makes the method return
						// null.
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <FINISHDATE>
						serializer.startTag("", "FINISHDATE");
						serializer.text(finishDate);
						serializer.endTag("", "FINISHDATE");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the work order detail query xml.
	 * 
	 * @param workOrderId
	 *            work order id
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildQueryWorkOrderDetialXml(Long workOrderId,
			String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						// There is no STAFFID in this request. Only the work order id and style
						// are sent.
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the BES work order xml.
	 * 
	 * @param workOrderId
	 *            work order id
	 * @param besDate
	 *            BES date
	 * @param besReason
	 *            BES reason
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildExectBesWorkOrderXml(Long workOrderId,
			String besDate, String besReason, String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						// This request has no STAFFID either. It sends the order id, the BES
						// fields and the style.
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <BESDATE>
						serializer.startTag("", "BESDATE");
						serializer.text(besDate);
						serializer.endTag("", "BESDATE");
						// <BESREASON>
						serializer.startTag("", "BESREASON");
						serializer.text(besReason);
						serializer.endTag("", "BESREASON");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the cancel work order xml.
	 * 
	 * @param staffId
	 *            staff id
	 * @param workOrderId
	 *            work order id
	 * @param cancelDate
	 *            cancel date
	 * @param cancelReason
	 *            cancel reason
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildCancelWorkOrderXml(Long staffId,
			Long workOrderId, String cancelDate, String cancelReason,
			String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						// Each Long id is turned into text with toString, so a null id ends the
						// build with a null result.
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <CANCELDATE>
						serializer.startTag("", "CANCELDATE");
						serializer.text(cancelDate);
						serializer.endTag("", "CANCELDATE");
						// <CANCELREASON>
						serializer.startTag("", "CANCELREASON");
						serializer.text(cancelReason);
						serializer.endTag("", "CANCELREASON");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the phase work order xml.
	 * 
	 * @param staffId
	 *            staff id
	 * @param workOrderId
	 *            work order id
	 * @param phaseDate
	 *            phase date
	 * @param comments
	 *            comments
	 * @param pictureId
	 *            picture ids
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildPhaseWorkOrderXml(Long staffId,
			Long workOrderId, String phaseDate, String comments,
			String pictureId, String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <PHASEDATE>
						serializer.startTag("", "PHASEDATE");
						serializer.text(phaseDate);
						serializer.endTag("", "PHASEDATE");
						// <COMMNETS>
						serializer.startTag("", "COMMNETS");
						serializer.text(comments);
						serializer.endTag("", "COMMNETS");
						// <PICTUREID>
						serializer.startTag("", "PICTUREID");
						// pictureId is sent as a single string, so any list of ids must already be
						// joined by the caller.
						serializer.text(pictureId);
						serializer.endTag("", "PICTUREID");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the xml querying all supple staffs.
	 * 
	 * @param suppleType
	 *            supple type
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildSelAllSuppleStaffsXml(String suppleType,
			String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <SUPPLETYPE>
						serializer.startTag("", "SUPPLETYPE");
						serializer.text(suppleType);
						serializer.endTag("", "SUPPLETYPE");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");
				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the add mission work order xml.
	 * 
	 * @param staffId
	 *            staff id
	 * @param workOrderId
	 *            work order id
	 * @param missionStaffId
	 *            mission staff id
	 * @param comments
	 *            comments
	 * @param finishDate
	 *            finish date
	 * @param style
	 *            system style
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildAddMissionWorkOrderXml(Long staffId,
			Long workOrderId, Long missionStaffId, String comments,
			String finishDate, String style) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <MISSIONSTAFFID>
						serializer.startTag("", "MISSIONSTAFFID");
						// missionStaffId is a Long, like the other ids, so a null value also makes
						// the method return null.
						serializer.text(missionStaffId.toString());
						serializer.endTag("", "MISSIONSTAFFID");
						// <COMMNETS>
						serializer.startTag("", "COMMNETS");
						serializer.text(comments);
						serializer.endTag("", "COMMNETS");
						// <FINISHDATE>
						serializer.startTag("", "FINISHDATE");
						serializer.text(finishDate);
						serializer.endTag("", "FINISHDATE");
						// <STYLE>
						serializer.startTag("", "STYLE");
						serializer.text(style);
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the work order plan query xml.
	 * 
	 * @param staffId
	 *            staff id
	 * @param pageSize
	 *            page size
	 * @param pageIndex
	 *            page index
	 * @param isThreeDay
	 *            three day flag
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildWorkOrderPlanXml(Long staffId, String pageSize,
			String pageIndex, String isThreeDay) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <PAGESIZE>
						serializer.startTag("", "PAGESIZE");
						serializer.text(pageSize);
						serializer.endTag("", "PAGESIZE");
						// <PAGEINDEX>
						serializer.startTag("", "PAGEINDEX");
						serializer.text(pageIndex);
						serializer.endTag("", "PAGEINDEX");
						// <ISTHREEDAY>
						serializer.startTag("", "ISTHREEDAY");
						serializer.text(isThreeDay);
						serializer.endTag("", "ISTHREEDAY");
						// <STYLE>
						serializer.startTag("", "STYLE");
						// STYLE is always written as "IOM" here, because this builder takes no
						// style parameter.
						serializer.text("IOM");
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strXml;
	}

	/**
	 * Builds the return work order xml.
	 * 
	 * @deprecated
	 * @param staffId
	 *            staff id
	 * @param workOrderId
	 *            work order id
	 * @param comments
	 *            comments
	 * @param finishDate
	 *            finish date
	 * @return the xml, or null if serialization failed
	 */
	@Deprecated
	public static synchronized String buildReturnWorkOrderXml(Long staffId,
			Long workOrderId, String comments, String finishDate) {
		// No timestamp is taken here because this request carries no SERINO element.
		String strXml = null;
		StringWriter writer = new StringWriter();

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <COMMNETS>
						serializer.startTag("", "COMMNETS");
						serializer.text(comments);
						serializer.endTag("", "COMMNETS");
						// <FINISHDATE>
						serializer.startTag("", "FINISHDATE");
						serializer.text(finishDate);
						serializer.endTag("", "FINISHDATE");
						// <STYLE>
						serializer.startTag("", "STYLE");
						// STYLE is fixed to "IOM" because this method has no style parameter.
						serializer.text("IOM");
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}

	/**
	 * Builds the hang-up work order xml.
	 * 
	 * @param staffId
	 *            staff id
	 * @param workOrderId
	 *            work order id
	 * @param finishDate
	 *            finish date
	 * @param comments
	 *            comments
	 * @return the xml, or null if serialization failed
	 */
	public static synchronized String buildHangupWorkOrderXml(Long staffId,
			Long workOrderId, String finishDate, String comments) {
		String strXml = null;
		StringWriter writer = new StringWriter();
		// This builder writes SERINO but sets STYLE itself rather than taking it from the caller.
		Date nowDate = new Date(System.currentTimeMillis());

		try {
			{
				serializer.setOutput(writer);
				serializer.startDocument("GBK", null);
				serializer.startTag("", "SERVICE");
				{
					// <SERINO>
					serializer.startTag("", "SERINO");
					serializer.text(dateFormat.format(nowDate));
					serializer.endTag("", "SERINO");
					// <OPDETAIL>
					serializer.startTag("", "OPDETAIL");
					{
						// <STAFFID>
						serializer.startTag("", "STAFFID");
						serializer.text(staffId.toString());
						serializer.endTag("", "STAFFID");
						// <WORKORDERID>
						serializer.startTag("", "WORKORDERID");
						serializer.text(workOrderId.toString());
						serializer.endTag("", "WORKORDERID");
						// <FINISHDATE>
						serializer.startTag("", "FINISHDATE");
						serializer.text(finishDate);
						serializer.endTag("", "FINISHDATE");
						// <COMMNETS>
						serializer.startTag("", "COMMNETS");
						serializer.text(comments);
						serializer.endTag("", "COMMNETS");
						// <STYLE>
						serializer.startTag("", "STYLE");
						// STYLE is fixed to "EOMS" here, unlike the "IOM" value used by the other
						// fixed-style builders.
						serializer.text("EOMS");
						serializer.endTag("", "STYLE");
					}
					serializer.endTag("", "OPDETAIL");

				}
				serializer.endTag("", "SERVICE");
			}
			serializer.endDocument();
			strXml = writer.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return strXml;
	}
}
