/*
 * Connects in-app billing through an IabHelper to native code. One shared instance sets up
 * billing, loads product details, runs purchases and restores, and reports results through native
 * callbacks using the status codes declared below. setContext must run before initialize, because
 * the helper's constructor, broadcast registration and the purchase flow all read the stored
 * context, and the purchase flow casts it to Activity. mSetupDone becomes true only after
 * asynchronous setup succeeds; until then purchase, restoreInventory and initInventory report
 * failure at once. Query, purchase and consume results arrive on the listener fields, which drop a
 * result if terminate has cleared mHelper in the meantime.
 */
package com.prinonor.lib.purchases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Implements the broadcast listener so that receivedBroadcast runs when the purchases-updated
 * broadcast registered during setup arrives.
 */
public class PurchasesHelper implements IabBroadcastReceiver.IabBroadcastListener {
    /**
     * Status codes passed as the status to onProductPurchaseEnd and as the codes array to the
     * restore callbacks; 0 is success and each other value names the step that stopped the
     * operation.
     */
    public static final int PURCHASESHELPER_ASYNC_CONSUME = 6;
    public static final int PURCHASESHELPER_ASYNC_PURCHASE = 2;
    public static final int PURCHASESHELPER_CONSUME_ERROR = 7;
    public static final int PURCHASESHELPER_INVALID_PAYLOAD = 5;
    public static final int PURCHASESHELPER_NOT_INITIALIZED = 1;
    public static final int PURCHASESHELPER_OK = 0;
    public static final int PURCHASESHELPER_PURCHASE_ERROR = 3;
    public static final int PURCHASESHELPER_USER_CANCEL = 4;
    /**
     * The single shared instance; the constructor is private and the static entry points all act
     * on it.
     */
    public static final PurchasesHelper Instance = new PurchasesHelper();
    /**
     * Request code given to launchPurchaseFlow; the activity result carrying it must reach
     * onHandleActivityResult, or IabHelper never completes the purchase and
     * mPurchaseFinishedListener is never called.
     */
    static final int REQUEST_CODE = 12321;
    private static final String TAG = "Prinonor_PurchasesHelper";
    /**
     * Receives the detailed query started by initInventory, pushes each returned sku's store
     * details into native code, sets owned flags from current purchases, and finishes with
     * onInventoryInit.
     */
    IabHelper.QueryInventoryFinishedListener mInitInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(PurchasesHelper.TAG, "Init inventory finished.");
            // A null helper means terminate ran while the query was pending, so the result is
            // dropped and onInventoryInit is not called.
            if (PurchasesHelper.this.mHelper == null) {
                return;
            }
            boolean success = true;
            if (result.isFailure()) {
                success = false;
            } else {
                Log.d(PurchasesHelper.TAG, "Init inventory was successful.");
                Set<String> skus = inventory.getAllSku();
                Log.d(PurchasesHelper.TAG, "SKUs size: " + skus.size());
                for (String sku : skus) {
                    SkuDetails details = inventory.getSkuDetails(sku);
                    PurchasesHelper.this.updateProductPrice(sku, details.getPrice());
                    // Converts micro-units to a float amount, for example 1990000 micros becomes
                    // 1.99f; float precision can round very large amounts.
                    PurchasesHelper.this.updateProductPriceValue(sku, ((float) details.getPriceAmountMicros()) / 1000000.0f);
                    PurchasesHelper.this.updateProductCurrencyCode(sku, details.getPriceCurrencyCode());
                    PurchasesHelper.this.updateProductName(sku, details.getTitle());
                    PurchasesHelper.this.updateProductDescription(sku, details.getDescription());
                    // Every returned sku is first marked not owned so the purchase loop below sets
                    // true only for purchases that exist now; reversing the two loops would clear
                    // real ownership.
                    PurchasesHelper.this.updateProductOwned(sku, false);
                }
                for (Purchase purchase : inventory.getAllPurchases()) {
                    if (PurchasesHelper.verifyDeveloperPayload(purchase)) {
                        // Only purchases whose state is 0 count as owned; purchases in any other
                        // state leave the flag false.
                        if (purchase.getPurchaseState() == 0) {
                            PurchasesHelper.this.updateProductOwned(purchase.getSku(), true);
                        }
                    }
                }
            }
            PurchasesHelper.this.onInventoryInit(success);
        }
    };
    /**
     * Handles restoreInventory's query: it clears owned flags, marks current purchases owned,
     * reports non-consumables at once, and consumes consumables before reporting them through
     * onRestorePurchasesConsumable.
     */
    IabHelper.QueryInventoryFinishedListener mRestoreInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d(PurchasesHelper.TAG, "Restore inventory finished.");
            if (PurchasesHelper.this.mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                // On a failed query both restore callbacks still fire, each with empty arrays.
                PurchasesHelper.this.onRestorePurchasesNonConsumable(new String[0], new int[0], new String[0], new String[0]);
                PurchasesHelper.this.onRestorePurchasesConsumable(new String[0], new int[0], new String[0], new String[0]);
                return;
            }
            Log.d(PurchasesHelper.TAG, "Restore inventory was successful.");
            // Resets ownership for every sku the query returned before current purchases mark
            // theirs true again.
            for (String sku : inventory.getAllSku()) {
                PurchasesHelper.this.updateProductOwned(sku, false);
            }
            List<Purchase> purchases = inventory.getAllPurchases();
            List<Purchase> consumablePurchases = new ArrayList<>();
            List<Integer> errorCodes = new ArrayList<>();
            List<String> errorSkus = new ArrayList<>();
            List<String> errorJsons = new ArrayList<>();
            List<String> errorSignatures = new ArrayList<>();
            // Example: non-consumable A and consumable B, both in state 0, plus C in another
            // state, give non-consumable arrays holding only A with code 0, while B goes to
            // consumption and C is skipped.
            for (Purchase purchase : purchases) {
                int status = PURCHASESHELPER_OK;
                if (!PurchasesHelper.verifyDeveloperPayload(purchase)) {
                    status = PURCHASESHELPER_INVALID_PAYLOAD;
                } else if (purchase.getPurchaseState() != 0) {
                    // Purchases not in state 0 appear in neither callback.
                    continue;
                } else {
                    PurchasesHelper.this.updateProductOwned(purchase.getSku(), true);
                    // A consumable stays marked owned until its consumption succeeds in
                    // mRestoreConsumeFinishedListener.
                    if (PurchasesHelper.this.getProductConsumable(purchase.getSku())) {
                        consumablePurchases.add(purchase);
                        continue;
                    }
                }
                // The four lists are parallel, so one index across them describes one purchase;
                // despite the names they also carry successful entries with code 0.
                errorCodes.add(status);
                errorSkus.add(purchase.getSku());
                errorJsons.add(purchase.getOriginalJson());
                errorSignatures.add(purchase.getSignature());
            }
            // Non-consumables are reported before any consumption starts; consumables are reported
            // separately once their consumption outcome is known.
            PurchasesHelper.this.onRestorePurchasesNonConsumable(errorSkus.toArray(new String[errorSkus.size()]), PurchasesHelper.integerListToIntArray(errorCodes), errorJsons.toArray(new String[errorJsons.size()]), errorSignatures.toArray(new String[errorSignatures.size()]));
            // With nothing to consume, the consumable callback fires with empty arrays so native
            // code still receives both restore callbacks.
            if (consumablePurchases.isEmpty()) {
                Log.d(PurchasesHelper.TAG, "No consumable products.");
                PurchasesHelper.this.onRestorePurchasesConsumable(new String[0], new int[0], new String[0], new String[0]);
                return;
            }
            try {
                // Consumes all consumables in one asynchronous call; the outcome arrives in
                // mRestoreConsumeFinishedListener.
                PurchasesHelper.this.mHelper.consumeAsync(consumablePurchases, PurchasesHelper.this.mRestoreConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d(PurchasesHelper.TAG, "Error consuming iap. Another async operation in progress.");
                List<Integer> errorCodes2 = new ArrayList<>();
                List<String> errorSkus2 = new ArrayList<>();
                List<String> errorJsons2 = new ArrayList<>();
                List<String> errorSignatures2 = new ArrayList<>();
                for (Purchase purchase2 : consumablePurchases) {
                    errorCodes2.add(PURCHASESHELPER_ASYNC_CONSUME);
                    errorSkus2.add(purchase2.getSku());
                    errorJsons2.add(purchase2.getOriginalJson());
                    errorSignatures2.add(purchase2.getSignature());
                }
                PurchasesHelper.this.onRestorePurchasesConsumable(errorSkus2.toArray(new String[errorSkus2.size()]), PurchasesHelper.integerListToIntArray(errorCodes2), errorJsons2.toArray(new String[errorJsons2.size()]), errorSignatures2.toArray(new String[errorSignatures2.size()]));
            }
        }
    };
    /**
     * Completes the purchase flow started by purchase, sending one onProductPurchaseEnd per
     * outcome except for a consumable, whose final report comes from mConsumeFinishedListener.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(String productId, IabResult result, Purchase purchase) {
            Log.d(PurchasesHelper.TAG, "Purchase finished: " + result + ", purchase: " + purchase);
            if (PurchasesHelper.this.mHelper == null) {
                return;
            }
            if (result.isFailure()) {
                // A user cancel is reported with empty JSON and signature.
                if (result.getResponse() == IabHelper.IABHELPER_USER_CANCELLED) {
                    PurchasesHelper.this.onProductPurchaseEnd(productId, PURCHASESHELPER_USER_CANCEL, "", "");
                } else if (purchase != null) {
                    PurchasesHelper.this.onProductPurchaseEnd(productId, PURCHASESHELPER_PURCHASE_ERROR, purchase.getOriginalJson(), purchase.getSignature());
                } else {
                    PurchasesHelper.this.onProductPurchaseEnd(productId, PURCHASESHELPER_PURCHASE_ERROR, "", "");
                }
            } else if (!PurchasesHelper.verifyDeveloperPayload(purchase)) {
                PurchasesHelper.this.onProductPurchaseEnd(productId, PURCHASESHELPER_INVALID_PAYLOAD, purchase.getOriginalJson(), purchase.getSignature());
            } else if (purchase.getPurchaseState() != 0) {
                PurchasesHelper.this.onProductPurchaseEnd(productId, PURCHASESHELPER_PURCHASE_ERROR, purchase.getOriginalJson(), purchase.getSignature());
            } else {
                Log.d(PurchasesHelper.TAG, "Purchase successful.");
                // Ownership is set before consuming; a successful consumption clears it again.
                PurchasesHelper.this.updateProductOwned(purchase.getSku(), true);
                // The consumable check uses the requested productId, while ownership uses the sku
                // returned in the purchase.
                if (PurchasesHelper.this.getProductConsumable(productId)) {
                    Log.d(PurchasesHelper.TAG, "Product is consumable, consuming...");
                    try {
                        // The final status for this purchase is reported from
                        // mConsumeFinishedListener.
                        PurchasesHelper.this.mHelper.consumeAsync(purchase, PurchasesHelper.this.mConsumeFinishedListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        Log.d(PurchasesHelper.TAG, "Error consuming iap. Another async operation in progress.");
                        // Consumption could not start, so the product stays marked owned and the
                        // status is ASYNC_CONSUME.
                        PurchasesHelper.this.onProductPurchaseEnd(productId, PURCHASESHELPER_ASYNC_CONSUME, purchase.getOriginalJson(), purchase.getSignature());
                    }
                } else {
                    PurchasesHelper.this.onProductPurchaseEnd(productId, PURCHASESHELPER_OK, purchase.getOriginalJson(), purchase.getSignature());
                }
            }
        }
    };
    /**
     * Completes the restore-time consumption, reporting each purchase with code 0 and clearing its
     * owned flag, or with CONSUME_ERROR while leaving it owned.
     */
    IabHelper.OnConsumeMultiFinishedListener mRestoreConsumeFinishedListener = new IabHelper.OnConsumeMultiFinishedListener() {
        @Override
        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
            Log.d(PurchasesHelper.TAG, "Restore consumption finished.");
            if (PurchasesHelper.this.mHelper == null) {
                return;
            }
            List<Integer> errorCodes = new ArrayList<>();
            List<String> errorSkus = new ArrayList<>();
            List<String> errorJsons = new ArrayList<>();
            List<String> errorSignatures = new ArrayList<>();
            Iterator<Purchase> iter = purchases.iterator();
            int i = 0;
            while (iter.hasNext()) {
                Purchase purchase = iter.next();
                // Relies on results having the same order and length as purchases; i tracks the
                // position matching the iterator.
                if (results.get(i).isSuccess()) {
                    errorCodes.add(PURCHASESHELPER_OK);
                    errorSkus.add(purchase.getSku());
                    errorJsons.add(purchase.getOriginalJson());
                    errorSignatures.add(purchase.getSignature());
                    PurchasesHelper.this.updateProductOwned(purchase.getSku(), false);
                } else {
                    errorCodes.add(PURCHASESHELPER_CONSUME_ERROR);
                    errorSkus.add(purchase.getSku());
                    errorJsons.add(purchase.getOriginalJson());
                    errorSignatures.add(purchase.getSignature());
                }
                i++;
            }
            // Unlike the purchase path, all consumables are reported together in one call.
            PurchasesHelper.this.onRestorePurchasesConsumable(errorSkus.toArray(new String[errorSkus.size()]), PurchasesHelper.integerListToIntArray(errorCodes), errorJsons.toArray(new String[errorJsons.size()]), errorSignatures.toArray(new String[errorSignatures.size()]));
        }
    };
    /**
     * Completes a single consumption after purchase and sends the final onProductPurchaseEnd,
     * using the sku from the purchase.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(PurchasesHelper.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (PurchasesHelper.this.mHelper == null) {
                return;
            }
            if (result.isSuccess()) {
                Log.d(PurchasesHelper.TAG, "Consumption successful. Provisioning.");
                PurchasesHelper.this.updateProductOwned(purchase.getSku(), false);
                PurchasesHelper.this.onProductPurchaseEnd(purchase.getSku(), PURCHASESHELPER_OK, purchase.getOriginalJson(), purchase.getSignature());
                return;
            }
            PurchasesHelper.this.onProductPurchaseEnd(purchase.getSku(), PURCHASESHELPER_CONSUME_ERROR, purchase.getOriginalJson(), purchase.getSignature());
        }
    };
    /**
     * Set when setup succeeds and cleared by terminate, which also unregisters it using mContext.
     */
    private IabBroadcastReceiver mBroadcastReceiver;
    private Context mContext;
    private IabHelper mHelper;
    /**
     * True only after setup succeeded and the receiver was registered; terminate resets it.
     */
    private boolean mSetupDone = false;

    /**
     * Native decision whether a sku is consumed right after purchase or restore.
     */
    private native boolean getProductConsumable(String sku);

    private PurchasesHelper() {
    }

    /**
     * Starts asynchronous billing setup once; later calls do nothing until terminate clears
     * mSetupDone. The outcome reaches native code through onInitialized.
     */
    public static void initialize(String base64EncodedPublicKey) {
        if (!Instance.mSetupDone) {
            // Discards any helper or receiver left by an earlier attempt that never completed
            // setup, before creating a new helper.
            Instance.terminate();
            Instance.mHelper = new IabHelper(Instance.mContext, base64EncodedPublicKey);
            Instance.mHelper.enableDebugLogging(true);
            Log.d(TAG, "Starting setup.");
            Instance.mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                @Override
                public void onIabSetupFinished(IabResult result) {
                    Log.d(PurchasesHelper.TAG, "Setup finished.");
                    if (!result.isSuccess()) {
                        Log.e(PurchasesHelper.TAG, "Problem setting up in-app billing: " + result);
                        PurchasesHelper.Instance.onInitialized(false);
                        return;
                    }
                    Log.d(PurchasesHelper.TAG, "In-app Billing setup succeded!");
                    // If terminate ran before setup finished, nothing is registered and
                    // onInitialized is not called.
                    if (PurchasesHelper.Instance.mHelper != null) {
                        PurchasesHelper.Instance.mBroadcastReceiver = new IabBroadcastReceiver(PurchasesHelper.Instance);
                        // Listens for the platform's purchases-updated broadcast so native code
                        // can be told to restore.
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        PurchasesHelper.Instance.mContext.registerReceiver(PurchasesHelper.Instance.mBroadcastReceiver, broadcastFilter);
                        Log.d(PurchasesHelper.TAG, "Purchases setup successful.");
                        PurchasesHelper.Instance.mSetupDone = true;
                        PurchasesHelper.Instance.onInitialized(true);
                    }
                }
            });
        }
    }

    /**
     * Launches the purchase flow for one product; the result comes through onHandleActivityResult
     * and mPurchaseFinishedListener.
     */
    public static void purchase(String productId, String payload) {
        if (Instance.mSetupDone) {
            try {
                // The stored context must be an Activity, otherwise this cast throws.
                Instance.mHelper.launchPurchaseFlow((Activity) Instance.mContext, productId, REQUEST_CODE, Instance.mPurchaseFinishedListener, payload);
                return;
            } catch (IabHelper.IabAsyncInProgressException e) {
                // Reported when another asynchronous billing operation is still running.
                Instance.onProductPurchaseEnd(productId, PURCHASESHELPER_ASYNC_PURCHASE, "", "");
                return;
            }
        }
        Instance.onProductPurchaseEnd(productId, PURCHASESHELPER_NOT_INITIALIZED, "", "");
    }

    /**
     * Acts only once setup has completed; a setup still pending is left running, while terminate
     * clears state unconditionally.
     */
    public static void shutdown() {
        if (Instance.mSetupDone) {
            Instance.terminate();
        }
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * Queries owned purchases; results arrive in mRestoreInventoryListener. If setup is not done
     * or another operation is running, both restore callbacks fire with empty arrays.
     */
    public static void restoreInventory() {
        if (Instance.mSetupDone) {
            try {
                Instance.mHelper.queryInventoryAsync(Instance.mRestoreInventoryListener);
                return;
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error restoring inventory. Another async operation in progress.");
            }
        }
        Instance.onRestorePurchasesNonConsumable(new String[0], new int[0], new String[0], new String[0]);
        Instance.onRestorePurchasesConsumable(new String[0], new int[0], new String[0], new String[0]);
    }

    /**
     * Queries store details for the given skus, which must be non-null; results arrive in
     * mInitInventoryListener, and failure to start reports onInventoryInit(false).
     */
    public static void initInventory(String[] skus) {
        if (Instance.mSetupDone) {
            try {
                Instance.mHelper.queryInventoryAsync(true, Arrays.asList(skus), null, Instance.mInitInventoryListener);
                return;
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.e(TAG, "Error initializing inventory. Another async operation in progress.");
            }
        }
        Instance.onInventoryInit(false);
    }

    /**
     * Hands activity results to IabHelper and returns whether it consumed them; returns false when
     * no helper exists.
     */
    public boolean onHandleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onHandleResult(" + requestCode + "," + resultCode + "," + data + ")");
        if (this.mHelper != null) {
            return this.mHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    /**
     * Unregisters the receiver before dropping the helper; disposeWhenFinished lets a pending
     * operation end, and the listeners' null-helper checks then discard its result.
     */
    public void terminate() {
        if (this.mBroadcastReceiver != null) {
            this.mContext.unregisterReceiver(this.mBroadcastReceiver);
            this.mBroadcastReceiver = null;
        }
        if (this.mHelper != null) {
            this.mHelper.disposeWhenFinished();
            this.mHelper = null;
        }
        this.mSetupDone = false;
    }

    @Override
    public void receivedBroadcast() {
        // Asks native code to run a restore when purchases change outside the app's own flow.
        Instance.onRestoreNeeded();
    }

    private static boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

    /**
     * Unboxes the status list into an int array of the same length and order for the native
     * callbacks.
     */
    private static int[] integerListToIntArray(List<Integer> integers) {
        int[] ret = new int[integers.size()];
        int i = 0;
        for (Integer integer : integers) {
            ret[i] = integer;
            i++;
        }
        return ret;
    }

    /**
     * Methods implemented in native code that receive setup, inventory and purchase results keyed
     * by sku.
     */
    private native void onInitialized(boolean success);

    private native void onInventoryInit(boolean success);

    private native void onProductPurchaseEnd(String sku, int status, String json, String signature);

    private native void onRestoreNeeded();

    private native void onRestorePurchasesConsumable(String[] skus, int[] codes, String[] jsons, String[] signatures);

    private native void onRestorePurchasesNonConsumable(String[] skus, int[] codes, String[] jsons, String[] signatures);

    private native void updateProductCurrencyCode(String sku, String code);

    private native void updateProductDescription(String sku, String description);

    private native void updateProductName(String sku, String name);

    /**
     * Owned flag per sku, set from queries and purchases and cleared after successful consumption.
     */
    private native void updateProductOwned(String sku, boolean owned);

    private native void updateProductPrice(String sku, String price);

    private native void updateProductPriceValue(String sku, float value);
}
