/*
 * An Android Service with a nested Binder implementation of the auth interface, whose
 * getMappingInfo only logs the calling package name.
 */
package com.welvitor.app.service.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.welvitor.app.remote.service.auth.IAuthRemoteService;
import com.welvitor.app.remote.service.auth.StaffMappingInfo;

public class AuthService extends Service {  
	
	private static final String TAG = AuthService.class.getSimpleName();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public static class IAuthRemoteServiceImpl extends IAuthRemoteService.Stub {  
		
		@Override
		public void getMappingInfo(String pkgName, StaffMappingInfo mappingInfo) throws RemoteException {
			// String.valueOf turns a null package name into the text null instead of throwing.
			Log.d(TAG, new StringBuilder(String.valueOf(pkgName)).append("调用远程服务获取映射账号信息").toString());
		}
		
	}
}
