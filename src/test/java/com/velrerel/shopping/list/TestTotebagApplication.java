package com.velrerel.shopping.list;

import com.parse.Parse;

import org.robolectric.util.ReflectionHelpers;

/**
 * TotebagApplication as the tests run it. Robolectric creates the application anew for every test
 * but in one process, where the Parse SDK (static state) accepts Parse.initialize only once; so
 * Parse is reset before the real onCreate runs. Robolectric picks this class by its name
 * ("Test" + the manifest's application class) in place of TotebagApplication.
 */
public class TestTotebagApplication extends TotebagApplication {
	@Override
	public void onCreate() {
		// The previous test's queue of offline commands is dropped unclosed: its closing needs a
		// connectivity listener that Robolectric never set up.
		ReflectionHelpers.setStaticField(Parse.class, "eventuallyQueue", null);
		ReflectionHelpers.callStaticMethod(Parse.class, "destroy");
		super.onCreate();
	}
}
