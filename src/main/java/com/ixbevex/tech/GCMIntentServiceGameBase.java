/*
 * Base for a GCM push-notification service. RegisterGCM records the vibrate permission and game
 * class, checks the API level and the com.google.android.gsf package, and then either requests a
 * new registration or hands the stored id to native code. onRegistered and onUnregistered pass
 * later tokens to the native side. onMessage gives a message to native code while the app is in
 * the foreground. Otherwise it posts a system notification whose intent reopens the game activity,
 * with the message encoded in its data URI. The permission flag, game class and counter are static
 * and shared, so RegisterGCM must run before a background message arrives.
 */
package com.ixbevex.tech;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.app.NDKwrapper;

import unnamed.AppIcons;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

public abstract class GCMIntentServiceGameBase extends GCMBaseIntentService {

	/**
	 * logging filter definition (used over logcat)
	 */
	private static final String LOG_TAG = GCMIntentServiceGameBase.class.getSimpleName();

	/**
	 * native functions declaration
	 */
	public static native void NativeUnregisterDevice (String jUnregisterToken);
	/**
	 * Receives both an already stored registration id and one newly issued through onRegistered.
	 */
	public static native void NativeRegisterDevice (String jRegisterToken);
	
	/**
	 * flag hold the value of vibrator permission in the game manifest file
	 **/
	protected static Boolean HAS_VIBRATE_PERIMISSION;
	/**
	 * Serves as both the notification id and its displayed number, and is incremented after each
	 * background notification so they do not replace each other; e.g. the first uses id 0, the
	 * next id 1.
	 */
	protected static int count = 0;
	protected static Class<? extends MainActivity> mGameClass=null;
	
	public GCMIntentServiceGameBase(String senderId) {
		super(senderId);
	}
	
	/**
	 * GCM Register Extension
	 * 
	 * @param application a applicationContext.
	 * @param senderId the sender id to register with.
	 */
	public static void RegisterGCM(Application application, String senderId, Class<? extends MainActivity> GameClass)  
	{
		PackageManager	packageManager;
		
		//check Vibrator permission
		HAS_VIBRATE_PERIMISSION = application.getPackageManager().checkPermission(
				Manifest.permission.VIBRATE, application.getPackageName()) == PackageManager.PERMISSION_GRANTED;
		// Stored before the checks below, so it stays set even if one of them throws.
		mGameClass = GameClass;
		//verify SDK Level
		int sdkVersion = Build.VERSION.SDK_INT;
		if (sdkVersion < Build.VERSION_CODES.FROYO) {
			String exceptionText = "Device must be at least API Level 8 (instead of " + sdkVersion + ")";
			throw new UnsupportedOperationException(exceptionText);
		}
		
		//verify if "Android" compatible device
		try {
			packageManager = application.getPackageManager();
			// Only the lookup matters: a missing package raises NameNotFoundException, which
			// becomes an unsupported-device error.
			packageManager.getPackageInfo("com.google.android.gsf", 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new UnsupportedOperationException("Device does not have package com.google.android.gsf");
		}
		
		GCMRegistrar.prepare(application);
		String register = GCMRegistrar.getRegistrationId(application);
		// An empty stored id means no registration yet, so a fresh one is requested and its token
		// arrives later through onRegistered; otherwise the cached id goes straight to native
		// code.
		if (register.equals(""))
		{
			String[] senderIds = { senderId };
			GCMRegistrar.clearRegistrationId(application);
			GCMRegistrar.registerIds(application,senderIds);
		} 
		else 
		{
			NativeRegisterDevice(register);
		}
	}

	@Override
	public void onError(Context context, String errorText) {
		String LOG_MESSAGE = "onError(" + errorText + ")";
	}

	@Override
	public void onMessage(Context context, Intent intent) {
		String contentText = intent.getStringExtra("message");
		String contentTitle = intent.getStringExtra("title");
		String extraData = intent.getStringExtra("data");
		String localOnly = intent.getStringExtra("local");
		
			//check appllication state
		if(MainActivity.isAppInForeground()){ //app is currently on foreground
			
			// Only the presence of the local extra matters, not its value.
			boolean isLocal = (localOnly != null);
			
			String LOG_MESSAGE = "calling NDKwrapper.NativeAPPOnMessage(" + contentTitle + "," +contentText+")\r\n";
			NDKwrapper.NativeAPPOnMessage(contentTitle, contentText,extraData,isLocal);
			
		}
		else{ //app is at background
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent pushNotification = new Intent(context,mGameClass);
			/* pass message data on to the application */
			String uriData = "http://notification?message=" + Uri.encode(contentText) + "&title=" + Uri.encode(contentTitle) + "&data=" + Uri.encode(extraData);
			if (localOnly != null){
				uriData += "&local=true";
			}
			pushNotification.setData(Uri.parse(uriData));
			// Together these bring an existing game activity to the top and deliver the intent to
			// it instead of stacking a new one.
			pushNotification.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, pushNotification, 0);
			// Vibration is requested only when the manifest grants the permission.
			int notificationDefaults = HAS_VIBRATE_PERIMISSION
					? Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS
					: Notification.DEFAULT_LIGHTS | Notification.DEFAULT_SOUND;
			Bitmap contentIcon = BitmapFactory.decodeResource(context.getResources(), AppIcons.icon);
			
			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
								.setSmallIcon(AppIcons.icon)
								.setLargeIcon(contentIcon)
								.setWhen(System.currentTimeMillis())
								.setContentTitle(contentTitle)
								.setContentText(contentText)
								.setTicker(contentTitle)
								.setNumber(count)
								.setDefaults(notificationDefaults)
								.setAutoCancel(true)
								.setPriority(Notification.PRIORITY_HIGH)
								.setContentIntent(pendingIntent);

			manager.notify(count, notificationBuilder.build());
			count++;
		}
		
	}

	@Override
	public void onRegistered(Context context, String pushToken) {

		NativeRegisterDevice(pushToken);
	}

	@Override
	public void onUnregistered(Context context, String pushToken) {

		NativeUnregisterDevice(pushToken);
	}

}
