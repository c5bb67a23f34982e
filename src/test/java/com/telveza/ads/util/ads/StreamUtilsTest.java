/*
 * Checks that StreamUtils.streamToString decodes UTF-8. The text has a two-byte é and a three-byte
 * euro sign, so decoding with the wrong charset would change the result.
 */
package com.telveza.ads.util.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class StreamUtilsTest {

	@Test
	public void streamToStringDecodesUtf8() throws IOException {
		String text = "h\u00e9llo \u20ac";
		assertEquals(text, StreamUtils.streamToString(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8))));
	}
}
