/*
 * Hosts the game as a GameHost and bridges calls from native code to Android UI, Tapjoy ads,
 * Google Play sign-in and the browser. Most bridge methods post their work with runOnUiThread and
 * return 0 at once, so outcomes arrive later through NativeDelegate callbacks or native calls, not
 * through return values. Tapjoy placements are kept in a map by identifier, so a later show can
 * reuse what an earlier request fetched. The Google Play helper is built in onStart from the
 * client mask chosen in the constructor. Launch URLs from intents are handed on toward native code
 * through handleResumedUrl. Activity results go to billing first, then to Facebook and the Play
 * helper.
 */
package com.ixbevex.tech.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;
import com.ixbevex.tech.AndroidKeyboardInput;
import com.ixbevex.tech.Facebook;
import com.ixbevex.tech.NativeDelegate;
import com.ixbevex.tech.googleplay.GPGameHelper;

import java.util.HashMap;
import java.util.Map;

import unnamed.GameHost;
import unnamed.MessageBoxResult;
import unnamed.NativeMessageHandler;
import unnamed.NotificationDialog;
import unnamed.PopupViewCallback;
import unnamed.SignInFailureReason;
import unnamed.TapjoyConnectListener;
import unnamed.TapjoyPlacementHandler;
import unnamed.TapjoyVideoHandler;
import unnamed.WebViewDefaults;
import unnamed.WebViewDialog;
import unnamed.WebViewListener;

public class MainActivity
	extends Activity
	implements GameHost {

	// Google Play client ids
	public static final int GP_CLIENT_NONE = 0x0000;
	/**
	 * Client ids are bit flags to be OR-ed together: GAMES is 1, PLUS 2 and APPSTATE 4, so ALL is
	 * 1|2|4 = 7.
	 */
	public static final int GP_CLIENT_GAMES = 0x0001;
	public static final int GP_CLIENT_PLUS = 0x0002;
	public static final int GP_CLIENT_APPSTATE = 0x0004;
	public static final int GP_CLIENT_ALL = 0x0007;

	// Protected members.
	
	protected int requestedGPClients;
	protected String [] requestedScopes;
	/**
	 * Stays null until onStart creates it, and the Play wrapper methods below use it without a
	 * null check, so they must only be called after that.
	 */
	protected GPGameHelper gpGameHelper;

	// Constructor

	public MainActivity() {
		// set default values for the google play services
		super();

		// Runs when the activity object is constructed, before onCreate. The games client is
		// requested, with no extra scopes, only when the returned mask has the bit of value 4 set.
		// Otherwise requestedGPClients keeps its default of 0, which is GP_CLIENT_NONE, and
		// onStart never builds the Play helper.
		int networkingSupport = NDKwrapper.NativeAPPSupportedSocialPlatforms();
		if ((networkingSupport & 4) != 0) {
			int clients = GP_CLIENT_GAMES;
			String [] scopes = new String[]{};
	
			new StringBuilder()
				.append("MainActivity.setRequestedGPClients(")
				.append(clients)
				.append(")\r\n");
			requestedGPClients = clients;
			requestedScopes = scopes;
		}
	}

	// Wrapper to GPGameHelper methods

	public GPGameHelper getGPGameHelper() {
		// This is null before onStart, and it stays null for an instance that requested no client
		// or had no rootView.
		return gpGameHelper;
	}

	public SignInFailureReason getGPSignInError() {
		// Like the wrappers that follow, this forwards straight to the helper, so it needs the
		// helper created in onStart.
		return gpGameHelper.getSignInError();
	}

	public GoogleApiClient getGPApiClient() {
		return gpGameHelper.getApiClient();
	}

	public String getGPInvitationId() {
		return gpGameHelper.getInvitationId();
	}

	public boolean isGPSignedIn() {
		return gpGameHelper.isSignedIn();
	}

	public boolean hasGPSignInError() {
		return gpGameHelper.hasSignInError();
	}

	public void beginGPSignIn(boolean allowInteractive) {
		gpGameHelper.beginSignIn(allowInteractive);
	}

	public void signGPOut() {
		gpGameHelper.signOut();
	}

	public void QueueNativeRunnable(final Runnable runnable) {
		// This first hops to the UI thread and then hands the runnable to postRunnable, which does
		// nothing in this class. A subclass override decides where, and whether, the runnable
		// finally runs; handleResumedUrl depends on this path.
		runOnUiThread(new Runnable() {
			public void run() {
				postRunnable(runnable);
			}
		});
	}

	// Protected members

	protected ProgressDialog progressDialog;
	/**
	 * Tracks whether progressDialog is up, so repeated shows create one dialog and repeated hides
	 * dismiss it only once.
	 */
	protected boolean busyIndicatorShowing;

	/**
	 * onStart builds the Play helper only once this is non-null; it starts out null here.
	 */
	protected View rootView = null;
	protected AndroidKeyboardInput keyboard = null;
	/**
	 * This is non-null while a web view flow is open. showBusyIndicator skips its progress dialog
	 * during that time, and onDismiss clears the field.
	 */
	protected WebViewDialog webViewDialog = null;

	/**
	 * These flags are static, so every instance shares them and they outlive activity recreation
	 * within the process. onResume and onPause toggle inForeground, and onResume clears
	 * firstLaunch at the end of its first run.
	 */
	protected static boolean inForeground = false;
	protected static boolean firstLaunch = true;

	protected FrameLayout getContentLayout() {
		// Returns null here; the value is passed to keyboard.show as its layout.
		return null;
	}

	protected void postRunnable(Runnable r) {
	};

	/**
	 * Must run on the UI thread, which is why callers reach it through runOnUiThread. The empty
	 * title makes the dialog show only the message.
	 */
	protected final void showProgress(String msg) {
		if (busyIndicatorShowing == false) {
			progressDialog = ProgressDialog.show(this, "", msg);
			busyIndicatorShowing = true;
		}
	}

	protected final void showToast(String msg, int lenght) {
		// The lenght argument becomes the Toast duration unchanged, and the toast is centered
		// vertically.
		Toast t = Toast.makeText(getApplicationContext(), msg, lenght);
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}

	protected final void hideProgress() {
		if (busyIndicatorShowing == true) {
			progressDialog.dismiss();
			busyIndicatorShowing = false;
		}
	}

	public void tapjoyRequestPlacement(String placementIdentifier) { // Async request of the placement
		// Builds a placement with a new handler, without setting that handler's auto-show flag or
		// delegate. The placement is stored under its identifier, replacing any earlier placement
		// with the same id, so a later tapjoyShowPlacement finds it. The video listener is also
		// replaced by a new handler on each request.
		new StringBuilder()
		.append("MainActivity.tapjoyRequestPlacement(")
		.append(placementIdentifier)
		.append(")\r\n");
		TapjoyPlacementHandler delegate = new TapjoyPlacementHandler(this); // handler
																			// to
																			// catch
																			// delegate
																			// messages
																			// like
																			// get
																			// request
																			// succes/fail
		TJPlacement placement = new TJPlacement(this, placementIdentifier,
				delegate); // create placement with the given placementIdentifier
							// and the predefined delegate

		tapjoyPlacements.put(placementIdentifier, placement);

		Tapjoy.setVideoListener(new TapjoyVideoHandler(this));
		placement.requestContent(); // async request request
	}

	public boolean tapjoyShowPlacement(String placementIdentifier, Object cppDelegate) { // Checks
																									// if
																									// the
																									// placement
																									// was
																									// requested
																									// and
																									// content
																									// arrived
																									// show
																									// it,
																									// otherwise
																									// do
																									// the
																									// request
																									// and
																									// try
																									// to
																									// show
																									// if
																									// the
																									// content
																									// arrives
		if (Tapjoy.isConnected()) {
		// If Tapjoy is not connected, nothing happens and true is returned. An unknown id triggers
		// a request whose handler auto-shows and reports to the given delegate. A known id shows
		// its content at once when it is ready, or, when content is only available, arms the
		// existing handler to show it on arrival. False is returned only for a known placement
		// whose content is neither ready nor available.
		new StringBuilder()
			.append("MainActivity.tapjoyShowPlacement( ")
			.append(placementIdentifier)
			.append(" )\r\n");
		if (tapjoyPlacements.containsKey(placementIdentifier) == false) { // if never
																			// requested
																			// then
																			// request
																			// and
																			// show
																			// when
																			// request
																			// complete
			TapjoyPlacementHandler delegate = new TapjoyPlacementHandler(this);

			delegate.autoShowContent = true;
			delegate.delegate = (NativeDelegate) cppDelegate;

			TJPlacement placement = new TJPlacement(this, placementIdentifier,
					delegate);

			tapjoyPlacements.put(placementIdentifier, placement);

			Tapjoy.setVideoListener(new TapjoyVideoHandler(this));
			placement.requestContent();

		} else if (tapjoyPlacements.get(placementIdentifier).isContentReady()) { // if
																							// the
																							// content
																							// is
																							// ready
																							// for
																							// the
																							// placement
																							// then
																							// show
																							// it
			TJPlacementListener placementListener = tapjoyPlacements
					.get(placementIdentifier).getListener();
			// The cast holds because this class creates every placement it stores with a
			// TapjoyPlacementHandler listener.
			if (placementListener != null)
				((TapjoyPlacementHandler) placementListener).delegate = (NativeDelegate) cppDelegate;
			tapjoyPlacements.get(placementIdentifier).showContent();

		} else if (tapjoyPlacements.get(placementIdentifier).isContentAvailable()) { // the
																							// content
																							// should
																							// arrive
																							// so
																							// just
																							// register
																							// the
																							// delegate
																							// and
																							// autoshow
		         															
			TJPlacementListener placementListener = tapjoyPlacements
					.get(placementIdentifier).getListener();
			if (placementListener != null) {
				TapjoyPlacementHandler plHandler = (TapjoyPlacementHandler) placementListener;
				plHandler.delegate = (NativeDelegate) cppDelegate;
				plHandler.autoShowContent = true;
			}

		} else { // else content not available, report that there is no content
			return false;


		}
		}
		return true;
	}

	public void tapjoySetUserId(String userId) { // set userId
		// This is ignored until Tapjoy reports a connection, so it has no effect before
		// tapjoyStart's connect succeeds.
		if (Tapjoy.isConnected()) {
		new StringBuilder()
			.append("MainActivity.tapjoySetUserId(")
			.append(userId)
			.append(")\r\n");
		Tapjoy.setUserID(userId);
		}
	}

	public void tapjoyTutorialComplete(String tutorialId) { // complete tutorial
		// Like tapjoySetUserId, this is ignored while Tapjoy is not connected; otherwise the
		// tutorial id is reported as a completed action.
		if (Tapjoy.isConnected()) {
		new StringBuilder()
			.append("MainActivity.tapjoyTutorialComplete(")
			.append(tutorialId)
			.append(")\r\n");
		Tapjoy.actionComplete(tutorialId);
		}
	}

	public void tapjoyStart(String connectId_sdkKey, Object delegate) { // connect to tapjoy
		new StringBuilder()
			.append("MainActivity.tapjoyStart(")
			.append(connectId_sdkKey)
			.append(")\r\n");
		// Connects with the application context rather than the activity. The outcome goes to the
		// listener, which holds this activity and the delegate. The delegate is cast from the
		// untyped parameter, so a non-NativeDelegate object throws ClassCastException here.
		Context context = getApplicationContext();
		TapjoyConnectListener tjcl = new TapjoyConnectListener(this);
		tjcl.hostActivity = this;
		tjcl.delegate = (NativeDelegate) delegate;
		Tapjoy.connect(context, connectId_sdkKey, null, tjcl);
	}

	/**
	 * Keyed by placement identifier. tapjoyShowPlacement uses the presence of an entry to tell a
	 * first show from a later one, and this class never removes entries.
	 */
	public Map<String, TJPlacement> tapjoyPlacements = new HashMap<String, TJPlacement>(); // request
																							// placement
																							// and
																							// save
																							// to
																							// list

	// Applied with message queue

	// TODO could improve management of these kind of BusyIndicator situations by
	// putting the UI code here and using Runnables instead

	public int showBusyIndicator(final String labelText) {
		// While a web view dialog is open no progress dialog is shown, but 0 is still returned. In
		// both cases 0 comes back before the UI thread acts.
		if (webViewDialog == null) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					showProgress(labelText);
				}

			});
		}

		return 0;
	}

	public int hideBusyIndicator() {
		// This is posted even when nothing is showing; hideProgress then does nothing.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideProgress();
			}

		});

		return 0;
	}

	public int showPlatformKeyboard(final String initialText,
			final String placeholderText, final int type,
			final boolean isMultiLine, final boolean isWordAutoCorrectEnabled,
			final boolean isSentenceAutoCorrectEnabled,
			final boolean isSecureInput, final int maxCharLength,
			final int returnKeyType, final boolean selectAllIfInitialText,
			final long autoConfirmOnPause) {
		// Each call adds a new NativeMessageHandler listener before showing the keyboard.
		// keyboard.show takes the placeholder first and then the initial text. The keyboard comes
		// from onCreate.
		runOnUiThread(new Runnable() {
			public void run() {
				keyboard.addListener(new NativeMessageHandler(MainActivity.this));
				keyboard.show(placeholderText, initialText, type,
						isMultiLine, isWordAutoCorrectEnabled,
						isSentenceAutoCorrectEnabled, isSecureInput,
						maxCharLength, returnKeyType, selectAllIfInitialText,
						autoConfirmOnPause, getContentLayout());
			}
		});

		return 0;
	}

	public int hidePlatformKeyboard() {
		// Posts a cancel of the current input, whereas onPause confirms pending input instead.
		runOnUiThread(new Runnable() {
			public void run() {
				keyboard.cancelInput();
			}
		});

		return 0;
	}

	public int openDefaultBrowser(String url) {
		// Runs on the calling thread and hands the URL to whatever activity handles a VIEW intent
		// for it. startActivity throws ActivityNotFoundException when no such activity exists.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);

		return 0;
	}

	public AndroidKeyboardInput getKeyboard() {
		return keyboard;
	}

	public int showWebView(final String url, final boolean testGesture,
			final NativeDelegate onPageStartedDelegate,
			final NativeDelegate onClose) {
		// Any progress dialog is hidden first, and the new WebViewDialog replaces the field. The
		// closed flag inside the listener makes sure onClose is invoked at most once per dialog:
		// by onClose with the Tapjoy flag, or by onDismiss with false if onClose never ran.
		runOnUiThread(new Runnable() {
			public void run() {
				hideProgress();

				webViewDialog = new WebViewDialog(MainActivity.this, url,
						WebViewDefaults.DEFAULT_STYLE, testGesture, new WebViewListener() {
							private boolean closed = false;

							@Override
							public void onReady() {
							}

							@Override
							public boolean onPageStarted(String url) {
								StringBuilder sb = new StringBuilder();
								sb.append("webView:onPageStarted: ").append(
										url);

								// The delegate's result becomes the return value and must be a
								// Boolean; a null result would throw a NullPointerException on
								// unboxing.
								return (Boolean) onPageStartedDelegate
										.invokeForResult(url);
							}

							@Override
							public void onPageFinished(String url) {
								StringBuilder sb = new StringBuilder();
								sb.append("webView:onPageFinished: ")
										.append(url);

								// Once a page has loaded, any progress dialog shown in the
								// meantime is dropped, but only while the dialog is still open.
								if (webViewDialog != null) {
									hideProgress();
								}
							}

							@Override
							public void onClose(boolean tapjoyHit) {
								StringBuilder sb = new StringBuilder();
								sb.append("webView:onClose:").append(
										tapjoyHit == true ? "true" : "false");

								if (!closed) {
									closed = true;
									onClose.invokeWithBoolean(tapjoyHit);
								}
							}

							@Override
							public void onDismiss() {
								// After cleanup the field is null, so a second dismiss does
								// nothing.
								if (webViewDialog != null) {
									hideProgress();
									webViewDialog.hide();
									// Notify the pending action that the
									// webview flow is over
									NDKwrapper
											.NativeAPPjavaResponse(
													6,
													null);

									// Clearing the field lets showBusyIndicator show progress
									// again once the flow is over.
									webViewDialog = null;

									if (!closed) {
										closed = true;
										onClose.invokeWithBoolean(false);
									}
								}
							}
						});
				webViewDialog.show();
			}
		});

		return 0;
	}

	public int displayPassiveNotificationToUser(String message, int length) {
		// The length becomes the Toast duration in showToast; the final copies let the runnable
		// capture the arguments.
		final int _length = length;
		final String _message = message;
		runOnUiThread(new Runnable() {
			public void run() {
				showToast(_message, _length);
			}
		});

		return 0;
	}

	public int displayActiveNotificationToUser(String title, String message) {
		final String _title = title;
		final String _message = message;
		runOnUiThread(new Runnable() {
			public void run() {
				// The dialog is built on the UI thread with the given title and message and an OK
				// label.
				new NotificationDialog(MainActivity.this,
						0, _title, _message,
						"OK", null, MainActivity.this);
			}
		});

		return 0;
	}

	@Override
	public void MessageBoxClicked(MessageBoxResult msgRes) {
		int buttonId = msgRes.buttonId;
	}

	public void showTaskbar(final boolean show) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Passing true clears FLAG_FULLSCREEN so the status bar shows again; passing false
				// sets the flag.
				if (show)
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					getWindow().setFlags(
							WindowManager.LayoutParams.FLAG_FULLSCREEN,
							WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	public static boolean isAppInForeground() {
		// Because the flag is static, this reflects the last onResume or onPause of any instance.
		return MainActivity.inForeground;
	}

	private void handleResumedUrl(String url) {
		StringBuilder sb = new StringBuilder();
		sb.append("Application resumed with URL:(").append(url)
				.append(") first launch(").append(MainActivity.firstLaunch)
				.append(")\r\n");

		final String _url = url;
		// firstLaunch is copied now because the runnable is posted to the UI thread and runs only
		// after onResume has set the flag to false. The native result is stored in
		// NetworkRendezVous.rendezVousRequestResult for later reading.
		final boolean _firstLaunch = MainActivity.firstLaunch;

		QueueNativeRunnable(new Runnable() {
			public void run() {
				NetworkRendezVous.rendezVousRequestResult = NDKwrapper
						.NativeAPPdoRendezVousSessionLaunch(_url,
								_firstLaunch);
			}
		});
	}

	// Activity callbacks

	@Override
	public void onNewIntent(Intent intent) {
		// setIntent is not called here, so onResume reads only the launch intent's data, and
		// that once.
		Uri taskUri = intent.getData();
		if (taskUri != null) {
			handleResumedUrl(taskUri.toString());
		}

		super.onNewIntent(intent);
	}

	@Override
	public void onResume() {
		MainActivity.inForeground = true;
		Uri taskUri = getIntent().getData();
		if (taskUri != null) {
			handleResumedUrl(taskUri.toString());
			// Handled: a later resume does not launch the same URL again.
			getIntent().setData(null);
		}
		// This is set after the URL check, so only the first resume in the process passes
		// firstLaunch as true.
		MainActivity.firstLaunch = false;

		super.onResume();
	}

	@Override
	public void onPause() {
		// Confirm any pending keyboard input before pausing
		if (keyboard.isActive()) {
			keyboard.confirmInput();
		}
		
		// This is cleared before super.onPause, so isAppInForeground already reports false during
		// the rest of the pause.
		MainActivity.inForeground = false;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// Google Play Services callbacks
	
	@Override
	public void onStart() {
		super.onStart();
		
		// The helper is built at most once per activity, and only when the constructor requested a
		// client and rootView is set. Otherwise every Play call stays unavailable for this
		// instance. The forwarding here and in onStop makes the helper follow the activity's
		// visible lifetime.
		if (gpGameHelper == null && requestedGPClients != GP_CLIENT_NONE && rootView != null) {
			gpGameHelper = new GPGameHelper(this, requestedGPClients);
			gpGameHelper.enableDebugLog(false);
			gpGameHelper.setup(this.rootView, new PopupViewCallback() {
	
			});
		}
		
		if (gpGameHelper != null) {
			gpGameHelper.onStart(this);
		}
	 }
	
	@Override
	public void onStop() {
		super.onStop();
		
		if (gpGameHelper != null) {
			gpGameHelper.onStop();
		}
	 }

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		new StringBuilder()
			.append("MainApplication.onActivityResult(")
			.append(responseCode)
			.append(",")
			.append(intent != null ? intent.toString() : "null")
			.append(")");
	        
		MainApplication mainApplication = (MainApplication) getApplication();
		// Billing sees the result first; when it reports the result as handled, super, Facebook
		// and the Play helper never receive it. A missing application or billing system sends the
		// result straight to them.
		if (mainApplication == null || mainApplication.getBillingSystem() == null || !mainApplication.getBillingSystem().handleActivityResult(requestCode, responseCode, intent)) {
	        super.onActivityResult(requestCode, responseCode, intent);
	        Facebook.onActivityResult(this, requestCode, responseCode, intent);
			if (gpGameHelper != null) {
				gpGameHelper.onActivityResult(requestCode, responseCode, intent);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With this, the volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// onPause and the keyboard bridge methods use this without a null check, so it has to
		// exist from onCreate on.
		keyboard = new AndroidKeyboardInput(MainActivity.this);
		progressDialog = null;
		busyIndicatorShowing = false;

		// Pan the window so the focused input stays above the keyboard
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


		// Registers this activity with the Facebook support, which onActivityResult also forwards
		// results to.
		Facebook.setActivity(this);
	}

}
