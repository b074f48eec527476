// Stand-in for the engine's native side: records what it would receive.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeCalls {
	public static final List<String> RECEIVED = new ArrayList<>();
	public static final Set<String> CONSUMABLE_PRODUCTS = new HashSet<>();

	// The caller is the shadow method, named as the native one.
	static void record(Object... args) {
		String method = StackWalker.getInstance().walk(frames -> frames.skip(1).findFirst()).get().getMethodName();
		RECEIVED.add(method + Arrays.deepToString(args));
	}
}
