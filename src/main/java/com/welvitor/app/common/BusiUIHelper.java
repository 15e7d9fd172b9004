/*
 * Provides static helpers that confirm work-order sign-ins, send sign-in and activation requests,
 * and open the work-order screens. The sign-in helpers build an AlertDialog whose confirm button
 * collects staff details from SessionManager and the location, wraps them as JSON through
 * ParamHelper, and posts them with AQuery. JsonCallbackHandler then routes each response to a
 * JsonResultParser that toasts and messages the caller's Handler. Batch sign-in and activation
 * keep results in static fields (isFaul, returnFlag) shared by every caller. The remaining methods
 * wrap data in an Intent, started plainly or for a result.
 */
package com.welvitor.app.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.welvitor.app.AppContext;
import com.welvitor.app.R;
import com.welvitor.app.bean.workform.shanghai.WorkOrder;
import com.welvitor.app.core.JsonAjaxCallback;
import com.welvitor.app.core.JsonCallbackHandler;
import com.welvitor.app.core.JsonResultParser;
import com.welvitor.app.ui.workform.shanghai.AccurateSubscribeActivity;
import com.welvitor.app.ui.workform.shanghai.AssistantPersonActivity;
import com.welvitor.app.ui.workform.shanghai.CancelOrderActivity;
import com.welvitor.app.ui.workform.shanghai.DelayOrderActivity;
import com.welvitor.app.ui.workform.shanghai.NetCompletionActivity;
import com.welvitor.app.ui.workform.shanghai.PhaseFeedBackActivity;
import com.welvitor.app.ui.workform.shanghai.QueryMessActivity;
import com.welvitor.app.ui.workform.shanghai.ReplyOrderActivity;
import com.welvitor.app.ui.workform.shanghai.ResChangeActivity;
import com.welvitor.app.ui.workform.shanghai.ScheduleQueryDetailActivity;
import com.welvitor.app.ui.workform.shanghai.SmartAntActivity;
import com.welvitor.app.ui.workform.shanghai.SmartAntBusiActivity;
import com.welvitor.app.ui.workform.shanghai.TecSupportActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderDetailActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderScheduleQueryConfirmListActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderScheduleQueryDealListActivity;
import com.welvitor.app.ui.workform.shanghai.WorkOrderScheduleQueryVerifyListActivity;
import com.welvitor.app.ui.workform.shanghai.WorkformQueryActivity;
import com.welvitor.app.ui.workform.shanghai.kt.AccurateSubscribeKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.AssistantPersonKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.CancelOrderKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.PhaseFeedBackKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.ProConActivity;
import com.welvitor.app.ui.workform.shanghai.kt.ReplyOrderKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.ScheduleQueryDetailKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderDetailKtActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderPersonalActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderScheduleQueryKtDealListActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderScheduleQuerySgqrListActivity;
import com.welvitor.app.ui.workform.shanghai.kt.WorkOrderScheduleQueryZyddListActivity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so its flags are shared by every screen that calls it. Screen helpers
 * with a requestCode cast the Context to Activity, so they need an Activity context.
 */
public class BusiUIHelper extends BaseUIHelper {
	
		/**
		 * Tag for every Log call here, taken from the simple class name.
		 */
		static final String TAG = BusiUIHelper.class.getSimpleName();
		/**
		 * Activation outcome, "1" for success and "0" for failure. It is written by myHandler,
		 * suc_method and fai_method, and read by activeWorkOrder.
		 */
		private static String returnFlag = "1";
		/**
		 * Distance flag, "1" when a batch sign-in was too far from the target and "0" otherwise.
		 * showBatchSignin sets it and then sends it, because that method has no isFaul parameter
		 * of its own.
		 */
		static String isFaul="0";
	
		/**
		 * Handler that maps message codes to returnFlag: what 0 sets "0", what 1 sets "1", and any
		 * other code leaves it unchanged.
		 */
		private static Handler myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					returnFlag = "0";
					break;
				case 1:
					returnFlag = "1";
					break;
				default:
					break;
				}
				// Passes the message on to the base Handler after returnFlag has been set.
				super.handleMessage(msg);
			}
		};
		
       
        /** 
         * 签到提醒界面 
         * @param context 
         */  
        public static void showWorkOrderSignin(final Context context,final Long workOrderId ,final Long orderId,final int position,final Handler handler,String style , String isFaul ,double longitudeSign, double latitudeSin, String addressSign)
        {     
        		// Passes everything straight to showSignin with the standard confirmation text.
        		// The caller's isFaul decides whether the distance warning is shown instead.
        		showSignin(context, R.string.confirm_to_signin,workOrderId,orderId,position,handler,style,isFaul,longitudeSign , latitudeSin, addressSign);
        } 
        
       
    
	 
       /**
        * Batch entry point that supplies the standard confirmation message. lat and lon are the
        * target position as strings, latitude and longitude are the compared point, and
        * signDistance is the allowed gap in metres.
        */
       public static void showBatchWorkOrderSignin(final Context context, final List<Long> workOrderIdList ,final List<Long> orderIdList,final List<Integer> positionList,
    		   final Handler handler,String style , final String lat, final String lon , final double latitude, double longitude , double signDistance)
       {     
    	    showBatchSignin(context, R.string.confirm_to_signin, workOrderIdList, orderIdList, positionList,handler,style ,  lat, lon, latitude,
    	    		longitude, signDistance);
       } 
	       
	   /**
	    * Shows the confirmation dialog for signing in several orders at once. It first compares
	    * the target position with the given point to choose the message and the isFaul flag. On
	    * confirm it reads the stored action location, sends one request listing every order, and
	    * returns the success and error id lists to the caller's handler with what = 0.
	    */
	   public static void showBatchSignin(final Context context,int msgId,final List<Long> workOrderIdList ,final List<Long> orderIdList,final List<Integer> positionList,final Handler handler,String style , final String lat, final String lon ,final double latitude, double longitude , double signDistance)
	  {
	        
			// Stays 0 when either target coordinate is empty. Then the distance check below cannot
			// exceed any non-negative signDistance, so the normal message is used.
			double distance = 0.0;
			// Both strings must be non-null, and they must parse as doubles or Double.valueOf
			// throws NumberFormatException.
			if(!lon.equals("") && !lat.equals(""))
			{
				 // Result is in metres. For example, a gap of 350 m against a signDistance of 200
				 // sends the flow into the warning branch.
				 distance =GetDistance(Double.valueOf(lat) ,Double.valueOf(lon), latitude,longitude); 
			}
	        final AppContext appContext = (AppContext) context.getApplicationContext();
	        final AQuery aQuery = new AQuery(context);
	        // The progress dialog is built here but shown only after the user confirms.
	        final ProgressDialog mPgDialog =  new ProgressDialog(context);;
	      
	        mPgDialog.setTitle(R.string.opt_prompt);
	        mPgDialog.setMessage(appContext.getResources().getString(R.string.signining_and_wait));
	       
	        final AlertDialog.Builder builder  = new AlertDialog.Builder(context);
	        builder.setIcon(android.R.drawable.ic_dialog_info); 
	        builder.setTitle(R.string.signin); 
	        // The comparison is strict, so a distance exactly equal to signDistance still counts
	        // as within range.
	        if(distance > signDistance )
	        {
	        	   // Sets the shared isFaul to "1". That value is sent later as the isFaul field
	        	   // of the request.
	        	   getPromptIsFaul();
	        	   builder.setMessage(R.string.sign_prompt);
	        }
	        else
	        {
	            // Resets the shared isFaul to "0", so a warning left by an earlier call does not
	            // carry into this request.
	            getIsFaul();
	           builder.setMessage(msgId);
	        }
	        
	        
	        builder.setPositiveButton(R.string.confirm, new  DialogInterface.OnClickListener()
	        { 
	        	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Closes the confirmation dialog before the progress dialog appears.
					dialog.dismiss(); 
					mPgDialog.show();
				 	//百度定位获取地址
				 	if(appContext.mLocationClientOfAction != null && appContext.mLocationClientOfAction.isStarted())
				 	{
				 		// Asks the location client for a new fix only when it exists and is
				 		// started. The preferences below are read straight after, whatever they
				 		// hold at that moment.
				 		Log.d(TAG, "发起百度定位请求");
				 		appContext.mLocationClientOfAction.requestLocation();
				 	}
					 // The stored action location is held as strings. A missing latitude or
					 // longitude defaults to "0", and a missing address defaults to empty.
					 SharedPreferences usersetting = context.getSharedPreferences("uploadlocation", Context.MODE_PRIVATE);
				        // Parsing a stored value that is not numeric throws NumberFormatException
				        // out of the click handler.
				        double longitude = Double.parseDouble(usersetting.getString("Location_longitudeOfAction", "0"));
				        double latitude = Double.parseDouble(usersetting.getString("Location_latitudeOfAction", "0"));
						String address = usersetting.getString("Location_addressOfAction", "");
						Log.e(TAG, "签到定位：经度="+longitude+" 纬度="+latitude+" "+address);
						
					// An empty stored address aborts the sign-in with a failure toast, and no
					// request is sent.
					if(!"".equals(address))
					{
						UIHelper.toastMessage(context, "当前签到位置："+address,Toast.LENGTH_LONG);
						// The payload has shared fields (style, address, gpsCoordinate, staff
						// identity, isFaul, AutoOrManual) plus a "list" array with one
						// workOrderId/orderId pair per order.
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonAll = new JSONObject();
				        Map<String, Object> map = null;
						try
						{
							// Pairs the two id lists by index. orderIdList must be at least as
							// long as workOrderIdList, or get(i) throws IndexOutOfBoundsException.
							for(int i =0; i<workOrderIdList.size(); i++)
							{
								JSONObject json = new JSONObject();
								json.put("workOrderId", workOrderIdList.get(i));
								json.put("orderId", orderIdList.get(i));
								jsonArray.put(json);
							}
							jsonAll.put("style", style);
							jsonAll.put("address", address);
							// Longitude comes first. For example, lon 121.47 and lat 31.23 give
							// "(121.47,31.23)".
							jsonAll.put("gpsCoordinate", "("  + String.valueOf(longitude) + "," + String.valueOf(latitude) + ")" );
							jsonAll.put("staffName", SessionManager.getInstance()
						                .getStaffName());
							jsonAll.put("staffId", SessionManager.getInstance()
						                .getStaffId());
							jsonAll.put("uniquecode", SessionManager.getInstance()
					                .getStaffInfo().getUniquecode());
							// Sends the static field set earlier by getPromptIsFaul or getIsFaul,
							// not a caller argument.
							jsonAll.put("isFaul", isFaul);
							// "0" is the same AutoOrManual value that showSignin sends.
							jsonAll.put("AutoOrManual","0");
							jsonAll.put("list", jsonArray);
							// ParamHelper turns the JSON into the request parameter map that
							// AQuery posts.
							map = ParamHelper.buildJSONParam(jsonAll);
							
						}
						catch (JSONException e1) 
						{
							// If the payload cannot be built, the handler returns before sending.
							// The dismiss call at the end is skipped, so the progress dialog stays
							// on screen.
							e1.printStackTrace();
							return;
						}
						
						// Copied into a final local so the anonymous callback could capture it.
						// The ajax call below passes it directly.
						final Map<String, Object> params = map;
						AQuery query = aQuery;
						JsonAjaxCallback<JSONObject>  o = new JsonAjaxCallback<JSONObject>() {
							
							@Override
							public void callback(String url, JSONObject json,
									AjaxStatus status) {
								 // The parser decides between onSuccess and onFailure once
								 // JsonCallbackHandler has checked the response status.
								 JsonResultParser parser = new JsonResultParser(context) {
							            
							        @Override
							        protected void onSuccess(JSONObject json) throws Exception {
							        	 Log.d(TAG, "批量签到返回报文"+json.toString());
							        	 // getString throws JSONException if either key is
							        	 // missing. onSuccess declares Exception, so that error
							        	 // goes back into the parser.
							        	 String successWorkOrderIds=json.getString("successWorkOrderIds");
							        	 String errorWorkOrderIds=json.getString("errorWorkOrderIds");
							        	 Log.d(TAG, "successWorkOrderIds = "+ successWorkOrderIds);
							        	 Log.d(TAG, "errorWorkOrderIds = "+ errorWorkOrderIds);
							        	 // Only the two id-list strings are passed back to the
							        	 // handler, not the whole response.
							        	 JSONObject jsonObj = new JSONObject();
							        	 jsonObj.put("successWorkOrderIds", successWorkOrderIds);
							        	 jsonObj.put("errorWorkOrderIds", errorWorkOrderIds);
							        	 //操作成功刷新列表
							        	 	Message msg = new Message();
										 	// what = 0 is the batch-result code the caller's
										 	// handler receives, with this object as msg.obj.
										 	msg.obj = jsonObj; 
				                            msg.what = 0; 
				                            handler.sendMessage(msg);   
										      
							        }
							        
							        
							        @Override
							        protected void onFailure(int resultCode, String resultMsg) {
							            
							        	// The server's message is inserted into the result_error
							        	// template before it is toasted.
							        	String msg = context.getString(R.string.result_error,
							                    resultMsg);
							            Toast.makeText(context, msg, Toast.LENGTH_LONG)
							                    .show();
							        }
							    };
							    new JsonCallbackHandler(context).handle(url, json, status, parser);
								
							}
						}; 
						
						// AQuery posts the map without blocking. The callback above runs when the
						// response arrives.
						query.ajax("http://203.0.113.12:9001/MOBILE/api/client/workorder/batch/signin", params, JSONObject.class, o);
						
					}
					else
					{
						UIHelper.toastMessage(context, "操作失败，请重新操作。",Toast.LENGTH_LONG);
					}
					
					// Runs right after the request is queued or after the empty-address toast, so
					// the progress dialog closes before any response arrives.
					mPgDialog.dismiss();
				}
	        });
	        // Cancel only closes the dialog, and no request is sent.
	        builder.setNegativeButton(R.string.cancel, new  DialogInterface.OnClickListener()
	        { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
	        });
	        builder.show();
	  }
	   
	/**
	 * Marks the batch sign-in as out of range. Only showBatchSignin calls it.
	 */
	private static void getPromptIsFaul()
	{
		isFaul="1";
	}
	
	/**
	 * Clears the out-of-range mark before an in-range batch sign-in.
	 */
	private static void getIsFaul()
	{
		isFaul="0";
	}
     /**
      * Single-order sign-in whose location comes from the caller, not from preferences. isFaul
      * here is a parameter that hides the static field, so both the message and the isFaul field
      * come from the caller. On success the caller's handler gets a message whose arg1 is the list
      * position.
      */
     public static void showSignin(final Context context,int msgId,final Long workOrderId ,final Long orderId,final int position,final Handler handler,String style , String isFaul,double longitudeSign, double latitudeSign, String addressSign)
	  {
	        
	        final AppContext appContext = (AppContext) context.getApplicationContext();
	        final AQuery aQuery = new AQuery(context);
	        final ProgressDialog mPgDialog =  new ProgressDialog(context);;
	      
	        mPgDialog.setTitle(R.string.opt_prompt);
	        mPgDialog.setMessage(appContext.getResources().getString(R.string.signining_and_wait));
	       
	        final AlertDialog.Builder builder  = new AlertDialog.Builder(context);
	        builder.setIcon(android.R.drawable.ic_dialog_info); 
	        builder.setTitle(R.string.signin); 
	        // Only a value equal to "0", ignoring case, shows the normal message. Any other value
	        // shows the distance warning, and null throws NullPointerException.
	        if(isFaul.equalsIgnoreCase("0"))
	        {
	        	builder.setMessage(msgId);
	        }
	        else
	        {
	        	builder.setMessage(R.string.sign_prompt);
	        }
	        
	        
	        builder.setPositiveButton(R.string.confirm, new  DialogInterface.OnClickListener()
	        { 
	        	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss(); 
					// Shown for the short time until the request is queued. It is dismissed at the
					// end of this handler.
					mPgDialog.show();
				 	// An empty address means no location was resolved, so the user gets a failure
				 	// toast and no request goes out.
				 	if("".equals(addressSign))
					{
						UIHelper.toastMessage(context, "操作失败，请重新操作。",Toast.LENGTH_LONG);
					}
					else
					{
						Map<String, Object> map = null;
						JSONObject json = new JSONObject();
						try
						{
							json.put("uniquecode", SessionManager.getInstance()
					                .getStaffInfo().getUniquecode());
							json.put("staffName", SessionManager.getInstance()
					                .getStaffName());
							json.put("staffId", SessionManager.getInstance()
					                .getStaffId());
							json.put("workOrderId", workOrderId);
							json.put("orderId",orderId);
							json.put("address",addressSign);
							// Longitude first again, in the same "(lon,lat)" form as the batch
							// request.
							json.put("gpsCoordinate", "("  + Double.valueOf(longitudeSign) + "," + Double.valueOf(latitudeSign) + ")" );
							json.put("style",style);
							// Sends the caller's isFaul parameter unchanged.
							json.put("isFaul", isFaul);
							json.put("AutoOrManual", "0");
							// If building fails, the return below skips the progress-dialog
							// dismissal.
							map = ParamHelper.buildJSONParam(json);
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
							return;
						}
						
						final Map<String, Object> params = map;
						aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/workorder/signin", params, JSONObject.class, 
											new JsonAjaxCallback<JSONObject>() {
									@Override
									public void callback(String url, JSONObject json,
											AjaxStatus status) {
										 JsonResultParser parser = new JsonResultParser(context) {
									            
									          @Override
									          protected void onSuccess(JSONObject json) throws Exception {
									        	   // Success is confirmed to the user before the list
									        	   // is told to refresh.
									        	   Toast.makeText(context, R.string.signin_success, Toast.LENGTH_LONG)
									                .show();
										      //操作成功刷新列表
										        Message msg = new Message();
											 	// what stays at its default of 0. The caller tells
											 	// which row to refresh from arg1.
											 	msg.arg1 = position;
												handler.sendMessage(msg);    
												      
									          }
									        
									        
									        @Override
									        protected void onFailure(int resultCode, String resultMsg) {
									        	// Unlike the batch path, the server's message is
									        	// shown as is, without the result_error template.
									        	Toast.makeText(context, resultMsg, Toast.LENGTH_LONG)
									                    .show();
									        }
									    };
									    new JsonCallbackHandler(context).handle(url, json, status, parser);
										
									}
								}); 
					}
					
					// Reached on both the empty-address path and the sent path.
					mPgDialog.dismiss();
				}
	        });
	        builder.setNegativeButton(R.string.cancel, new  DialogInterface.OnClickListener()
	        { 
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
	        });
	        builder.show();
	  }
    
        /**
         * Opens the work-order query screen with no extras.
         */
        public static void showWorkformQuery(Context context) {
        	
        	Intent intent = new Intent(context, WorkformQueryActivity.class);
            
            context.startActivity(intent);
            

        }

        /**
         * Opens the detail screen without extras. The overload below passes a Bundle.
         */
        public static void showWorkOrderDetial(Context context) {
        	
        	Intent intent = new Intent(context, WorkOrderDetailActivity.class);
            
            context.startActivity(intent);
        }  
        
        /**
         * Copies every bundle entry into the intent. A null bundle leaves the intent without
         * extras.
         */
        public static void showWorkOrderDetial(Context context, Bundle bundle) {
        	
        	Intent intent = new Intent(context, WorkOrderDetailActivity.class);
            
        	intent.putExtras(bundle);
        	
            context.startActivity(intent);
        }  
        
        //kt
				public static void showKtWorkOrderDetial(Context context, Bundle bundle) {
			        	
			        	// Same as showWorkOrderDetial with a Bundle, but opens the kt detail
			        	// screen.
			        	Intent intent = new Intent(context, WorkOrderDetailKtActivity.class);
			            
			        	intent.putExtras(bundle);
			        	
			            context.startActivity(intent);
    }  
        
        /**
         * Opens the personal work-order screen with no extras.
         */
        public static void showWorkOrderPersonal(Context context) {
        	
        	Intent intent = new Intent(context, WorkOrderPersonalActivity.class);
            
            context.startActivity(intent);

        }
        
        //精准预约
        public static void showAccurateSubscribe(Context context, Bundle bundle, final int requestCode) {
        	
        	// Started for a result, so the calling Activity gets requestCode back in
        	// onActivityResult. A non-Activity context throws ClassCastException on the cast.
        	Intent intent = new Intent(context, AccurateSubscribeActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
        	
        }
        //协同人员
        public static void showChooseAsstPerson(Context context, Bundle bundle) {
        	
        	// Started plainly, so this screen sends no result back to the caller.
        	Intent intent = new Intent(context, AssistantPersonActivity.class);
        	
        	intent.putExtras(bundle);
        	
            context.startActivity(intent);
        	
        }

        
        //取消工单
        public static void showCancelOrder(Context context, Bundle bundle, final int requestCode) {
        	
        	// Same pattern as showAccurateSubscribe: bundle extras and a caller-chosen request
        	// code.
        	Intent intent = new Intent(context, CancelOrderActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
        	
        }
        
        //延单
        public static void showDelayOrder(Context context, Bundle bundle, final int requestCode) {
        	
        	Intent intent = new Intent(context, DelayOrderActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
        	
        }

        //阶段反馈
        public static void showPhaseFeedback(Context context, Bundle bundle) {
        	
			Intent intent = new Intent(context, PhaseFeedBackActivity.class);
			intent.putExtras(bundle);
        	context.startActivity(intent);

        }
        
        //回复工单
        public static void showReplyOrder(Context context, Bundle bundle, final int requestCode) {
        	
        	Intent intent = new Intent(context, ReplyOrderActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
        }
        
        //小蚂蚁-工单拨测
        public static void showSmartAnt(Context context, Bundle bundle, final int requestCode) {
        	
        	Intent intent = new Intent(context, SmartAntActivity.class);
        	intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, requestCode);
        	
        }
        
        //小蚂蚁-业务拨测
        public static void showSmartAntBusiness(Context context, Bundle bundle, final int requestCode) {
        	
        	Intent intent = new Intent(context, SmartAntBusiActivity.class);
        	intent.putExtras(bundle);
            ((Activity) context).startActivityForResult(intent, requestCode);
        	
   
        }
        
        //提客户
        public static void queryMess(Context context, Bundle bundle) {
        	
        	Intent intent = new Intent(context, QueryMessActivity.class);
        	
        	intent.putExtras(bundle);
        	
            context.startActivity(intent);
        	
        }
        
      //提单
        public static void proCon(Context context, Bundle bundle) {
        	
        	Intent intent = new Intent(context, ProConActivity.class);
        	
        	intent.putExtras(bundle);
        	
            context.startActivity(intent);
        	
        }
        
        //批量回复工单
        public static void showBatchReplyOrder(Context context, List<WorkOrder> workOrderList, String typeBatch, String isFaul, String isPredate,final int requestCode)
        {
        	// Batch reply reuses the single-order reply screen. The whole list travels in the
        	// "workOrder" extra, and "type" marks the batch mode.
        	Intent intent = new Intent(context, ReplyOrderActivity.class);
        	// The List must be Serializable at runtime (ArrayList is), or the cast throws
        	// ClassCastException.
        	intent.putExtra("workOrder", (Serializable) workOrderList);
        	intent.putExtra("type", typeBatch);
        	// The reply screen gets both isFaul and isPreDate. Note the capital D in the
        	// "isPreDate" key, while the parameter is isPredate.
        	intent.putExtra("isFaul", isFaul);
        	intent.putExtra("isPreDate", isPredate);
        	((Activity) context).startActivityForResult(intent, requestCode);
        	
        }
        
        //技术支持
        public static void showTecSupport(Context context, Bundle bundle) {
        	
        	// Opens the technical-support screen with the given bundle.
        	Intent intent = new Intent(context, TecSupportActivity.class);
        	
        	intent.putExtras(bundle);
        	
            context.startActivity(intent);
        	
        }
        
      //精准预约-kt
        public static void showKtAccurateSubscribe(Context context, Bundle bundle) {
          	
               Intent intent = new Intent(context, AccurateSubscribeKtActivity.class);
          	
                   intent.putExtras(bundle);
          	
                   context.startActivity(intent);
        	
      }
      //协同人员-kt
          public static void showKtChooseAsstPerson(Context context, Bundle bundle) {
        	
            Intent intent = new Intent(context, AssistantPersonKtActivity.class);
        	
              intent.putExtras(bundle);
        	
              context.startActivity(intent);
        	
             }
  
        
        //取消工单- kt
          public static void showKtCancelOrder(Context context, Bundle bundle, final int requestCode) {
          	
        	Intent intent = new Intent(context, CancelOrderKtActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
          	
          }
 
        //阶段反馈- kt
          public static void showKtPhaseFeedback(Context context, Bundle bundle) {
          	
  			Intent intent = new Intent(context, PhaseFeedBackKtActivity.class);
  			intent.putExtras(bundle);
          	context.startActivity(intent);
   
          }
          
          //回复工单- kt
          public static void showKtReplyOrder(Context context, Bundle bundle, final int requestCode) {
          	
        	Intent intent = new Intent(context, ReplyOrderKtActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
          }
          
          //批量精准预约-kt
          public static void showBatchKtAccurateSubscribe(Context context, List<WorkOrder> workOrderList, String typeBatch, final int requestCode)
          {
          	Intent intent = new Intent(context, AccurateSubscribeKtActivity.class);
          	// The kt batch helpers use the "workOrder" key, except showBatchKtCancelOrder, which
          	// uses "workOrderList".
          	intent.putExtra("workOrder", (Serializable) workOrderList);
          	intent.putExtra("type", typeBatch);
          	((Activity) context).startActivityForResult(intent, requestCode);
          	
          }
          
          //批量选择人员-kt
          public static void showBatchKtChooseAsstPerson(Context context, List<WorkOrder> workOrderList, String typeBatch, final int requestCode)
          {
          	Intent intent = new Intent(context, AssistantPersonKtActivity.class);
          	intent.putExtra("workOrder", (Serializable) workOrderList);
          	intent.putExtra("type", typeBatch);
          	((Activity) context).startActivityForResult(intent, requestCode);
          	
          }
          
          //批量取消工单-kt
          public static void showBatchKtCancelOrder(Context context, List<WorkOrder> workOrderList, String typeBatch, final int requestCode)
          {
          	Intent intent = new Intent(context, CancelOrderKtActivity.class);
          	// The kt cancel screen reads the list under "workOrderList", not "workOrder".
          	intent.putExtra("workOrderList", (Serializable) workOrderList);
          	intent.putExtra("type", typeBatch);
          	((Activity) context).startActivityForResult(intent, requestCode);
          	
          }
          
          //批量阶段反馈-kt
          public static void showBatchKtPhaseFeedback(Context context, List<WorkOrder> workOrderList, String typeBatch,final int requestCode )
          {
          	Intent intent = new Intent(context, PhaseFeedBackKtActivity.class);
          	intent.putExtra("workOrder", (Serializable) workOrderList);
          	intent.putExtra("type", typeBatch);
          	((Activity) context).startActivityForResult(intent, requestCode);
          	
          }

          //批量回复工单-kt
          public static void showBatchKtReplyOrder(Context context, List<WorkOrder> workOrderList, String typeBatch, String isFaul, final int requestCode)
          {
        	// The kt batch reply passes isFaul but, unlike showBatchReplyOrder, no isPreDate.
        	Intent intent = new Intent(context, ReplyOrderKtActivity.class);
        	intent.putExtra("workOrder", (Serializable) workOrderList);
        	intent.putExtra("type", typeBatch);
        	intent.putExtra("isFaul", isFaul);
        	((Activity) context).startActivityForResult(intent, requestCode);
        	
          }
          
          //排班-  工单排班
          public static void showScheduleItemDetail(Context context, Bundle bundle)
          {
        	// Each schedule screen below is started for a result with the fixed request code 0, so
        	// the caller cannot tell them apart by code.
        	Intent intent = new Intent(context, ScheduleQueryDetailActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent , 0);
        	
          }
          //排班-  kt工单排班
          public static void showScheduleItemDetailKt(Context context, Bundle bundle)
          {
        	Intent intent = new Intent(context, ScheduleQueryDetailKtActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent , 0);
        	
          }
          
          //排班-  调查约束待办
          public static void showScheduleItemDealList(Context context, Bundle bundle)
          {
        	Intent intent = new Intent(context, WorkOrderScheduleQueryDealListActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent , 0);
        	
          }
          //排班-  调查约束待确认
          public static void showScheduleItemConfirmList(Context context, Bundle bundle)
          {
	        	Intent intent = new Intent(context, WorkOrderScheduleQueryConfirmListActivity.class);
	        	intent.putExtras(bundle);
	        	((Activity) context).startActivityForResult(intent , 0);	        	
          }
          
          //排班-  预约待审核
          public static void showScheduleItemVerifyList(Context context, Bundle bundle)
          {
	        	Intent intent = new Intent(context, WorkOrderScheduleQueryVerifyListActivity.class);
	        	intent.putExtras(bundle);
	        	((Activity) context).startActivityForResult(intent , 0);
	        	
          }
          
          //排班-  预约待定单
          public static void showScheduleItemZyddList(Context context, Bundle bundle)
          {
	        	Intent intent = new Intent(context, WorkOrderScheduleQueryZyddListActivity.class);
	        	intent.putExtras(bundle);
	        	((Activity) context).startActivityForResult(intent , 0);
	        
          }
          
        //排班-  kt调查约束待办
          public static void showScheduleItemDealKtList(Context context, Bundle bundle)
          {
        	Intent intent = new Intent(context, WorkOrderScheduleQueryKtDealListActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent , 0);
        	
          }
          
          //排班-  kt施工确认
          public static void showScheduleItemSgqrList(Context context, Bundle bundle)
          {
        	Intent intent = new Intent(context, WorkOrderScheduleQuerySgqrListActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent , 0);
        	  
          }
        
        //入网
        public static void showNetCompletion(Context context, Bundle bundle, final int requestCode) {
        	
			// Opens the network-completion screen for a result under the caller's request code.
			Intent intent = new Intent(context, NetCompletionActivity.class);
			intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
        	
        }
        
        //资源变更
        public static void showResChange(Context context, Bundle bundle, final int requestCode) {
        	
        	// Opens the resource-change screen for a result under the caller's request code.
        	Intent intent = new Intent(context, ResChangeActivity.class);
        	intent.putExtras(bundle);
        	((Activity) context).startActivityForResult(intent, requestCode);
        	
        }
        
        //kt工单待激活
        public static String showKtActiveWorkOrder(Context context, Bundle bundle)
        {
        	// Returns null when the bundle is null or has no "workOrder" entry. Otherwise it
        	// returns whatever activeWorkOrder returns.
        	WorkOrder workOrderInfo;
        	String activeFlag = null;
        	// The "workOrder" entry must hold a WorkOrder, or the cast below throws
        	// ClassCastException.
        	if (bundle != null && bundle.containsKey("workOrder")) 
        	{
        		workOrderInfo = (WorkOrder) bundle.getSerializable("workOrder");
        		activeFlag = activeWorkOrder(context, workOrderInfo);
        	
        	}
        	return activeFlag;
        }
        
        /**
         * Posts an activation request for one order and returns returnFlag as it stands when the
         * request is queued. The callback later sets returnFlag to "1" on success or "0" on
         * failure, which the next caller will see.
         */
        private static String activeWorkOrder(final Context context, final WorkOrder workOrderInfo) 
        {
        	AQuery aQuery = new AQuery(context);
        	Map<String, Object> params = null;
	        JSONObject json = new JSONObject();
	        try 
	        {
	            // Needs a non-null workOrderInfo, and SessionManager must hold staff info and a
	            // current job, or these calls throw NullPointerException.
	            json.put("workOrderId", workOrderInfo.getWorkOrderId());
	            json.put("orderId", workOrderInfo.getOrderId());
	            json.put("staffId", SessionManager.getInstance().getStaffId());
	            json.put("staffName", SessionManager.getInstance().getStaffInfo()
	                    .getStaffName());
	            json.put("orgName", SessionManager.getInstance().getCurrentJob()
	                    .getOrgName());
	            // Activation is always sent with the fixed style "IOM".
	            json.put("style", "IOM");
	            params = ParamHelper.buildJSONParam(json);
	        } 
	        catch (JSONException e) 
	        {
	            e.printStackTrace();
	        }
	        
	        // AQuery sends this without blocking, so the return below runs before the callback
	        // does.
	        aQuery.ajax("http://203.0.113.12:9001/MOBILE/api/client/workorder/active",
	                params, JSONObject.class, new JsonAjaxCallback<JSONObject>() {

	                    @Override
	                    public void callback(String url, JSONObject json,
	                            AjaxStatus status) {
	                        JsonResultParser parser = new JsonResultParser(
	                                context) {

	                            @Override
	                            protected void onSuccess(JSONObject json)
	                                    throws Exception 
	                            {
	                            	Toast.makeText(context, R.string.opt_success,
	                    				    Toast.LENGTH_SHORT).show();
	                    				  // Records success in the shared returnFlag after the
	                    				  // toast.
	                    				  suc_method();
	                            }

	                            @Override
	                            protected void onFailure(int resultCode,
	                                    String resultMsg) {
	                                String msg = context
	                                        .getString(R.string.result_error,
	                                                resultMsg);
	                                Toast.makeText(context, msg,
	                                        Toast.LENGTH_LONG).show();
	                              
	                                // Records failure in the shared returnFlag after the error
	                                // toast.
	                                fai_method();
	                            }
	                        };
	                        new JsonCallbackHandler(context).handle(url, json,
	                                status, parser);
	                    }
	                });
			// At this point the callback for this request has not run yet. Before any activation
			// completes, the value is the initial "1".
			return returnFlag;

        	}
        /**
         * Sets the shared activation flag to success. It is called from the activation callback.
         */
        static void suc_method() {
    		returnFlag = "1";
    	}

    	/**
    	 * Sets the shared activation flag to failure. It is called from the activation callback.
    	 */
    	static void fai_method() {
    		returnFlag = "0";
    	}
    	
    	
    	/**
    	 * Straight-line distance in metres between (lat, lon) and (latitude, longitude), found
    	 * through Location.distanceTo. The empty provider name only labels the temporary Location
    	 * objects.
    	 */
    	private static double GetDistance(double lat,double lon, double latitude, double longitude)
    	{
    		Location locationA = new Location("");
    		locationA.setLatitude(lat);
    		locationA.setLongitude(lon);
    		Location locationB = new Location("");
    		locationB.setLatitude(latitude);
    		locationB.setLongitude(longitude);
    		// distanceTo returns a float, which is widened to double here.
    		double distance=locationA.distanceTo(locationB);
    		return distance;
    	}
    	/**
    	 * Shows the distance warning as a title with confirm and cancel buttons. Both click
    	 * handlers are empty, so either button just closes the dialog.
    	 */
    	private static void  checkForBathSign(Context context)
    	{
    			new AlertDialog.Builder(context)
    	   					.setTitle(R.string.sign_prompt)
    	   					.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() 
    	   					{
    		   
    		   						@Override
    		   						public void onClick(DialogInterface dialog, int whichButton) 
    		   						{
    		   						}
    		   					}
    	   					).setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() 
    	   					{
    		  							@Override
    		   							public void onClick(DialogInterface dialog, int whichButton) 
    		   							{
    		   							}
    	   							}
    	   							).create().show();
    	   	}
    	 
    
    	
}
