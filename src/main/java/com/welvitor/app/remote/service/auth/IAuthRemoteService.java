/*
 * Defines a Binder IPC contract with one call, getMappingInfo, which sends a package name and
 * fills a StaffMappingInfo that the caller supplies. A client wraps a service IBinder with
 * Stub.asInterface. Across processes that gives a Proxy, which marshals the name into a Parcel and
 * reads the result back. The service side subclasses Stub, whose onTransact unmarshals the
 * request, calls the implementation and writes the reply. Both sides depend on the same descriptor
 * string and transaction code, and Proxy must read the reply in the order onTransact writes it.
 */
package com.welvitor.app.remote.service.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAuthRemoteService extends IInterface {

	/** 
	 * Local-side IPC implementation stub class. 
	 */  
	public static abstract class Stub extends Binder implements IAuthRemoteService {

		/**
		 * The proxy writes this interface token and enforceInterface checks it, so both processes
		 * must use the identical string or calls are rejected.
		 */
		private static final String DESCRIPTOR = "com.welvitor.app.remote.service.auth.IAuthRemoteService";

		/**
		 * The only transaction code. onTransact dispatches on it and Proxy sends it, so
		 * renumbering one side alone breaks the call.
		 */
		static final int TRANSACTION_getMappingInfo = IBinder.FIRST_CALL_TRANSACTION + 0;

		/** 
		 * Construct the stub at attach it to the interface. 
		 */  
		public Stub() {  
			this.attachInterface(this, DESCRIPTOR);  
		}

		/** 
		 * Cast an IBinder object into an com.welvitor.app.remote.service.auth.IAuthRemoteService interface, 
		 * generating a proxy if needed. 
		 */
		public static IAuthRemoteService asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// In the same process queryLocalInterface returns the Stub itself, so calls go
			// straight to the implementation without Parcel marshalling.
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof IAuthRemoteService))) {
				return ((IAuthRemoteService) iin);
			}
			return new IAuthRemoteService.Stub.Proxy(obj);
		}
		
		@Override 
		public IBinder asBinder() {
			return this;
		}

		@Override 
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {  
			switch (code) {
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_getMappingInfo: {
					// Throws SecurityException when the incoming token does not match DESCRIPTOR,
					// before any argument is read.
					data.enforceInterface(DESCRIPTOR);
					String _arg0 = data.readString();
					// No mapping data arrives in the request; the implementation fills this fresh
					// object as an out parameter.
					StaffMappingInfo _arg1 = new StaffMappingInfo();
					this.getMappingInfo(_arg0, _arg1);
					// The reply holds the exception header, then a 1/0 presence flag, then the
					// object's own fields, and Proxy reads them in that same order.
					reply.writeNoException();
					if ((_arg1 != null)) {
						reply.writeInt(1);
						_arg1.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					}
					else {
						reply.writeInt(0);
					}
					return true;
				}
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAuthRemoteService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void getMappingInfo(String pkgName, StaffMappingInfo mappingInfo) throws RemoteException {
				Parcel _data = Parcel.obtain();  
				Parcel _reply = Parcel.obtain();  
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(pkgName);
					// Flag 0 makes this a blocking call that waits for the reply.
					mRemote.transact(Stub.TRANSACTION_getMappingInfo, _data, _reply, 0);
					// Rethrows an exception that the service wrote into the reply in place of
					// writeNoException.
					_reply.readException();
					// The caller's object is updated in place only when the flag is non-zero;
					// otherwise it keeps its earlier values.
					if ((0 != _reply.readInt())) {
						mappingInfo.readFromParcel(_reply);
					}
				}
				finally {
					// Both parcels return to the pool even if transact or a read throws.
					_reply.recycle();
					_data.recycle();
				}
			}

		}

	}

	public void getMappingInfo(String pkgName, StaffMappingInfo mappingInfo) throws RemoteException;

}
