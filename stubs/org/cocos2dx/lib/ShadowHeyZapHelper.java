// Stand-in for HeyZapHelper's native methods in the engine: records each call in NativeCalls.
package org.cocos2dx.lib;

import com.obtenix.match2kill.HeyZapHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(HeyZapHelper.class)
public class ShadowHeyZapHelper {
	@Implementation
	protected void onInterstitialAudioFinished() {
		NativeCalls.record("onInterstitialAudioFinished");
	}

	@Implementation
	protected void onInterstitialAudioStarted() {
		NativeCalls.record("onInterstitialAudioStarted");
	}

	@Implementation
	protected void onInterstitialDidClick(String tag) {
		NativeCalls.record("onInterstitialDidClick", tag);
	}

	@Implementation
	protected void onInterstitialDidFailToLoad(String tag) {
		NativeCalls.record("onInterstitialDidFailToLoad", tag);
	}

	@Implementation
	protected void onInterstitialDidFailToShow(String tag) {
		NativeCalls.record("onInterstitialDidFailToShow", tag);
	}

	@Implementation
	protected void onInterstitialDidLoad(String tag) {
		NativeCalls.record("onInterstitialDidLoad", tag);
	}

	@Implementation
	protected void onInterstitialHide(String tag) {
		NativeCalls.record("onInterstitialHide", tag);
	}

	@Implementation
	protected void onInterstitialShow(String tag) {
		NativeCalls.record("onInterstitialShow", tag);
	}

	@Implementation
	protected void onRewardedAudioFinished() {
		NativeCalls.record("onRewardedAudioFinished");
	}

	@Implementation
	protected void onRewardedAudioStarted() {
		NativeCalls.record("onRewardedAudioStarted");
	}

	@Implementation
	protected void onRewardedDidClick(String tag) {
		NativeCalls.record("onRewardedDidClick", tag);
	}

	@Implementation
	protected void onRewardedDidFailToLoad(String tag) {
		NativeCalls.record("onRewardedDidFailToLoad", tag);
	}

	@Implementation
	protected void onRewardedDidFailToShow(String tag) {
		NativeCalls.record("onRewardedDidFailToShow", tag);
	}

	@Implementation
	protected void onRewardedDidLoad(String tag) {
		NativeCalls.record("onRewardedDidLoad", tag);
	}

	@Implementation
	protected void onRewardedHide(String tag) {
		NativeCalls.record("onRewardedHide", tag);
	}

	@Implementation
	protected void onRewardedShow(String tag) {
		NativeCalls.record("onRewardedShow", tag);
	}

	@Implementation
	protected void onRewardedVideoCompleted(String tag) {
		NativeCalls.record("onRewardedVideoCompleted", tag);
	}

	@Implementation
	protected void onRewardedVideoNotCompleted(String tag) {
		NativeCalls.record("onRewardedVideoNotCompleted", tag);
	}
}
