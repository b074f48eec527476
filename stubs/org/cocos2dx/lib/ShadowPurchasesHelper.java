// Stand-in for PurchasesHelper's native methods.
package org.cocos2dx.lib;

import com.prinonor.lib.purchases.PurchasesHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PurchasesHelper.class)
public class ShadowPurchasesHelper {
	/**
	 * Answers from NativeCalls.CONSUMABLE_PRODUCTS, which the tests fill, rather than from the
	 * game; any sku not added is non-consumable.
	 */
	@Implementation
	protected boolean getProductConsumable(String sku) {
		return NativeCalls.CONSUMABLE_PRODUCTS.contains(sku);
	}

	/**
	 * This and each callback below are only recorded, e.g. "onInitialized[true]".
	 */
	@Implementation
	protected void onInitialized(boolean success) {
		NativeCalls.record(success);
	}

	@Implementation
	protected void onInventoryInit(boolean success) {
		NativeCalls.record(success);
	}

	@Implementation
	protected void onProductPurchaseEnd(String sku, int status, String json, String signature) {
		NativeCalls.record(sku, status, json, signature);
	}

	@Implementation
	protected void onRestoreNeeded() {
		NativeCalls.record();
	}

	@Implementation
	protected void onRestorePurchasesConsumable(String[] skus, int[] codes, String[] jsons, String[] signatures) {
		NativeCalls.record(skus, codes, jsons, signatures);
	}

	@Implementation
	protected void onRestorePurchasesNonConsumable(String[] skus, int[] codes, String[] jsons, String[] signatures) {
		NativeCalls.record(skus, codes, jsons, signatures);
	}

	@Implementation
	protected void updateProductCurrencyCode(String sku, String code) {
		NativeCalls.record(sku, code);
	}

	@Implementation
	protected void updateProductDescription(String sku, String description) {
		NativeCalls.record(sku, description);
	}

	@Implementation
	protected void updateProductName(String sku, String name) {
		NativeCalls.record(sku, name);
	}

	@Implementation
	protected void updateProductOwned(String sku, boolean owned) {
		NativeCalls.record(sku, owned);
	}

	@Implementation
	protected void updateProductPrice(String sku, String price) {
		NativeCalls.record(sku, price);
	}

	@Implementation
	protected void updateProductPriceValue(String sku, float value) {
		NativeCalls.record(sku, value);
	}
}
