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
public class SocialTapjoyTest {
	// One test, because Tapjoy's connection lasts for the process
	@Test
	public void connectsAndShowsReadyPlacements() {
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
		SocialCalls engine = new SocialCalls();

		// Requested before the connection, the placement gets no content
		activity.tapjoyRequestPlacement("early");
		activity.tapjoyStart("sdk-key", engine);
		assertEquals(Arrays.asList("onConnected"), engine.calls);
		assertFalse(activity.tapjoyShowPlacement("early", engine));

		activity.tapjoyRequestPlacement("offers");
		assertTrue(activity.tapjoyShowPlacement("offers", engine));
		assertEquals(Arrays.asList("onConnected", "invoke"), engine.calls);
		assertFalse(activity.tapjoyPlacements.containsKey("offers"));

		// Never requested: requested now and shown as soon as it is ready
		assertTrue(activity.tapjoyShowPlacement("bonus", engine));
		assertEquals(Arrays.asList("onConnected", "invoke", "invoke"), engine.calls);
	}
}
