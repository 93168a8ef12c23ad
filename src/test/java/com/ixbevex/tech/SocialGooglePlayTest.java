package com.ixbevex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.google.android.gms.common.ConnectionResult;
import com.ixbevex.street.StreetGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SocialGooglePlayTest {
	@Test
	public void signsInOnStartAndOutOnRequest() {
		// An account added before the activity starts lets the silent sign-in at start succeed.
		// Signing out leaves no invitation id, and a requested sign-in succeeds again with no
		// error kept.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("player@example.com", "com.google"));
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
		assertTrue(activity.isGPSignedIn());

		activity.signGPOut();
		assertFalse(activity.isGPSignedIn());
		assertNull(activity.getGPInvitationId());

		activity.beginGPSignIn(true);
		assertTrue(activity.isGPSignedIn());
		assertFalse(activity.hasGPSignInError());
	}

	@Test
	public void keepsTheErrorOfAFailedSignIn() {
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
		// With no account the silent sign-in at start fails quietly
		assertFalse(activity.isGPSignedIn());
		assertFalse(activity.hasGPSignInError());

		// With no account, a requested sign-in fails and keeps SIGN_IN_REQUIRED as the error,
		// while the silent sign-in at start keeps no error. The error's text form shows both the
		// code's name and its number, 4.
		activity.beginGPSignIn(true);
		assertFalse(activity.isGPSignedIn());
		assertTrue(activity.hasGPSignInError());
		assertEquals(ConnectionResult.SIGN_IN_REQUIRED, activity.getGPSignInError().serviceErrorCode);
		assertEquals("SignInFailureReason(serviceErrorCode:SIGN_IN_REQUIRED(4))", activity.getGPSignInError().toString());
	}
}
