// Stand-in for the engine's native side: what native code would receive, in order, as "name[args]".
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class NativeCalls {
	public static final List<String> RECEIVED = new ArrayList<>();
	public static final Set<String> CONSUMABLE_PRODUCTS = new HashSet<>();

	static void record(String name, Object... args) {
		RECEIVED.add(name + Arrays.deepToString(args));
	}
}
