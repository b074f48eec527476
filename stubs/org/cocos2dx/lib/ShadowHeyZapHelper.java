// Stand-in for HeyZapHelper's native methods.
package org.cocos2dx.lib;

import com.obtenix.match2kill.HeyZapHelper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Callbacks are only recorded in NativeCalls.RECEIVED, with no native side: a no-argument one
 * appears as "onRewardedAudioStarted[]", a tagged one from the Ad stub as
 * "onInterstitialShow[default]".
 */
@Implements(HeyZapHelper.class)
public class ShadowHeyZapHelper {
	@Implementation
	protected void onInterstitialAudioFinished() {
		NativeCalls.record();
	}

	@Implementation
	protected void onInterstitialAudioStarted() {
		NativeCalls.record();
	}

	@Implementation
	protected void onInterstitialDidClick(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onInterstitialDidFailToLoad(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onInterstitialDidFailToShow(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onInterstitialDidLoad(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onInterstitialHide(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onInterstitialShow(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedAudioFinished() {
		NativeCalls.record();
	}

	@Implementation
	protected void onRewardedAudioStarted() {
		NativeCalls.record();
	}

	@Implementation
	protected void onRewardedDidClick(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedDidFailToLoad(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedDidFailToShow(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedDidLoad(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedHide(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedShow(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedVideoCompleted(String tag) {
		NativeCalls.record(tag);
	}

	@Implementation
	protected void onRewardedVideoNotCompleted(String tag) {
		NativeCalls.record(tag);
	}
}
