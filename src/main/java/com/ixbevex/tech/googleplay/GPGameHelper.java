package com.ixbevex.tech.googleplay;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;

import unnamed.PopupViewCallback;
import unnamed.SignInFailureReason;

/**
 * Signs the player in to Google Play games through a GoogleApiClient: silently on start, and
 * interactively, resolving a failed connection, when beginSignIn allows it. A failed interactive
 * sign-in is kept as the sign-in error. After signOut, starts no longer sign in by themselves.
 */
public class GPGameHelper
	implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	// Request code of the activity that resolves a failed connection
	static final int RC_RESOLVE = 9001;

	protected Activity activity;
	protected final int requestedClients;
	protected boolean debugLog = false;
	protected GoogleApiClient apiClient = null;
	// The view Google Play's pop-ups show over, and its callback
	protected View popupView = null;
	protected PopupViewCallback popupViewCallback = null;

	protected boolean connectOnStart = true;
	protected boolean connecting = false;
	protected boolean userInitiatedSignIn = false;
	protected ConnectionResult connectionResult = null;
	protected SignInFailureReason signInFailureReason = null;
	protected String invitationId = null;

	public GPGameHelper(Activity activity, int clients) {
		this.activity = activity;
		this.requestedClients = clients;
	}

	public void enableDebugLog(boolean enabled) {
		debugLog = enabled;
	}

	void debugLog(String message) {
		if (debugLog)
			Log.d("GPGameHelper", message);
	}

	public void setup(View view, PopupViewCallback callback) {
		popupView = view;
		popupViewCallback = callback;
		apiClient = new GoogleApiClient.Builder(activity, this, this).build();
	}

	public void onStart(Activity activity) {
		this.activity = activity;
		if (connectOnStart && !apiClient.isConnected()) {
			debugLog("onStart: connecting");
			connect();
		}
	}

	public void onStop() {
		if (apiClient.isConnected())
			apiClient.disconnect();
		connecting = false;
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		if (requestCode != RC_RESOLVE)
			return;
		if (responseCode == Activity.RESULT_OK) {
			connect();
		} else if (responseCode == Activity.RESULT_CANCELED) {
			// The player declined: no error, and no sign-in on the next start
			connectOnStart = false;
			userInitiatedSignIn = false;
			connecting = false;
		} else {
			giveUp(new SignInFailureReason(connectionResult.getErrorCode(), responseCode));
		}
	}

	public SignInFailureReason getSignInError() {
		return signInFailureReason;
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public String getInvitationId() {
		return invitationId;
	}

	public boolean isSignedIn() {
		return apiClient != null && apiClient.isConnected();
	}

	public boolean hasSignInError() {
		return signInFailureReason != null;
	}

	public void beginSignIn(boolean allowInteractive) {
		signInFailureReason = null;
		connectOnStart = true;
		userInitiatedSignIn = allowInteractive;
		if (apiClient.isConnected() || connecting)
			return;
		connect();
	}

	public void signOut() {
		connectOnStart = false;
		invitationId = null;
		if (apiClient.isConnected())
			apiClient.disconnect();
	}

	void connect() {
		connecting = true;
		apiClient.connect();
	}

	void giveUp(SignInFailureReason reason) {
		debugLog("giveUp: " + reason);
		signInFailureReason = reason;
		connectOnStart = false;
		userInitiatedSignIn = false;
		connecting = false;
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		connecting = false;
		userInitiatedSignIn = false;
		connectionResult = null;
		signInFailureReason = null;
		if (connectionHint != null) {
			Invitation invitation = connectionHint.getParcelable(Multiplayer.EXTRA_INVITATION);
			if (invitation != null)
				invitationId = invitation.getInvitationId();
		}
	}

	/**
	 * A failed silent sign-in is left as it is; a failed interactive one is resolved if it can be,
	 * else it is the sign-in error.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		connectionResult = result;
		connecting = false;
		if (!userInitiatedSignIn)
			return;
		if (!result.hasResolution()) {
			giveUp(new SignInFailureReason(result.getErrorCode()));
			return;
		}
		try {
			result.startResolutionForResult(activity, RC_RESOLVE);
		} catch (IntentSender.SendIntentException e) {
			giveUp(new SignInFailureReason(result.getErrorCode()));
		}
	}
}
