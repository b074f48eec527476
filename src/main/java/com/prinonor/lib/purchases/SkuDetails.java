/*
 * Parses a product's JSON once in the constructor, which throws JSONException on malformed text.
 * Each getter reads one field, giving an empty string or 0 when the field is absent.
 */
package com.prinonor.lib.purchases;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product's details as the store reports them in JSON.
 */
public class SkuDetails {
    private final JSONObject mInfo;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mInfo = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mInfo.optString("productId");
    }

    public String getPrice() {
        return mInfo.optString("price");
    }

    /**
     * Price in millionths of a unit, so 990000 means 0.99 in the currency that price_currency_code
     * names.
     */
    public long getPriceAmountMicros() {
        return mInfo.optLong("price_amount_micros");
    }

    public String getPriceCurrencyCode() {
        return mInfo.optString("price_currency_code");
    }

    public String getTitle() {
        return mInfo.optString("title");
    }

    public String getDescription() {
        return mInfo.optString("description");
    }
}
