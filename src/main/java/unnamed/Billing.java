package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import standin.Store;

/**
 * The game's billing system. It takes the store's answers to its own purchase request and keeps a
 * purchase only when the store owns it.
 */
public final class Billing {
    /**
     * Request code of billing's purchase request; every other activity result is left to others.
     */
    public static final int PURCHASE_REQUEST = 10001;
    final Context context;
    Purchase purchase;

    public Billing(final Context context) {
        this.context = context;
    }

    public boolean handleActivityResult(final int requestCode, final int resultCode,
            final Intent data) {
        if (requestCode != PURCHASE_REQUEST) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            final String signedData = data.getStringExtra("INAPP_PURCHASE_DATA");
            final String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (signedData != null && Store.owns(signedData, signature)) {
                try {
                    purchase = new Purchase(this, "inapp", signedData, signature);
                } catch (final JSONException e) {
                    purchase = null;
                }
            }
        }
        return true;
    }
}
