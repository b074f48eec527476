/*
 * Forwards interstitial and rewarded ad calls to the Heyzap SDK and passes every status event back
 * to native methods. setActivity must run before init and the show methods, since both hand
 * mActivity to the SDK. init starts the SDK and then registers the listeners; each listener method
 * calls one native method on the shared instance with the ad type string unchanged. Unlike
 * FacebookHelper, the native calls are made directly on whatever thread calls the listener, with
 * no posting to the GL thread.
 */
package com.obtenix.match2kill;

import android.app.Activity;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

public class HeyZapHelper {

	/**
	 * Shared instance holding the activity; the native callbacks are instance methods invoked on
	 * it.
	 */
	public static final HeyZapHelper Instance = new HeyZapHelper();

	private Activity mActivity;

	/**
	 * Lets native code check readiness before calling showInterstitial; fetchInterstitial requests
	 * the next ad, and the rewarded methods follow the same pattern.
	 */
	public static boolean isInterstitialAvailable() {
		return InterstitialAd.isAvailable();
	}

	public static void fetchInterstitial() {
		InterstitialAd.fetch();
	}

	public static void showInterstitial() {
		// Uses the activity from setActivity; it is null if that has not run.
		InterstitialAd.display(Instance.mActivity);
	}

	public static boolean isRewardedAvailable() {
		return IncentivizedAd.isAvailable();
	}

	public static void fetchRewarded() {
		IncentivizedAd.fetch();
	}

	public static void showRewarded() {
		IncentivizedAd.display(Instance.mActivity);
	}

	public static void init(String id, boolean testMode) {

		// Test mode calls the two-argument start; otherwise the overload taking an extra value of
		// 1 is used. Listeners are registered only after the SDK is started.
		if (testMode) {
			HeyzapAds.start(id, Instance.mActivity);
		}
		else {
			HeyzapAds.start(id, Instance.mActivity, 1);
		}

		// interstitial
		InterstitialAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
			@Override
			public void onAudioFinished() {
				Instance.onInterstitialAudioFinished();
			}
			@Override
			public void onAudioStarted() {
				Instance.onInterstitialAudioStarted();
			}
			@Override
			public void onAvailable(String adType) {
				Instance.onInterstitialDidLoad(adType);
			}
			@Override
			public void onClick(String adType) {
				Instance.onInterstitialDidClick(adType);
			}
			@Override
			public void onFailedToFetch(String adType) {
				Instance.onInterstitialDidFailToLoad(adType);
			}
			@Override
			public void onFailedToShow(String adType) {
				Instance.onInterstitialDidFailToShow(adType);
			}
			@Override
			public void onHide(String adType) {
				Instance.onInterstitialHide(adType);
			}
			@Override
			public void onShow(String adType) {
				Instance.onInterstitialShow(adType);
			}
		});

		// rewarded
		IncentivizedAd.setOnStatusListener(new HeyzapAds.OnStatusListener() {
			@Override
			public void onAudioFinished() {
				Instance.onRewardedAudioFinished();
			}
			@Override
			public void onAudioStarted() {
				Instance.onRewardedAudioStarted();
			}
			@Override
			public void onAvailable(String adType) {
				Instance.onRewardedDidLoad(adType);
			}
			@Override
			public void onClick(String adType) {
				Instance.onRewardedDidClick(adType);
			}
			@Override
			public void onFailedToFetch(String adType) {
				Instance.onRewardedDidFailToLoad(adType);
			}
			@Override
			public void onFailedToShow(String adType) {
				Instance.onRewardedDidFailToShow(adType);
			}
			@Override
			public void onHide(String adType) {
				Instance.onRewardedHide(adType);
			}
			@Override
			public void onShow(String adType) {
				Instance.onRewardedShow(adType);
			}
		});
		// Completion is reported apart from the status events, so native code learns whether a
		// rewarded video was watched through onRewardedVideoCompleted or
		// onRewardedVideoNotCompleted.
		IncentivizedAd.setOnIncentiveResultListener(new HeyzapAds.OnIncentiveResultListener() {
			@Override
			public void onComplete(String adType) {
				Instance.onRewardedVideoCompleted(adType);
			}
			@Override
			public void onIncomplete(String adType) {
				Instance.onRewardedVideoNotCompleted(adType);
			}
		});
	}

	public void setActivity(Activity a) {
		mActivity = a;
	}

	/**
	 * Native callbacks named after the listener events; none catch UnsatisfiedLinkError here.
	 */
	private native void onInterstitialAudioFinished();
	private native void onInterstitialAudioStarted();
	private native void onInterstitialDidClick(String tag);
	private native void onInterstitialDidFailToLoad(String tag);
	private native void onInterstitialDidFailToShow(String tag);
	private native void onInterstitialDidLoad(String tag);
	private native void onInterstitialHide(String tag);
	private native void onInterstitialShow(String tag);

	private native void onRewardedAudioFinished();
	private native void onRewardedAudioStarted();
	private native void onRewardedDidClick(String tag);
	private native void onRewardedDidFailToLoad(String tag);
	private native void onRewardedDidFailToShow(String tag);
	private native void onRewardedDidLoad(String tag);
	private native void onRewardedHide(String tag);
	private native void onRewardedShow(String tag);

	private native void onRewardedVideoCompleted(String tag);
	private native void onRewardedVideoNotCompleted(String tag);
}
