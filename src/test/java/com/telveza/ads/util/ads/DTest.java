/*
 * Robolectric test that D.debug logs only while the flag is on. Of two messages under tag T, only
 * the one sent after enabling appears.
 */
package com.telveza.ads.util.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DTest {

	@Test
	public void debugLogsOnlyInDebugMode() {
		D.setDebug(false, "w4ty6e");
		D.debug("T", "hidden");
		D.setDebug(true, "w4ty6e");
		D.debug("T", "shown");
		// Turns the static flag off again so it does not carry into other tests.
		D.setDebug(false, "w4ty6e");
		assertEquals(1, ShadowLog.getLogsForTag("T").size());
		assertEquals("shown", ShadowLog.getLogsForTag("T").get(0).msg);
	}
}
