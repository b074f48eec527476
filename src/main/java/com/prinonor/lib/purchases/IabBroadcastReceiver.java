/*
 * Forwards every broadcast it receives to the single listener given at construction, ignoring the
 * context and the intent's contents.
 */
package com.prinonor.lib.purchases;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears the store's com.android.vending.billing.PURCHASES_UPDATED broadcast, for which it is registered.
 */
public class IabBroadcastReceiver extends BroadcastReceiver {

    public interface IabBroadcastListener {
        void receivedBroadcast();
    }

    /**
     * Set only in the constructor and called directly in onReceive, so it has to be non-null.
     */
    private final IabBroadcastListener mListener;

    public IabBroadcastReceiver(IabBroadcastListener listener) {
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.receivedBroadcast();
    }
}
