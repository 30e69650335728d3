/*
 * Replaces the app's Application in tests and clears Parse's static plugin state before each real
 * onCreate, so Parse can be initialized again for every new Application.
 */
package com.velrerel.shopping.list;

import java.lang.reflect.Method;

/**
 * Robolectric starts this (Test + the manifest's application name) in place of TotebagApplication
 * for every test. Robolectric makes a new Application per test, while Parse keeps its set-up in
 * statics that outlive it and refuses a second Parse.initialize; so each onCreate first resets
 * Parse's plugins (package-private, as its own destroy does), as a new process would start without
 * them. Parse.destroy itself fails here: its command cache has no connectivity notifier.
 */
public class TestTotebagApplication extends TotebagApplication {
	@Override
	public void onCreate() {
		try {
			// Gets the ParseCorePlugins singleton, then calls reset on that instance.
			invoke(invoke(null, "com.parse.ParseCorePlugins", "getInstance"), "com.parse.ParseCorePlugins", "reset");
			// ParsePlugins.reset is static, so it is called with a null target.
			invoke(null, "com.parse.ParsePlugins", "reset");
		} catch (ReflectiveOperationException e) {
			// Reflection failures are wrapped in an unchecked exception so that onCreate keeps its
			// signature and the test fails at start.
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}

	private static Object invoke(Object target, String className, String method) throws ReflectiveOperationException {
		// Looks up the no-argument method declared in the class and makes it callable even though
		// it is package-private.
		Method m = Class.forName(className).getDeclaredMethod(method);
		m.setAccessible(true);
		return m.invoke(target);
	}
}
