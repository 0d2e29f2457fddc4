/*
 * Collects device identifiers once, picks one as the device key, and reports numbered engagement
 * events to a remote HTTP endpoint on background threads. initialize must run before
 * registerEngagement, because it fills the static identifier fields and the precomputed key hash
 * that the request reads without checks. Both hash helpers go through md5, which returns a
 * 32-character lowercase hex digest that the request then uppercases.
 */
package com.evdavex.android;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class EvdaVexSDK 
{
	private static Context context;

	private static String UUID;
	private static String AndroidID;
	private static String IMEI;
	private static String SerialNum;
	private static String SDK_VERSION = "3";
	
	
	private static String APP_ID;
	private static String HASHED_ID_SECRET;
	
	
	//Initialization
		public static void initialize (Context mContext) {
			
			context = mContext;
			
			// The outer try swallows any exception, so initialize never throws to its caller.
			try {
			// Fields are reset to empty strings so the fallback chain below compares against ""
			// rather than null.
			UUID = "";
			AndroidID = "";
			IMEI = "";
			SerialNum = "";
			try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm != null) {
				// Any failure here, such as a missing permission, is swallowed and leaves IMEI as
				// "".
				final String strImei = tm.getDeviceId();
				if (strImei != null) {
					IMEI = strImei;
				}
			}
			} catch (Exception e) {}
			try {
				// The serial comes from the ro.serialno system property through reflection; any
				// lookup or invocation failure leaves SerialNum as "".
				Class<?> cl = Class.forName("android.os.SystemProperties");
				Method get = cl.getMethod("get", new Class[] {String.class});
				final String strSerial = (String)get.invoke(cl, new Object[]{"ro.serialno"});
				if (strSerial != null) {
					SerialNum = strSerial;
				}
			} catch (Exception e) {}
			
			try{
				AndroidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); 
			} catch (Exception e) {}
			
			// prefer IMEI, then serial number, then Android ID
			UUID = IMEI;
			// Example: IMEI "" and serial "abc" give UUID "abc"; if both are empty, the Android ID
			// is used.
			if (UUID.equalsIgnoreCase("")) {
				UUID = SerialNum;
			}
			if (UUID.equalsIgnoreCase("")) {
				UUID = AndroidID;
			}
			
			try {
				context.getPackageManager().getApplicationInfo(context.getPackageName(),
				        PackageManager.GET_META_DATA);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			APP_ID = "YOUR_EVDAVEX_APP_ID";
			// Computed after UUID is settled, so the digest matches the uuid value sent with each
			// request.
			HASHED_ID_SECRET = hashedUUIDandAppSecret();
			
			
			} catch(Exception e) {}
		}
		
	//Use this method to register an engagement event
		public static void registerEngagement(final int engagementType){
			// Each call starts its own thread so the caller is not blocked by the network; request
			// failures are only printed.
			new Thread(new Runnable() {
				public void run() {
					
					
					// k and actionidk carry the two digests in uppercase; only the serial number
					// is URL-encoded here.
					String request = "http://d1.evdavex.com/redeem_android.php?uuid="+UUID+"&sid="+AndroidID+"&imei="+IMEI +"&sernum="+ URLEncoder.encode(SerialNum)+"&v="+SDK_VERSION+"&appid="+APP_ID+"&k="+HASHED_ID_SECRET.toUpperCase()+"&actionid="+engagementType+"&actionidk="+hashedActionIdAndSecret(engagementType).toUpperCase();
					
					DefaultHttpClient httpClient;
					HttpResponse rp = null;
					
					try {
						httpClient = new DefaultHttpClient();
						rp = httpClient.execute(new HttpGet(request));
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					// Only status 200 is logged; any other status or a failed request passes
					// silently.
					if (rp != null && (rp.getStatusLine().getStatusCode() == 200)) {
						Log.i("EvdaVex", "Engagement Registered");
					}			

				}
			}).start();			
		}
		
		private static String hashedUUIDandAppSecret(){
			String hashedIDandSecret = "";
			final int APP_SECRET = 1234567;
			// The int is appended as decimal text, e.g. UUID "abc" hashes "abc1234567".
			hashedIDandSecret = md5(UUID + APP_SECRET);
			
			return hashedIDandSecret; 
		}
		private static String hashedActionIdAndSecret(int actionId){
			String actionSecret = "";
			final int APP_ACTION_SECRET = 1234567;
			// Example: UUID "abc" and actionId 0 hash "abc01234567".
			actionSecret = md5(""+ UUID + actionId + APP_ACTION_SECRET );
			return actionSecret;
		}
		
	
		public static String md5(String str) {
			String md5 = "";
			
			try {
				MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
				digest.update(str.getBytes(),0,str.length());
				// Signum 1 treats the digest as positive; toString(16) drops leading zeros, which
				// the loop pads back to 32 characters.
				md5 = new BigInteger(1,digest.digest()).toString(16);
				while( md5.length()<32 ) {
				    md5 = "0"+md5;
				}
			} catch (NoSuchAlgorithmException e) {
			    e.printStackTrace();
			}
			 // Returns "" if the MD5 algorithm is unavailable.
			 return md5;

		}

}
