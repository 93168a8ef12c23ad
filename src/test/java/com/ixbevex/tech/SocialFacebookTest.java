package com.ixbevex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.ixbevex.street.StreetGameActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SocialFacebookTest {
	private final SocialCalls engine = new SocialCalls();

	/**
	 * The activity is set up before delegates are registered, and the token login then reports
	 * true to the registered delegate.
	 */
	private void startLoggedIn() {
		Robolectric.buildActivity(StreetGameActivity.class).setup();
		Facebook.RegisterNativeDelegates(new Object[] { engine });
		Facebook.LoginByAccessToken("token-1", 1700000000000L);
	}

	@Test
	public void logsInByTokenAndOut() {
		startLoggedIn();
		assertEquals("token-1", Facebook.getAccessToken());
		assertEquals(1700000000000L, Facebook.getExpirationDate());

		Facebook.Logout();
		// Logout reports false to the same delegate, after the true from login.
		assertEquals(Arrays.asList("invokeWithBoolean true", "invokeWithBoolean false"), engine.calls);
	}

	@Test
	public void logsInThroughTheLoginUi() {
		Robolectric.buildActivity(StreetGameActivity.class).setup();
		Facebook.RegisterNativeDelegates(new Object[] { engine });

		// A login through the UI reports true, and afterwards the bridge's token must equal the
		// active session's token.
		Facebook.Login(true);
		assertEquals(Arrays.asList("invokeWithBoolean true"), engine.calls);
		assertEquals(Facebook.getAccessToken(), com.facebook.Session.getActiveSession().getAccessToken());
	}

	@Test
	public void sendsARequestWithItsDataPairs() {
		startLoggedIn();
		SocialCalls handler = new SocialCalls();
		Facebook.SendRequest("Race me", new String[] { "race", "12", "car", "red one" },
				new String[] { "u1", "u2" }, handler);

		// The request dialog lists the data pairs as key=value joined by commas, with spaces
		// encoded as "+", followed by the message and the recipients. Its positive button reports
		// true to the handler passed to SendRequest, not to the registered delegate.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		String request = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		assertEquals("apprequests\ndata: race=12,car=red+one\nmessage: Race me\nto: u1,u2", request);
		dialog.findViewById(android.R.id.button1).performClick();
		assertEquals(Arrays.asList("invokeWithBoolean true"), handler.calls);
	}
}
