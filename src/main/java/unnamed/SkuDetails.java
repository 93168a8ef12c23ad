/*
 * Parses a JSON product description into string fields and keeps the raw text for toString.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails { 
    final Billing billing;
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;

    public SkuDetails(Billing billing, String itemType, String jsonSkuDetails) throws JSONException {
    	this.billing = billing;
        this.itemType = itemType;
        json = jsonSkuDetails;
        // Malformed JSON makes the constructor throw. Absent keys only leave the matching field as
        // an empty string.
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    @Override
    public final String toString() {
        // Returns the original JSON unchanged after a fixed prefix.
        return "SkuDetails:" + json;
    }
}
