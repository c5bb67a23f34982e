/*
 * Checks how DeviceInfo splits the network operator string. For "310260" the first three digits,
 * 310, are the country code and the rest, 260, the network code. A two-character operator is too
 * short for a country code, so both come back empty.
 */
package com.telveza.ads.util.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	public void countryAndNetworkCodesSplitFromOperator() {
		Context context = RuntimeEnvironment.getApplication();
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(manager).setNetworkOperator("310260");
		assertEquals("310", DeviceInfo.getMobileCountryCode(context));
		assertEquals("260", DeviceInfo.getMobileNetworkCode(context));

		shadowOf(manager).setNetworkOperator("31");
		assertEquals("", DeviceInfo.getMobileCountryCode(context));
		assertEquals("", DeviceInfo.getMobileNetworkCode(context));
	}
}
