package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.ixbevex.street.StreetGameActivity;
import com.ixbevex.tech.app.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Activity results go to billing first; only its own purchase request's result stays there.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceBillingTest {

    @Test
    public void resultNotOfBillingPassesOnAndOwnResultBuysNothingFromUnpaidStore() {
        ActivityController<StreetGameActivity> game = Robolectric.buildActivity(StreetGameActivity.class).setup();
        StreetGameActivity activity = game.get();
        Billing billing = ((MainApplication) activity.getApplication()).getBillingSystem();
        assertFalse(activity.getGPGameHelper().isSignedIn());

        // Google Play's sign-in resolution (request 9001) ends with the player's account added
        shadowOf(AccountManager.get(activity)).addAccount(new Account("player@example.com", "com.google"));
        activity.onActivityResult(9001, Activity.RESULT_OK, null);
        assertTrue(activity.getGPGameHelper().isSignedIn());

        // Billing takes its own request's result, and the unpaid store grants no purchase
        assertTrue(billing.handleActivityResult(Billing.PURCHASE_REQUEST, Activity.RESULT_OK, new Intent()
                .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"gold\"}")
                .putExtra("INAPP_DATA_SIGNATURE", "c2ln")));
        assertNull(billing.purchase);
    }
}
