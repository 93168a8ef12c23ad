package com.ixbevex.tech.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;

import com.ixbevex.street.R;
import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.GCMIntentServiceGameBase;

import unnamed.AbortDialogDefaults;
import unnamed.ActionReceiver;
import unnamed.Billing;
import unnamed.SessionClock;

/**
 * Starts the process: contexts, the engine library, push registration and the licence receiver.
 * The game's own application class passes its settings to the constructor.
 */
public class MainApplication extends Application {

	/**
	 * Read by the push service when it is constructed.
	 */
	public static String gcmSenderId;

	private static Context context;
	private static Billing billing;

	/**
	 * The licence check's clock, one per process: time since boot, set back to the stamp of each
	 * finished request.
	 */
	private static final SessionClock sessionClock = new SessionClock() {
		private long offset;

		@Override
		protected long readClock() {
			return SystemClock.elapsedRealtime() + offset;
		}

		@Override
		protected void writeClock(long timestamp) {
			offset = timestamp - SystemClock.elapsedRealtime();
		}
	};

	protected final Class<? extends GCMIntentServiceGameBase> pushServiceClass;
	protected final Class<? extends MainActivity> mainActivityClass;
	protected final int appId;
	protected final String appName;

	public MainApplication(String gcmSenderId,
			Class<? extends GCMIntentServiceGameBase> pushServiceClass,
			Class<? extends MainActivity> mainActivityClass,
			int appId,
			String appName) {
		super();
		MainApplication.gcmSenderId = gcmSenderId;
		this.pushServiceClass = pushServiceClass;
		this.mainActivityClass = mainActivityClass;
		this.appId = appId;
		this.appName = appName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;

		AndroidUtils.init(this);

		// MainActivity's constructor already calls into the engine.
		System.loadLibrary("game");

		try {
			GCMIntentServiceGameBase.RegisterGCM(this, gcmSenderId, mainActivityClass);
		} catch (UnsupportedOperationException e) {
			// No push messages on this device.
		}

		// The engine starts the licence check through these two local broadcasts.
		IntentFilter filter = new IntentFilter();
		filter.addAction("rjEkt4WF6R9TS9DrwTqe");
		filter.addAction("7cPtCOasiSAYMshuQBgf");
		LocalBroadcastManager.getInstance(this).registerReceiver(new ActionReceiver(), filter);
	}

	/**
	 * False when the device has too little memory or there is no free storage; AbortDialog is then
	 * started with the reason.
	 */
	public static boolean checkDeviceAndStorage(Activity activity) {
		int messageId;

		if (((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice())
			messageId = AbortDialogDefaults.defaultMessageId;
		else if (activity.getFilesDir().getUsableSpace() <= 0)
			messageId = R.string.abort_storage;
		else
			return true;

		Intent intent = new Intent(activity, AbortDialog.class);
		intent.putExtra(AbortDialog.titleExtra, AbortDialogDefaults.defaultTitleId);
		intent.putExtra(AbortDialog.messageExtra, messageId);
		activity.startActivity(intent);
		return false;
	}

	public static void setCurrentActivity(Activity activity) {
		AndroidUtils.setActivityContext(activity);
	}

	public static void initBilling() {
		billing = new Billing(context);
	}

	public Billing getBillingSystem() {
		return billing;
	}
}
