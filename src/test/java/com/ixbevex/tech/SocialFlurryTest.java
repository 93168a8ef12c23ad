package com.ixbevex.tech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixbevex.street.StreetGameActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SocialFlurryTest {
	@Test
	public void showsAFetchedAdAndReportsItsEnd() {
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
		SocialCalls engine = new SocialCalls();
		// A show with nothing fetched returns false, starts a fetch and reports nothing; the next
		// show returns true and reports the completed reward for the same placement.
		activity.FlurrySetup("account", "vin", "2", "1", "7", "50");

		// Nothing fetched yet: the show starts a fetch instead
		assertFalse(activity.FlurryShow("garage", engine));
		assertTrue(engine.calls.isEmpty());

		assertTrue(activity.FlurryShow("garage", engine));
		assertEquals(Arrays.asList("onIncentivizedCompleted garage true true 0.0 7"), engine.calls);
	}
}
