/*
 * Wraps the store's billing service binder: startSetup binds it and reports whether in-app items
 * are supported, and the purchase, inventory and consume calls then use mService. mAsyncInProgress
 * lets one operation run at a time, with flagStartAsync throwing while one runs and flagEndAsync
 * clearing it. Inventory and consume work runs on a new thread and its listener is posted to the
 * main looper. A purchase flow stays in progress until handleActivityResult gets the matching
 * request code. disposeWhenFinished unbinds at once or after the running operation.
 */
package com.prinonor.lib.purchases;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the Play Store's billing service (API 3). One asynchronous operation runs at a time, off the
 * main thread, answering on it; a purchase flow runs until its activity result. A purchase whose
 * signature does not verify with the app's public key is not taken.
 */
public class IabHelper {
    /**
     * The first two mirror store response codes; the negative ones are produced here for failures
     * this helper detects itself.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    /**
     * Billing API version passed with every service call below.
     */
    private static final int API = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String TAG = "IabHelper";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(String productId, IabResult result, Purchase purchase);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public static class IabAsyncInProgressException extends Exception {
        IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /**
     * The work runs off the main thread and returns the listener call as a Runnable, which
     * runAsync posts to the main thread.
     */
    private interface AsyncWork {
        Runnable run();
    }

    private final Context mContext;
    private final String mPackage;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so listener calls run there whatever thread did the work.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * Set by flagStartAsync and cleared by flagEndAsync; mAsyncOperation names the running
     * operation in the exception message.
     */
    private boolean mAsyncInProgress;
    private String mAsyncOperation;
    /**
     * Set when disposal is asked for mid-operation, so that flagEndAsync unbinds once the
     * operation ends.
     */
    private boolean mDisposeAfterAsync;
    /**
     * Kept by launchPurchaseFlow for handleActivityResult, which matches the request code and
     * reports the SKU; a non-null mPurchaseListener marks a flow still waiting for its result.
     */
    private int mRequestCode;
    private String mPurchasingSku;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Only the application context is kept for binding and unbinding, so the helper holds no
        // reference to a passed activity.
        mContext = context.getApplicationContext();
        mPackage = context.getPackageName();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        if (mDebugLog) {
            Log.d(TAG, "Binding the billing service");
        }
        // mService is set when the connection comes up and cleared if it drops; the listener hears
        // the outcome from onServiceConnected, or at once below if binding fails.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                if (mService == null) {
                    listener.onIabSetupFinished(unavailable());
                    return;
                }
                try {
                    // Any non-zero answer, such as BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    // reaches the listener as a failed result.
                    int response = mService.isBillingSupported(API, mPackage, ITEM_TYPE_INAPP);
                    listener.onIabSetupFinished(new IabResult(response, "In-app billing v3 support"));
                }
                catch (RemoteException e) {
                    listener.onIabSetupFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Setting up in-app billing"));
                }
            }
        };
        // Setting the package makes the intent explicit, which bindService requires from Android
        // 5.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // False means no service could be bound, so setup reports the unavailable result right
        // away.
        if (!mContext.bindService(bind, mServiceConn, Context.BIND_AUTO_CREATE)) {
            listener.onIabSetupFinished(unavailable());
        }
    }

    private static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device");
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String payload)
            throws IabAsyncInProgressException {
        // Throws before any service call if another operation runs; from here on, each failure
        // path must reach flagEndAsync.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buyIntent = mService.getBuyIntent(API, mPackage, sku, ITEM_TYPE_INAPP, payload);
            int response = buyIntent.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
                // The flow's state is stored before the store screen starts, because the later
                // activity result can only be matched against it; the async flag stays set until
                // then.
                mRequestCode = requestCode;
                mPurchasingSku = sku;
                mPurchaseListener = listener;
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Unable to buy item");
        }
        catch (IntentSender.SendIntentException | RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Starting purchase flow: " + e);
        }
        // On failure the flag is cleared before the listener runs, so the listener can start
        // another operation.
        mPurchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(sku, failure, null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with another request code, or with no flow pending, is not consumed, and the
        // false return lets the caller pass it on.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // The flow state and async flag are cleared before the outcome is decided, so every
        // matched result ends the operation whatever it reports.
        mPurchaseListener = null;
        flagEndAsync();
        IabResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new IabResult(IABHELPER_USER_CANCELLED, "User cancelled");
        }
        else if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response");
        }
        else if (data.getIntExtra(RESPONSE_CODE, 0) != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Problem purchasing item");
        }
        else {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            try {
                // Unparsable JSON is logged and leaves purchase null, which the next check reports
                // as a bad response.
                purchase = (purchaseData == null) ? null : new Purchase(purchaseData, signature);
            }
            catch (JSONException e) {
                Log.e(TAG, "Failed to parse purchase data: " + e);
            }
            if (purchase == null || signature == null) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data or signature");
            }
            else if (!verify(purchase)) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for " + purchase.getSku());
            }
            else {
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
            }
        }
        // The SKU comes from launchPurchaseFlow rather than from the returned data, so it is
        // reported even when purchase is null.
        listener.onIabPurchaseFinished(mPurchasingSku, result, purchase);
        return true;
    }

    /**
     * Queries purchases only, without product details.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, null, listener);
    }

    // Subscriptions are not sold, so moreSubsSkus is not read.
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
                                    List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
            throws IabAsyncInProgressException {
        // On a worker thread, purchases are read first, and details are queried only when asked
        // for and after the purchase query succeeded; a non-zero purchase response skips the
        // details and is reported as it came.
        runAsync("refresh inventory", () -> {
            Inventory inventory = new Inventory();
            IabResult result;
            try {
                int response = queryPurchases(inventory);
                if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                    response = querySkuDetails(inventory, moreItemSkus);
                }
                result = new IabResult(response, "Inventory refresh");
            }
            catch (RemoteException | JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Refreshing inventory: " + e);
            }
            // The lambda needs an effectively final variable, and result is assigned in several
            // branches, so it is copied here.
            IabResult answer = result;
            return () -> listener.onQueryInventoryFinished(answer, inventory);
        });
    }

    // The game sells few products, so the store's first page of purchases holds them all.
    private int queryPurchases(Inventory inventory) throws RemoteException, JSONException {
        Bundle owned = mService.getPurchases(API, mPackage, ITEM_TYPE_INAPP, null);
        int response = owned.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        List<String> purchaseData = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
        List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
        // Data and signatures are paired by index. A purchase that fails verification is dropped
        // silently, and a later purchase with the same SKU replaces an earlier one in the map.
        for (int i = 0; i < purchaseData.size(); i++) {
            Purchase purchase = new Purchase(purchaseData.get(i), signatures.get(i));
            if (verify(purchase)) {
                inventory.mPurchaseMap.put(purchase.getSku(), purchase);
            }
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    private int querySkuDetails(Inventory inventory, List<String> skus) throws RemoteException, JSONException {
        Bundle query = new Bundle();
        // The list is copied because the bundle takes an ArrayList, so moreItemSkus must be
        // non-null whenever details are asked for.
        query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
        Bundle answer = mService.getSkuDetails(API, mPackage, ITEM_TYPE_INAPP, query);
        int response = answer.getInt(RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return response;
        }
        // Details are keyed by productId, so the inventory holds only the SKUs the store answered
        // for.
        for (String json : answer.getStringArrayList("DETAILS_LIST")) {
            SkuDetails details = new SkuDetails(json);
            inventory.mSkuMap.put(details.getSku(), details);
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        // Consumes one purchase on a worker thread and reports the result to the listener on the
        // main thread.
        runAsync("consume", () -> {
            IabResult result = consume(purchase);
            return () -> listener.onConsumeFinished(purchase, result);
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener)
            throws IabAsyncInProgressException {
        runAsync("consume", () -> {
            List<IabResult> results = new ArrayList<>();
            // Purchases are consumed in order with one service call each; a failure is recorded in
            // its own slot without stopping the rest, so results line up by index with purchases.
            for (Purchase purchase : purchases) {
                results.add(consume(purchase));
            }
            return () -> listener.onConsumeMultiFinished(purchases, results);
        });
    }

    private IabResult consume(Purchase purchase) {
        try {
            // Whatever code the service answers becomes the result; only a RemoteException maps to
            // IABHELPER_REMOTE_EXCEPTION.
            int response = mService.consumePurchase(API, mPackage, purchase.getToken());
            return new IabResult(response, "Consuming " + purchase.getSku());
        }
        catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Consuming " + purchase.getSku());
        }
    }

    private boolean verify(Purchase purchase) {
        try {
            // Checks a SHA1withRSA signature over the exact original JSON bytes with the X.509 key
            // decoded from Base64, parsing the key on each call; a crypto error or bad Base64
            // counts as not verified.
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initVerify(KeyFactory.getInstance("RSA").generatePublic(
                new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
            signature.update(purchase.getOriginalJson().getBytes());
            return signature.verify(Base64.decode(purchase.getSignature(), Base64.DEFAULT));
        }
        catch (GeneralSecurityException | IllegalArgumentException e) {
            Log.e(TAG, "Signature check failed: " + e);
            return false;
        }
    }

    public void disposeWhenFinished() {
        // While an operation runs, unbinding waits for flagEndAsync, so the running work keeps its
        // service.
        if (mAsyncInProgress) {
            mDisposeAfterAsync = true;
            return;
        }
        // mServiceConn is null if setup never ran or disposal already happened, and then unbinding
        // is skipped.
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
    }

    private void runAsync(String operation, final AsyncWork work) throws IabAsyncInProgressException {
        flagStartAsync(operation);
        // Each operation gets a new thread. On the main thread flagEndAsync runs before the
        // listener, so the listener may start the next operation; any deferred disposal also
        // happens before the listener is called.
        new Thread(() -> {
            Runnable answer = work.run();
            mMainHandler.post(() -> {
                flagEndAsync();
                answer.run();
            });
        }).start();
    }

    /**
     * A check then a set on the caller's thread: a second start throws until the first one's
     * flagEndAsync.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (mAsyncInProgress) {
            throw new IabAsyncInProgressException("Can't start " + operation + " while " + mAsyncOperation + " runs");
        }
        mAsyncOperation = operation;
        mAsyncInProgress = true;
    }

    private void flagEndAsync() {
        // The flag is cleared first so that disposeWhenFinished takes its immediate path instead
        // of deferring again.
        mAsyncInProgress = false;
        if (mDisposeAfterAsync) {
            mDisposeAfterAsync = false;
            disposeWhenFinished();
        }
    }
}
