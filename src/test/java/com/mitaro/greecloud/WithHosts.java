package com.mitaro.greecloud;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Stubs;

/** Tests of the app in Robolectric against the stand-in hosts, started for each test class. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithHosts {
	/**
	 * The hosts start once per test class, so all tests of a subclass share them unless a test
	 * restarts them.
	 */
	@BeforeClass
	public static void hosts() throws Exception {
		Stubs.start();
	}

	@AfterClass
	public static void stopHosts() {
		Stubs.stop();
	}
}
