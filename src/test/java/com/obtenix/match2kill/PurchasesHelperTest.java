/*
 * Drives PurchasesHelper against a fake Play Store billing service that Robolectric binds, and
 * checks the exact sequence of native callbacks collected in NativeCalls.RECEIVED. Each test makes
 * a fresh RSA key pair. PaidStore signs purchase JSON with the private half, and PurchasesHelper
 * is initialized with the public half, so a test can alter the JSON and leave its signature
 * unmatched. initializeWith has to run before a purchase can reach the store. storeAnswers replays
 * the store screen's result for the latest purchase request.
 */
package com.obtenix.match2kill;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.PlayStoreBillingService;
import com.prinonor.lib.purchases.PurchasesHelper;

import org.cocos2dx.lib.NativeCalls;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.*;

public class PurchasesHelperTest extends AppTest {
	KeyPair keys;

	@Before
	public void makeKeys() throws Exception {
		keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
	}

	/** Made paid by the tests alone: owns the purchases that they sign, by token. */
	class PaidStore extends PlayStoreBillingService {
		/**
		 * Keyed by purchase token; insertion order sets the order in which getPurchases lists
		 * purchases, so the restore test sees noads before coins.
		 */
		final Map<String, String[]> owned = new LinkedHashMap<>();

		PaidStore() throws Exception {
			super(activity);
			// Prices are in micros: 990000 becomes "USD 0.99" and 2990000 becomes "EUR 2.99", the
			// strings the inventory test expects.
			addProduct("coins", "Coins", "100 coins", 990000, "USD");
			addProduct("noads", "No ads", "Removes ads", 2990000, "EUR");
		}

		String[] own(String sku) throws Exception {
			// The token is always "t-" plus the sku, so consumePurchase and the assertions find a
			// purchase from its sku alone; owning a sku again replaces its entry.
			String json = new JSONObject().put("productId", sku).put("purchaseToken", "t-" + sku).toString();
			// Signs the JSON's bytes in the default charset, and the Base64 signature travels
			// beside the JSON as the store reports it.
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(keys.getPrivate());
			signer.update(json.getBytes());
			String[] purchase = {json, Base64.getEncoder().encodeToString(signer.sign())};
			owned.put("t-" + sku, purchase);
			return purchase;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			// The parent returns empty lists, and appending to both in step keeps each purchase's
			// data and signature at the same index.
			Bundle answer = super.getPurchases(apiVersion, packageName, type, continuationToken);
			for (String[] purchase : owned.values()) {
				answer.getStringArrayList("INAPP_PURCHASE_DATA_LIST").add(purchase[0]);
				answer.getStringArrayList("INAPP_DATA_SIGNATURE_LIST").add(purchase[1]);
			}
			return answer;
		}

		@Override
		public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
			// Consuming removes ownership, so a second consume of the same token answers
			// ITEM_NOT_OWNED.
			return (owned.remove(purchaseToken) != null) ? OK : ITEM_NOT_OWNED;
		}
	}

	void initializeWith(PlayStoreBillingService store) {
		// Makes Robolectric hand this service object to any bind of the billing intent, so it must
		// be registered before initialize.
		shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
			new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
			new ComponentName("com.android.vending", "Billing"), store);
		PurchasesHelper.initialize(Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
		idle();
	}

	/** The store's purchase screen answers the game. */
	void storeAnswers(int resultCode, String[] purchase) {
		Intent data = (purchase == null) ? null : new Intent().putExtra("INAPP_PURCHASE_DATA", purchase[0])
			.putExtra("INAPP_DATA_SIGNATURE", purchase[1]);
		// Uses the request code of the last intent sender started, so it always replies to the
		// most recent purchase request.
		shadowOf(activity).callOnActivityResult(shadowOf(activity).getLastIntentSenderRequest().requestCode, resultCode, data);
	}

	@Test
	public void setupAnswersWhetherTheStoreIsThereAndShutdownStopsListening() {
		// No service is registered for the bind intent yet, and the first expected callback is
		// onInitialized[false].
		PurchasesHelper.initialize("no store");
		idle();
		initializeWith(new PlayStoreBillingService(activity));
		PurchasesHelper.shutdown();
		// After shutdown this broadcast is expected to yield no onRestoreNeeded, unlike in
		// purchasesUpdatedBroadcastAsksForRestore.
		activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();

		assertEquals(List.of("onInitialized[false]", "onInitialized[true]"), NativeCalls.RECEIVED);
	}

	@Test
	public void inventoryUpdatesEachProduct() throws Exception {
		PaidStore store = new PaidStore();
		store.own("noads");
		initializeWith(store);
		PurchasesHelper.initInventory(new String[] {"coins", "noads"});
		// That gives 15 calls: onInitialized, six updates for each of the two products, noads'
		// owned flag turning true, then onInventoryInit; index 12 is noads' first owned update.
		awaitCalls(15);

		assertEquals(List.of("onInitialized[true]", "updateProductPrice[coins, USD 0.99]", "updateProductPriceValue[coins, 0.99]",
			"updateProductCurrencyCode[coins, USD]", "updateProductName[coins, Coins]",
			"updateProductDescription[coins, 100 coins]", "updateProductOwned[coins, false]",
			"updateProductPrice[noads, EUR 2.99]"), NativeCalls.RECEIVED.subList(0, 8));
		assertEquals(List.of("updateProductOwned[noads, false]", "updateProductOwned[noads, true]", "onInventoryInit[true]"),
			NativeCalls.RECEIVED.subList(12, 15));
	}

	@Test
	public void purchaseEndsWithItsStatus() throws Exception {
		// Three calls come before any paid answer: one before initialization, then two back to
		// back that the store answers with cancel; the test expects statuses 1, 2 and 4 in that
		// order.
		PurchasesHelper.purchase("coins", "");
		PaidStore store = new PaidStore();
		initializeWith(store);
		PurchasesHelper.purchase("coins", "");
		PurchasesHelper.purchase("coins", "");
		storeAnswers(Activity.RESULT_CANCELED, null);
		// The shadow's getProductConsumable reads this set, so the paid coins are expected to be
		// consumed: owned true, then false, then gone from store.owned.
		NativeCalls.CONSUMABLE_PRODUCTS.add("coins");
		PurchasesHelper.purchase("coins", "");
		String[] coins = store.own("coins");
		storeAnswers(Activity.RESULT_OK, coins);
		awaitCalls(7);
		PurchasesHelper.purchase("noads", "");
		// This keeps the coins signature over JSON edited to noads; status 3 is expected, with the
		// forged JSON and the signature passed through.
		String[] forged = {coins[0].replace("coins", "noads"), coins[1]};
		storeAnswers(Activity.RESULT_OK, forged);

		assertEquals(List.of("onProductPurchaseEnd[coins, 1, , ]", "onInitialized[true]", "onProductPurchaseEnd[coins, 2, , ]",
			"onProductPurchaseEnd[coins, 4, , ]", "updateProductOwned[coins, true]", "updateProductOwned[coins, false]",
			"onProductPurchaseEnd[coins, 0, " + coins[0] + ", " + coins[1] + "]",
			"onProductPurchaseEnd[noads, 3, " + forged[0] + ", " + coins[1] + "]"), NativeCalls.RECEIVED);
		assertEquals(0, store.owned.size());
	}

	@Test
	public void restoreReportsNonConsumablesThenConsumesConsumables() throws Exception {
		PaidStore store = new PaidStore();
		String[] noads = store.own("noads");
		String[] coins = store.own("coins");
		NativeCalls.CONSUMABLE_PRODUCTS.add("coins");
		initializeWith(store);
		PurchasesHelper.restoreInventory();
		awaitCalls(6);

		assertEquals(List.of("onInitialized[true]", "updateProductOwned[noads, true]", "updateProductOwned[coins, true]",
			"onRestorePurchasesNonConsumable[[noads], [0], [" + noads[0] + "], [" + noads[1] + "]]",
			"updateProductOwned[coins, false]",
			"onRestorePurchasesConsumable[[coins], [0], [" + coins[0] + "], [" + coins[1] + "]]"), NativeCalls.RECEIVED);
		// Only the consumable's token is consumed, so noads stays owned.
		assertEquals(List.of("t-noads"), new ArrayList<>(store.owned.keySet()));
	}

	@Test
	public void purchasesUpdatedBroadcastAsksForRestore() {
		initializeWith(new PlayStoreBillingService(activity));
		activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
		idle();

		assertEquals(List.of("onInitialized[true]", "onRestoreNeeded[]"), NativeCalls.RECEIVED);
	}
}
