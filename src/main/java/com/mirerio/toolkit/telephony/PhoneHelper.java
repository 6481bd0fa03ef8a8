/*
 * Wraps call-state queries, dialing and hanging up behind a singleton that picks one of two
 * adapters once, when the instance is built. The constructor reaches the hidden ITelephony service
 * through reflection on TelephonyManager. If any step fails, it logs the error and uses the
 * fallback adapter. The fallback reads call state from TelephonyManager and dials by opening the
 * dialer, and it cannot end calls. The internal adapter inherits those state checks but invokes
 * the service's call and endCall, and its call drops back to the dialer on error.
 */
package com.mirerio.toolkit.telephony;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.mirerio.toolkit.NascentApplication;

import java.lang.reflect.Method;

public final class PhoneHelper
{
	// private static constants
	private static final PhoneHelper _instance = new PhoneHelper();


	// private instance members
	private final IPhoneAdapter _phoneAdapter;


	// singleton accessor
	public static PhoneHelper getInstance()
	{
		// The instance is built eagerly during class initialization, so the reflection probe runs
		// once, on first use of the class.
		return _instance;
	}


	// properties
	public boolean isOffHook()
	{
		return _phoneAdapter.isOffHook();
	}

	public boolean isRinging()
	{
		return _phoneAdapter.isRinging();
	}

	/**
	 * True only for the reflective adapter, because endCall on the fallback throws
	 * UnsupportedOperationException, so check this first.
	 */
	public boolean canEndCall()
	{
		return _phoneAdapter.canEndCall();
	}

	public void call(String phoneNumber)
	{
		_phoneAdapter.call(phoneNumber);
	}

	public void endCall()
	{
		_phoneAdapter.endCall();
	}


	// object lifecycle
	private PhoneHelper()
	{
		// The application context must already be available here, since this runs during class
		// initialization.
		TelephonyManager telephonyManager = (TelephonyManager)NascentApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);

		IPhoneAdapter phoneAdapter;
		try
		{
			// getDeclaredMethod finds the non-public getter, and setAccessible must be called
			// before invoke can reach it.
			Method telephonyServiceGetter = TelephonyManager.class.getDeclaredMethod("getITelephony");
			telephonyServiceGetter.setAccessible(true);

			Object telephonyService = telephonyServiceGetter.invoke(telephonyManager);

			Class<?> telephonyServiceInterface = Class.forName("com.android.internal.telephony.ITelephony");
			// Rejects a service object that cannot receive the methods looked up below; the throw
			// lands in the catch and selects the fallback.
			if (!telephonyServiceInterface.isInstance(telephonyService))
			{
				throw new UnsupportedOperationException("Telephony service does not implement expected interface.");
			}

			// Both methods are resolved once so that later calls only invoke them.
			Method callMethod = telephonyServiceInterface.getMethod("call", new Class[] { String.class });
			Method endCallMethod = telephonyServiceInterface.getMethod("endCall");

			phoneAdapter = new InternalPhoneAdapter(telephonyManager, telephonyService, callMethod, endCallMethod);
		}
		catch (Exception exception)
		{
			// Catches every failure of the probe, whether a missing method, denied access, a
			// missing class or the interface check above.
			Log.e("PhoneHelper", "Unable to initialize internal telephony API", exception);
			phoneAdapter = new FallbackPhoneAdapter(telephonyManager);
		}

		_phoneAdapter = phoneAdapter;
	}


	// adapter interface declaration
	private interface IPhoneAdapter
	{
		// methods
		boolean canEndCall();

		boolean isOffHook();

		boolean isRinging();

        void call(String phoneNumber);

        public void endCall();

	}


	// fallback adapter implementation
	private static class FallbackPhoneAdapter implements IPhoneAdapter
	{
		// private instance members
		private final TelephonyManager _telephonyManager;


		// object lifecycle
		public FallbackPhoneAdapter(TelephonyManager telephonyManager)
		{
			_telephonyManager = telephonyManager;
		}


		// interface implementation
		@Override
		public final boolean isOffHook()
		{
			// Queries the current state on each call; nothing is cached.
			return (_telephonyManager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK);
		}

		@Override
		public final boolean isRinging()
		{
			return (_telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING);
		}

		@Override
		public boolean canEndCall()
		{
			return false;
		}

        @Override
        public void call(String phoneNumber)
        {
            Context context = NascentApplication.getContext();
            // For example "5551234" becomes "tel:5551234"; ACTION_DIAL opens the dialer with the
            // number filled in and does not place the call itself.
            String uri = "tel:" + phoneNumber;
            Uri number = Uri.parse(uri);
            Intent dial = new Intent(Intent.ACTION_DIAL, number);
            // NEW_TASK is needed because the application context is not an activity.
            dial.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dial);
        }

        @Override
        public void endCall()
        {
			throw new UnsupportedOperationException();
        }
	}


	/**
	 * Inherits isOffHook and isRinging from the fallback, so only call, endCall and canEndCall use
	 * the hidden service.
	 */
	private static final class InternalPhoneAdapter extends FallbackPhoneAdapter
	{
		// private instance members
		private final Object _telephonyService;
		private final Method _callMethod;
		private final Method _endCallMethod;


		// object lifecycle
		public InternalPhoneAdapter(
			TelephonyManager telephonyManager,
			Object telephonyService, 
			Method callMethod,
			Method endCallMethod)
		{
			super(telephonyManager);

			_telephonyService = telephonyService;
			_callMethod = callMethod;
			_endCallMethod = endCallMethod;
		}


		// interface overrides
		@Override
		public boolean canEndCall()
		{
			return true;
		}

		@Override
        public void call(String phoneNumber)
        {
			try
			{
				_callMethod.invoke(_telephonyService, phoneNumber);
			}
			catch (Exception exception)
			{
				// A failed reflective call degrades to opening the dialer instead of propagating.
				Log.e("PhoneHelper", "Unexpected error encountered in TelephonyService.", exception);

				// fall back on super
				super.call(phoneNumber);
			}
        }

		@Override
        public void endCall()
        {
			try
			{
				_endCallMethod.invoke(_telephonyService);
			}
			catch (Exception exception)
			{
				Log.e("PhoneHelper", "Unexpected error encountered in TelephonyService.", exception);
				// Unlike call, there is nothing to fall back on here, so the failure is rethrown
				// with its cause.
				throw new IllegalStateException("Unable to end call.", exception);
			}
        }
	}
}
