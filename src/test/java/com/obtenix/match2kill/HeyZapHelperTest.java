/*
 * Tests of the HeyZap ad bridge. Each test resets the publisher id and both ad objects, then
 * checks the flags init passes on and the order of callbacks native code gets for interstitial and
 * rewarded ads. A show attempt before any fetch is included.
 */
package com.obtenix.match2kill;

import static org.junit.Assert.*;

import com.heyzap.sdk.ads.Ad;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;
import com.heyzap.sdk.ads.InterstitialAd;

import org.cocos2dx.lib.NativeCalls;
import org.junit.Before;
import org.junit.Test;

import java.util.List;

public class HeyZapHelperTest extends AppTest {
	@Before
	public void sdkNotStarted() {
		HeyzapAds.publisherId = null;
		InterstitialAd.AD = new Ad();
		IncentivizedAd.AD = new Ad();
	}

	@Test
	public void initStartsTheSdkWithTestModeOrFlags() {
		HeyZapHelper.init("pub-1", true);
		assertEquals("pub-1", HeyzapAds.publisherId);
		// Passing true leaves the flags at 0, while passing false sets them to 1.
		assertEquals(0, HeyzapAds.flags);
		HeyZapHelper.init("pub-2", false);
		assertEquals(1, HeyzapAds.flags);
	}

	@Test
	public void interstitialIsFetchedShownAndHidden() {
		HeyZapHelper.fetchInterstitial();
		// Fetching before init sends nothing to native code.
		assertTrue(NativeCalls.RECEIVED.isEmpty());
		HeyZapHelper.init("pub", true);
		// Showing before a fetch fails, so the DidFailToShow callback comes first.
		HeyZapHelper.showInterstitial();
		HeyZapHelper.fetchInterstitial();
		assertTrue(HeyZapHelper.isInterstitialAvailable());
		HeyZapHelper.showInterstitial();

		// After being shown, the ad no longer reports available.
		assertFalse(HeyZapHelper.isInterstitialAvailable());
		assertEquals(List.of("onInterstitialDidFailToShow[default]", "onInterstitialDidLoad[default]",
			"onInterstitialShow[default]", "onInterstitialHide[default]"), NativeCalls.RECEIVED);
	}

	@Test
	public void rewardedVideoIsCompletedBetweenShowAndHide() {
		HeyZapHelper.init("pub", true);
		HeyZapHelper.showRewarded();
		HeyZapHelper.fetchRewarded();
		assertTrue(HeyZapHelper.isRewardedAvailable());
		HeyZapHelper.showRewarded();

		assertFalse(HeyZapHelper.isRewardedAvailable());
		assertEquals(List.of("onRewardedDidFailToShow[default]", "onRewardedDidLoad[default]", "onRewardedShow[default]",
			"onRewardedVideoCompleted[default]", "onRewardedHide[default]"), NativeCalls.RECEIVED);
	}
}
