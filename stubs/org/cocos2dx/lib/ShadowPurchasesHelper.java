// Stand-in for PurchasesHelper's native methods in the engine: records each call in NativeCalls, and
// answers getProductConsumable from NativeCalls.CONSUMABLE_PRODUCTS.
package org.cocos2dx.lib;

import com.prinonor.lib.purchases.PurchasesHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PurchasesHelper.class)
public class ShadowPurchasesHelper {
	@Implementation
	protected boolean getProductConsumable(String sku) {
		return NativeCalls.CONSUMABLE_PRODUCTS.contains(sku);
	}

	@Implementation
	protected void onInitialized(boolean success) {
		NativeCalls.record("onInitialized", success);
	}

	@Implementation
	protected void onInventoryInit(boolean success) {
		NativeCalls.record("onInventoryInit", success);
	}

	@Implementation
	protected void onProductPurchaseEnd(String sku, int status, String json, String signature) {
		NativeCalls.record("onProductPurchaseEnd", sku, status, json, signature);
	}

	@Implementation
	protected void onRestoreNeeded() {
		NativeCalls.record("onRestoreNeeded");
	}

	@Implementation
	protected void onRestorePurchasesConsumable(String[] skus, int[] codes, String[] jsons, String[] signatures) {
		NativeCalls.record("onRestorePurchasesConsumable", skus, codes, jsons, signatures);
	}

	@Implementation
	protected void onRestorePurchasesNonConsumable(String[] skus, int[] codes, String[] jsons, String[] signatures) {
		NativeCalls.record("onRestorePurchasesNonConsumable", skus, codes, jsons, signatures);
	}

	@Implementation
	protected void updateProductCurrencyCode(String sku, String code) {
		NativeCalls.record("updateProductCurrencyCode", sku, code);
	}

	@Implementation
	protected void updateProductDescription(String sku, String description) {
		NativeCalls.record("updateProductDescription", sku, description);
	}

	@Implementation
	protected void updateProductName(String sku, String name) {
		NativeCalls.record("updateProductName", sku, name);
	}

	@Implementation
	protected void updateProductOwned(String sku, boolean owned) {
		NativeCalls.record("updateProductOwned", sku, owned);
	}

	@Implementation
	protected void updateProductPrice(String sku, String price) {
		NativeCalls.record("updateProductPrice", sku, price);
	}

	@Implementation
	protected void updateProductPriceValue(String sku, float value) {
		NativeCalls.record("updateProductPriceValue", sku, value);
	}
}
