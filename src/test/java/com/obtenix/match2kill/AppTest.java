package com.obtenix.match2kill;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.prinonor.lib.purchases.PurchasesHelper;

import org.cocos2dx.lib.NativeCalls;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the game for each test; what native code receives is in NativeCalls.RECEIVED. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	ActivityController<Match2KillActivity> controller;
	Match2KillActivity activity;

	@Before
	public void startGame() {
		NativeCalls.RECEIVED.clear();
		NativeCalls.CONSUMABLE_PRODUCTS.clear();
		controller = Robolectric.buildActivity(Match2KillActivity.class).setup();
		activity = controller.get();
	}

	@After
	public void stopGame() {
		PurchasesHelper.shutdown();
		controller.pause().stop().destroy();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles until native code has received count calls from work off the main thread. */
	static void awaitCalls(int count) throws InterruptedException {
		for (int i = 0; i < 500 && NativeCalls.RECEIVED.size() < count; i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(NativeCalls.RECEIVED.toString(), NativeCalls.RECEIVED.size() >= count);
	}
}
