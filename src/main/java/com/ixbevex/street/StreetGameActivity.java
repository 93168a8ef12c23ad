/*
 * Hosts the game screen. It runs a shared OpenGL view and sends accelerometer, joystick, d-pad and
 * key input to native code through NDKwrapper. It also exposes public ad methods. The lifecycle
 * callbacks work in pairs: onResume registers the sensor, starts audio and attaches the view to a
 * fresh layout, and onPause undoes each of these steps. The ad setup methods store cookies,
 * params, a cursor and a gold value in fields. Later show calls and their callbacks read those
 * fields, so setup has to run before show.
 */
package com.ixbevex.street;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.ixrario.sdk.IxrarioClient;
import com.ixrario.sdk.IxrarioClientException;
import com.chartboost.sdk.Chartboost;
import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.ixbevex.tech.NativeDelegate;
import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.app.NDKwrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.microedition.khronos.opengles.GL10;

import org.fmod.FMODAudioDevice;

import ru.lenovo.banner_2;

import unnamed.FlurryAdListener;
import unnamed.GameHost;
import unnamed.GlView;

public class StreetGameActivity extends MainActivity implements GameHost, SensorEventListener {

    protected SensorManager sensorManager;
    protected Sensor accelerometer;
	
	/**
	 * Static so that the static GetCompressedTextureFormat can reach it; while it is null,
	 * postRunnable drops its tasks.
	 */
	private static GlView glView = null;
	
	/**
	 * Started in onResume and stopped in onPause, so audio runs only while the activity is
	 * resumed.
	 */
	private FMODAudioDevice audioDevice = new FMODAudioDevice();
	/**
	 * Container that FlurryFetch and FlurryShow pass to the Flurry calls; it is created only when
	 * onCreate passes the device check.
	 */
	private FrameLayout adLayout;
	/**
	 * One listener shared by every Flurry display; FlurryShow sets its delegate just before each
	 * display.
	 */
	private FlurryAdListener flurryListener = new FlurryAdListener();
	/**
	 * Parsed once at class load from the string Build.VERSION.SDK; dispatchKeyEvent compares it
	 * with HONEYCOMB.
	 */
	private final static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
    
    /**
     * Static, set by FlurrySetup from its cursor string and handed to the listener by FlurryShow.
     */
    protected static int videoCursor = 0;
    /**
     * Each of these three fields holds the delegate from the latest matching Ixrario call. The
     * callbacks read the field when they fire, so a newer call redirects an older pending result
     * to the newer delegate.
     */
    NativeDelegate fetchDelegate = null;
    NativeDelegate showDelegate = null;
    NativeDelegate incentivizedDelegate = null;
    /**
     * Parsed from the cursor argument of either Ixrario setup method and reported with every
     * incentivized completion.
     */
    int freeGold = 0;
    /**
     * Sent with incentivized opportunities; it stays null until a setup method runs, and each
     * setup replaces the whole map.
     */
    private Map<String, String> params = null;
	
	@Override
	protected final FrameLayout getContentLayout() {
		return (FrameLayout)findViewById(R.id.root_layout);
	}

	/**
	 * Queues the task on the GL view; with no view the task is discarded.
	 */
	@Override
	protected final void postRunnable(Runnable runnable) {
		if(glView != null)
			glView.queueTask(runnable);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

    	// Runs before super.onCreate and ahead of every other setup step.
    	banner_2.lenovo(this);

		super.onCreate(savedInstanceState);

        // Ixrario is initialized before the device check, so it is set up even when onCreate
        // returns early.
        IxrarioClient.initialize(this, "YOUR_IXRARIO_APP_ID", "YOUR_IXRARIO_SDK_KEY");
        IxrarioClient.setUseActivity(false);
		
    	// On failure nothing below runs: no view, sensor, Chartboost or adLayout setup, and
    	// sensorManager stays null, which onPause checks.
    	if (!GameApplication.checkDeviceAndStorage(this))
    		return;			
		
		GameApplication.setCurrentActivity(this);

		GameApplication.initBilling();
		
		{
			// requestWindowFeature must run before any content view is set; this class sets the
			// content view only later, in onResume.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
								 WindowManager.LayoutParams.FLAG_FULLSCREEN);		
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, 
								 WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

			// The GL view is kept across activity instances and reattached here
			if(glView == null)
				glView = new GlView(this);
			else
				glView.attachActivity(this);
			
			// Points the inherited rootView field at the shared GL view.
			rootView = glView;
			
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			
			// Chartboost is started with its app id and signature before its lifecycle onCreate
			// call.
			Chartboost.startWithAppId(this, "YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
			Chartboost.onCreate(this);
			
			adLayout = new FrameLayout(this);
		}
	}

	@Override
    public void onDestroy()
    {
        super.onDestroy();

		if(glView != null)
		{
			glView.destroy();
		}
        
        Chartboost.onDestroy(this);
        
		// System.exit ends the whole process after cleanup, so static state such as glView and
		// videoCursor does not outlive this call.
		System.exit(0);
	}

	@Override
    public void onStart() 
	{
		super.onStart();

		IxrarioClient.onStart();
		Chartboost.onStart(this);

		// Each start opens a Flurry session that onStop closes; the listener is set again every
		// time.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		FlurryAds.setAdListener(flurryListener);
	}
	
	@Override
	public void onStop() 
	{
		// Teardown runs in reverse of onStart: Flurry first, then Chartboost, then Ixrario, with
		// super last.
		FlurryAgent.onEndSession(this);
		
		Chartboost.onStop(this);
		IxrarioClient.onStop();
		
		super.onStop();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
    	// Repeats the device check; on failure the sensor, audio, view and native resume are all
    	// skipped.
    	if (!GameApplication.checkDeviceAndStorage(this))
    		return;
		
		Chartboost.onResume(this);
		
		// Native code resumes before the GL view, the reverse of the order used in onPause.
		NDKwrapper.NativeAPPresume();
		
		if(glView != null)
		{
			glView.resume();
			glView.requestFocus();
		
			// setContentView inflates a new layout on every resume, and glView is then added to
			// fill its root_layout. This works only because onPause removed glView from the
			// previous layout, since a view can have only one parent.
			setContentView(R.layout.main);
	        ((FrameLayout)findViewById(R.id.root_layout)).addView(glView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
		}
		
        // Uses the SENSOR_DELAY_UI rate; onPause unregisters the listener so readings stop while
        // paused.
        sensorManager.registerListener(this, accelerometer,	SensorManager.SENSOR_DELAY_UI);
        
        audioDevice.start();
        
        // Devices are scanned again on each resume, so controllers attached while paused are
        // reported to native code.
        CheckInputDevices();
	}

	@Override
	public void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
	}

	@Override
    public void onPause()
    {
    	super.onPause();
    	
    	// Nothing was set up when the device check failed in onCreate.
    	if (sensorManager == null)
    		return;
    	
		Chartboost.onPause(this);

    	if(glView != null)
    	{
    		// The view is paused and detached from root_layout so the next onResume can add it to
    		// the newly inflated layout.
    		glView.pause();
    		
    		((FrameLayout)findViewById(R.id.root_layout)).removeView(glView);
    	}
    	
		NDKwrapper.NativeAPPpause();
		
    	sensorManager.unregisterListener(this);
    	
    	audioDevice.stop();
    }
	
	@Override
	protected void onRestart() 
	{
		super.onRestart();
	}

	// Values inside the flat zone (at least 0.1) are treated as zero
	private static float normalizeAxis(MotionEvent event, InputDevice.MotionRange range) {
		float value = event.getAxisValue(range.getAxis());
		
        float flat = range.getFlat();
        
        // Example: a reported flat of 0.05 is raised to 0.1, so 0.08 returns 0 and -0.3 returns
        // -0.3; values past the threshold are returned unscaled.
        if (flat < 0.1f) 
        	flat = 0.1f;
        
        if (Math.abs(value) < flat)
            value = 0;
        
        return value;
	}
	
	@Override
	public boolean onGenericMotionEvent(MotionEvent event)
	{
		// While the keyboard is active, motion events are left to the system.
		if (getKeyboard().isActive())
			return false;
		
		// Only joystick-class sources are handled; every other event returns false.
		if ((event.getSource() & InputDevice.SOURCE_CLASS_JOYSTICK) != 0) {
			
			// With no device, its motion ranges cannot be queried.
			if (event.getDevice() == null)
				return false;
			
			InputDevice.MotionRange range;
			float rz, x, z, y, brake, gas;
			

			
			{
				range = event.getDevice().getMotionRange(MotionEvent.AXIS_Z, InputDevice.SOURCE_JOYSTICK);
				// Every axis defaults to 0, and native code receives 0 for any axis the device
				// lacks.
				z = 0.0f;
				rz = 0.0f;
				x = 0.0f;
				y = 0.0f;
				brake = 0.0f;
			    gas = 0.0f;
				if (range != null)
					z = normalizeAxis(event, range);
				
				range = event.getDevice().getMotionRange(MotionEvent.AXIS_RZ, InputDevice.SOURCE_JOYSTICK);
				if (range != null)
					rz = normalizeAxis(event, range);

				range = event.getDevice().getMotionRange(MotionEvent.AXIS_X, InputDevice.SOURCE_JOYSTICK);
				if (range != null)
					x = normalizeAxis(event, range);
				
				range = event.getDevice().getMotionRange(MotionEvent.AXIS_Y, InputDevice.SOURCE_JOYSTICK);
				if (range != null)
					y = normalizeAxis(event, range);
				
				range = event.getDevice().getMotionRange(MotionEvent.AXIS_BRAKE, InputDevice.SOURCE_JOYSTICK);
				// Brake prefers AXIS_BRAKE and falls back to the left trigger; gas below does the
				// same with AXIS_GAS and the right trigger.
				if (range != null) {
					brake = normalizeAxis(event, range);
				} else {
					range = event.getDevice().getMotionRange(MotionEvent.AXIS_LTRIGGER, InputDevice.SOURCE_JOYSTICK);
					if (range != null)
						brake = normalizeAxis(event, range);
				}
				
				range = event.getDevice().getMotionRange(MotionEvent.AXIS_GAS, InputDevice.SOURCE_JOYSTICK);
				if (range != null) {
					gas = normalizeAxis(event, range);
				} else {
					range = event.getDevice().getMotionRange(MotionEvent.AXIS_RTRIGGER, InputDevice.SOURCE_JOYSTICK);
					if (range != null)
						gas = normalizeAxis(event, range);
				}

				
				// Values are sent in the order x, y, z, rz, brake, gas.
				NDKwrapper.NativeINPjoystick(x, y, z, rz, brake, gas);
				
				float hatX = 0.0f;
				float hatY = 0.0f;

				// Hat axes are filtered the same way and sent separately as the d-pad.
				range = event.getDevice().getMotionRange(MotionEvent.AXIS_HAT_X, InputDevice.SOURCE_JOYSTICK);
				if (range != null) {
					hatX = normalizeAxis(event, range);
				}
				
				range = event.getDevice().getMotionRange(MotionEvent.AXIS_HAT_Y, InputDevice.SOURCE_JOYSTICK);
				if (range != null) {
					hatY = normalizeAxis(event, range);
				}
				
				NDKwrapper.NativeINPdpad(hatX, hatY);
				
				// Returning true consumes the event even when every axis read 0.
				return true;
			}
		}
		
		return false;
	}
	
	public void CheckInputDevices()
	{
		int[] deviceIds = InputDevice.getDeviceIds();
		
		boolean Touchscreen = false;
		boolean Joystick = false;
		
        // The flags are ORed over all devices; with no devices both stay false.
        for (int i = 0; i < deviceIds.length; i++) {
        	InputDevice dev = InputDevice.getDevice(deviceIds[i]);
        	
        	int sources = dev.getSources();
        	
        	// A device counts as a joystick only when both the joystick and gamepad source bits
        	// are set.
        	if ((sources & (InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD)) == (InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD))
        		Joystick = true;
        	
        	if ((sources & InputDevice.SOURCE_TOUCHSCREEN) == InputDevice.SOURCE_TOUCHSCREEN)
        		Touchscreen = true;
        }

        // Native code receives the combined result once per scan.
        NDKwrapper.NativeINPdetectDevices(Joystick, Touchscreen);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		
		int keyCode = e.getKeyCode();
		
		// With the keyboard active, back cancels text input and is consumed. Otherwise back is not
		// special, so it reaches native code like any other key.
		if(keyCode == KeyEvent.KEYCODE_BACK && keyboard.isActive()) {
			keyboard.cancelInput();
			return true;
		}
		

        // Keys left to the system instead of being passed to native code
        boolean specialKey = false;
        
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_0:
            case KeyEvent.KEYCODE_1:
            case KeyEvent.KEYCODE_2:
            case KeyEvent.KEYCODE_3:
            case KeyEvent.KEYCODE_4:
            case KeyEvent.KEYCODE_5:
            case KeyEvent.KEYCODE_6:
            case KeyEvent.KEYCODE_7:
            case KeyEvent.KEYCODE_8:
            case KeyEvent.KEYCODE_9:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_FOCUS:
                specialKey = true;
                break;

            default:
                break;
        }

        // KEYCODE_VOLUME_MUTE is only treated as special from Honeycomb on, the API level that
        // added that key code.
        if (sdkVersion >= Build.VERSION_CODES.HONEYCOMB) {
            
            
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_MUTE:
                    specialKey = true;
                    break;
            }
        }
    
        
	    // Non-special keys are forwarded with their meta state and consumed on down and up; other
	    // actions, such as ACTION_MULTIPLE, go to super.
	    if (specialKey == false) {

            if (e.getAction() == KeyEvent.ACTION_DOWN ) {
			
				NDKwrapper.NativeINPkey(true, keyCode, e.getMetaState());
				
				return true;
        	} else if (e.getAction() == KeyEvent.ACTION_UP) {
		        
				NDKwrapper.NativeINPkey(false, keyCode, e.getMetaState());
				
		        return true;
        	}
	    }
	    
	    return super.dispatchKeyEvent(e);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so the default finish of the activity does not happen
		// here.
		Chartboost.onBackPressed();
	}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// Only accelerometer events are handled; all others are ignored.
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			float x, y, z;
			
			int rot = getWindowManager().getDefaultDisplay().getRotation();

			// Example with readings (1, 2, 3): ROTATION_0 sends (2, 1, 3), ROTATION_180 sends (-2,
			// -1, 3), ROTATION_90 sends (1, -2, 3) and ROTATION_270 sends (-1, 2, 3); z is never
			// changed.
			x = event.values[0];
			y = event.values[1];
			z = event.values[2];

			// Map the device axes onto the current screen orientation
			if(rot == Surface.ROTATION_0 || rot == Surface.ROTATION_180) {
				float tmp = x;
				x = y;
				y = tmp;				
				// Upside down, both axes point the other way.
				if(rot == Surface.ROTATION_180) {
					x = -x;
					y = -y;
				}
			}
			else if (rot == Surface.ROTATION_90)
				y = -y;
			else if (rot == Surface.ROTATION_270)
				x = -x;
			
			NDKwrapper.NativeINPaccelerometer(x, y, z);
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
    
    public void ChartboostShow( String location )
    {
    	// A final copy, because the anonymous Runnable can only capture final locals.
    	final String loc = location;
    	
    	// The interstitial is shown on the UI thread, so callers on any thread can use this
    	// method.
    	runOnUiThread( new Runnable() { public void run() {
			Chartboost.showInterstitial(loc);
			
			new StringBuilder().append("ChartboostShow::call <").append(loc).append(">");
		} } );
    }
    
    public boolean FlurrySetup(String key, String vin, String tier, String upgrade, String cursor, String freegold)
    {
    	new StringBuilder().append("FlurrySetup [").append(vin).append(':').append(tier).append(':').append(upgrade).append(':').append(freegold).append(']');
    	
    	// Old cookies are cleared first, so only the six keys below remain afterwards.
    	FlurryAds.clearUserCookies();
    	
    	Map<String, String> _cookies = new HashMap<String, String>();
    	_cookies.put("accountId", key);
    	_cookies.put("vin", vin);
    	_cookies.put("tier", tier);
    	_cookies.put("upgrade", upgrade);
    	_cookies.put("videoCursor", cursor);
    	_cookies.put("freegold", freegold);
    	
    	// parseInt throws NumberFormatException for a non-integer cursor; at that point the old
    	// cookies are already cleared and the new ones are not yet set.
    	videoCursor = Integer.parseInt(cursor);
    	
    	FlurryAds.setUserCookies(_cookies);
    	
		return true;
    }

    public boolean FlurryFetch(String space)
    {
    	new StringBuilder().append("FlurryFetch <").append(space).append(">");
    	
    	// Requests a fullscreen ad into adLayout; the method returns true whatever the fetch later
    	// does.
    	FlurryAds.fetchAd(this, space, adLayout,  FlurryAdSize.FULLSCREEN);

    	return true;
    }
    
    public boolean FlurryShow(String space, Object delegate)
    {
    	// When the ad is ready, the listener gets the current videoCursor and delegate before
    	// display. When it is not, a fetch starts and false tells the caller to try again.
    	if(FlurryAds.isAdReady(space)) {
    		
    		new StringBuilder().append("FlurryShow - Ad ").append(space).append("is ready, calling displayAd");
    		
    		flurryListener.setDelegate(videoCursor, (NativeDelegate)delegate);
			FlurryAds.displayAd(this, space, adLayout);

			return true;
		} else {
			new StringBuilder().append("FlurryShow - Ad ").append(space).append("is NOT ready, calling FlurryFetch");
			FlurryFetch(space);
			return false;
		}
    }
    
    public boolean IxrarioSetup(String key, String vin, String tier, String upgrade, String cursor)
    {
    	new StringBuilder().append("IxrarioSetup [").append(vin).append(':').append(tier).append(':').append(upgrade).append(":").append(cursor).append(']');
    	
		// Replaces the map instead of adding to it, so keys left by an earlier
		// IxrarioFreeGoldSetup are dropped.
		params = new HashMap<String, String>();
    	params.put("accountId", key);
    	params.put("vin", vin);
    	params.put("tier", tier);
    	params.put("upgrade", upgrade);
	    params.put("videoCursor", cursor);
    	
    	// freeGold comes from the cursor string, so a cursor of "3" gives freeGold 3; a
    	// non-integer cursor throws after params has already been replaced.
    	freeGold = Integer.parseInt(cursor);
    	
    	return true;
    }
    
    public boolean IxrarioFreeGoldSetup(String key, String cursor)
    {
    	new StringBuilder().append("IxrarioSetup [").append(cursor).append(']');
    	
		// This map holds only accountId and videoCursor, and it replaces any map built by
		// IxrarioSetup.
		params = new HashMap<String, String>();
    	params.put("accountId", key);
    	params.put("videoCursor", cursor);

    	freeGold = Integer.parseInt(cursor);
    	
    	return true;
    }
    
    public boolean IxrarioShowOpportunity(String opportunity, Object delegate) 
    {
		new StringBuilder().append("IxrarioShowOpportunity - Opportunity: ").append(opportunity);
		
		// Kept in a field rather than captured, so the callback reports to whichever delegate is
		// current when it fires.
		showDelegate = (NativeDelegate)delegate;
		
		IxrarioClient.showOpportunity(opportunity, new IxrarioClient.OpportunityCompletedCallback() {
			@Override
			public void OnCompleted(String opportunityId, boolean isAvailable, boolean isCompleted, IxrarioClientException exception) {
				// The exception argument is ignored; only the id and the two flags reach the
				// delegate.
				if (showDelegate != null) {
					showDelegate.onCompleted(opportunityId, isAvailable, isCompleted);
				}
			}
		});
		
		return true;
    }
    
    public boolean IxrarioFetchOpportunity(String opportunity, Object delegate) 
    {
    	new StringBuilder().append("IxrarioFetchOpportunity - Opportunity: ").append(opportunity);
		
    	fetchDelegate = (NativeDelegate)delegate;
    	
		// The returned true does not depend on what the callback later reports.
		IxrarioClient.fetchOpportunity(opportunity, new IxrarioClient.OpportunityLoadedCallback() {
			@Override
			public void OnLoaded(String opportunityId, boolean isAvailable, IxrarioClientException exception) {
				if (fetchDelegate != null) {
					fetchDelegate.onLoaded(opportunityId, isAvailable);
				}
			}
		});
		
		return true;
    }
    
    public boolean IxrarioIncentivizedOpportunity(String opportunity, Object delegate) 
    {
    	new StringBuilder().append("IxrarioIncentivizedOpportunity - Opportunity: ").append(opportunity);
		
    	incentivizedDelegate = (NativeDelegate)delegate;
    	
		// params is whatever the last setup method left, or null if neither has run.
		IxrarioClient.showIncentivizedOpportunity(opportunity, params, new IxrarioClient.IncentivizedOpportunityCompletedCallback() {
			@Override
			public void OnCompleted(String opportunityId, boolean isAvailable, boolean isIncentiveAwarded, float incentiveAmount , IxrarioClientException exception) {
				if (incentivizedDelegate != null) {
					new StringBuilder().append("IxrarioIncentivizedOpportunity Copmlete -").append(isAvailable).append(" ").append(isIncentiveAwarded).append(" ").append(incentiveAmount).append(" ").append(freeGold);
					// freeGold is read when the callback fires, so a setup call made in between
					// changes the reported value.
					incentivizedDelegate.onIncentivizedCompleted(opportunityId, isAvailable, isIncentiveAwarded, incentiveAmount, freeGold);
				}
			}
		});
		
		return true;
    }
    
    public static String GetCompressedTextureFormat() {
		
		// Returns "" when the extension string is null; otherwise it returns "etc" unless a token
		// matches one of the formats below.
		String ret = "";
		
		String glextensions = glView.getGlString(GL10.GL_EXTENSIONS);
		
		if(glextensions == null)
			return ret;
		else
			ret = "etc";
		
		new StringBuilder().append("glextensions - ").append(glextensions).append("\n");
		
		// Tokens are checked in order and the first match wins; for
		// "GL_EXT_texture_compression_s3tc GL_IMG_texture_compression_pvrtc" the result is "dxt",
		// not "pvr".
		StringTokenizer st = new StringTokenizer(glextensions);
		
		
		while (st.hasMoreTokens())
		{
			String currentExtension = st.nextToken();
			
			new StringBuilder().append("Find compressedTextureFormat - currentExtension:").append(currentExtension).append("\n");
			
			// indexOf matches substrings, so a token that only contains one of these names also
			// counts.
			if( currentExtension.indexOf("GL_IMG_texture_compression_pvrtc") >= 0 ) {
				
				ret = "pvr";
				
				break;
			} else if ( currentExtension.indexOf("GL_ATI_compressed_texture_atitc") >= 0
					|| currentExtension.indexOf("GL_ATI_texture_compression_atitc") >= 0
					|| currentExtension.indexOf("GL_AMD_compressed_ATC_texture") >= 0 ) {
				
				ret = "atc";
				
				break;
			} else if ( currentExtension.indexOf("GL_EXT_texture_compression_s3tc") >= 0
					 || currentExtension.indexOf("GL_EXT_texture_compression_dxt1") >= 0 ) {
				
				ret = "dxt";
				
				break;
			}
		}
		
		return ret;
    }
    
}
