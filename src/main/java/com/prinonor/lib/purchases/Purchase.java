/*
 * Keeps the exact JSON string alongside its parsed form, because the signature is checked against
 * the original text. The getters read fields from the parsed object and return empty or zero
 * defaults for absent ones.
 */
package com.prinonor.lib.purchases;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the store reports it: its JSON and the store's signature of that JSON.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mInfo;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mInfo = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return mInfo.optString("productId");
    }

    public int getPurchaseState() {
        return mInfo.optInt("purchaseState");
    }

    public String getDeveloperPayload() {
        return mInfo.optString("developerPayload");
    }

    public String getToken() {
        // Prefers a "token" field and falls back to "purchaseToken"; for example, JSON holding
        // only purchaseToken "abc" gives "abc".
        return mInfo.optString("token", mInfo.optString("purchaseToken"));
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
