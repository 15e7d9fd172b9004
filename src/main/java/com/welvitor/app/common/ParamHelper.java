/*
 * Wraps a request payload in a JSON envelope and returns it as a one-entry map ready to post. The
 * payload is first turned into a JSON string and placed in a RequestEntity with the current time,
 * the given method, a sign-method label and an app token from SessionManager. The whole envelope
 * is then serialized again and stored as a UTF-8 StringEntity.
 */
package com.welvitor.app.common;

import com.welvitor.app.bean.Entity;
import com.welvitor.app.bean.RequestEntity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.entity.StringEntity;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 请求的参数辅助类 */
public final class ParamHelper {
	private static final String TAG = "ParamHelper";
	private static final String DEFAULT_ENCODING = "UTF-8";
	/**
	 * The map key under which the body entity is stored. AQuery reads this key as the raw request
	 * body.
	 */
	private static final String POST_ENTITY = "%entity";//实体JSON字符串
	
	private static final ObjectMapper mapper = new ObjectMapper();
    static {
    	mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
    }
    
	/**
	 * Same as the two-argument form, with a null method.
	 */
	public static Map<String, Object> buildJSONParam(Object entityJson) throws JSONException {
		return buildJSONParam(null, entityJson);
	}
	
	public static Map<String, Object> buildJSONParam(String method, Object entityJson) throws JSONException {
		String jsonStr = parseObjectAsString(entityJson);
		Map<String, Object> param = new HashMap<String, Object>();
		RequestEntity requestEntity = new RequestEntity(jsonStr);
		requestEntity.setTimestamp(System.currentTimeMillis());
		requestEntity.setMethod(method);
		requestEntity.setSignMethod("DES");
		// The app token is the session staff id as text, or -1 when no staff is logged in. For
		// example, staff id 1001 gives the token 1001.
		Long staffId =  SessionManager.getInstance().getStaffId();
		if(staffId != null){
			requestEntity.setAppToken(String.valueOf(staffId));
		}else{//无会话
			requestEntity.setAppToken(String.valueOf(-1L));
		}
		
		// The envelope goes through the same conversion as the payload, so it must be one of the
		// accepted types or a JSONException results.
		String reqJson = parseObjectAsString(requestEntity);
		try {
			 StringEntity paramEntity = new StringEntity(reqJson, DEFAULT_ENCODING);
			 param.put(POST_ENTITY, paramEntity);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on the Java platform, so this branch is not reached in
			// practice. If it were, the returned map would be empty.
			e.printStackTrace();
		}
		return param;
	}
	
	/**
	 * Dispatches on the runtime type. JSONObject, JSONArray and String are used as text directly,
	 * and the String case is not validated. Map, Entity, List and Set go through Jackson. Every
	 * failure, including null or an unsupported type, is rethrown as a JSONException with a fixed
	 * message and no cause.
	 */
	private static String parseObjectAsString(Object entityJson) throws JSONException {
		String jsonStr = null;
		try {
			if(entityJson instanceof Map<?,?>) {
				jsonStr = mapper.writeValueAsString((Map<?,?>)entityJson);
			} else if(entityJson instanceof JSONObject) {
				jsonStr = ((JSONObject)entityJson).toString();
			} else if(entityJson instanceof JSONArray) {
				jsonStr = ((JSONArray)entityJson).toString();
			} else if(entityJson instanceof String) {
				jsonStr = (String)entityJson;
			} else if(entityJson instanceof Entity) {
				jsonStr = mapper.writeValueAsString(entityJson);
			} else if(entityJson instanceof List) {
				jsonStr = mapper.writeValueAsString((List<?>)entityJson);
			} else if(entityJson instanceof Set) {
				jsonStr = mapper.writeValueAsString((Set<?>)entityJson);
			} else {
				throw new IllegalArgumentException("\u53c2\u6570\u4e0d\u6b63\u786e\uff0c\u53ea\u652f\u6301\uff1aString\u3001Map\u3001List\u3001Set\u3001JSONObject\u3001JSONArray\u548cEntity\u7684\u5b50\u7c7b");
			}
		} catch (Exception ex) {
			throw new JSONException("JSON\u683c\u5f0f\u8f6c\u6362\u51fa\u9519");
		}
		return jsonStr;
	}
	
}
