/*
 * Models a purchase that is built either from a JSON wrapper or from its three parts: item type,
 * signed data and signature. Both constructors then parse the signed data into order, product,
 * time, state, payload and token fields. toJson writes back only the wrapper, which the first
 * constructor can read again.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents an in-app billing purchase.
 */
public final class Purchase {
    String token;
	private String signature;
    String orderId;
    private String packageName;
    String productId;
    private long purchaseState;
    private long purchaseTime;
    String developerPayload;
    private String signedData;
    
    final Billing billing;
    String purchasingItemType;
    
    public Purchase(Billing billing, String jsonPurchaseInfo) throws JSONException {
    	this.billing = billing;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // getString throws JSONException when a key is missing, so all three wrapper keys are
        // required.
        purchasingItemType = o.getString("purchasingItemType");
        signedData = o.getString("signedData");
        signature = o.getString("signature");
        parseSignedData();
    }

    public Purchase(Billing billing, String purchasingItemType, String signedData, String signature) throws JSONException {
    	this.billing = billing;
    	this.purchasingItemType = purchasingItemType;
        this.signedData = signedData;
        this.signature = signature;        
		parseSignedData();
}

	private void parseSignedData() throws JSONException {
	// Only malformed JSON throws here. Absent keys fall back to empty strings or 0 through the opt
	// calls.
	JSONObject o = new JSONObject(this.signedData);
	orderId = o.optString("orderId");
	packageName = o.optString("packageName");
	productId = o.optString("productId");
	purchaseTime = o.optLong("purchaseTime");
	// optInt reads the state as an int, which is then widened into the long field.
	purchaseState = o.optInt("purchaseState");
	developerPayload = o.optString("developerPayload");
	// Prefers "token", then "purchaseToken", then "" when neither is present.
	token = o.optString("token", o.optString("purchaseToken"));
}
    
    /**
     * The parsed fields are left out; a reader rebuilds them from signedData.
     */
    public final String toJson() throws JSONException {
    	JSONObject o = new JSONObject();
    	o.put("purchasingItemType", purchasingItemType);
    	o.put("signedData", signedData);
    	o.put("signature", signature);
    	return o.toString();
    }
}
