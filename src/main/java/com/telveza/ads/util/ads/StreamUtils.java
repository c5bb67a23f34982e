/*
 * Stream helpers for copying in 1 KB chunks, closing while swallowing IOException, and reading a
 * whole stream as UTF-8 text.
 */
package com.telveza.ads.util.ads;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
	private static final int   BUFFER_SIZE          = 1024;

	/**
	 * A close failure is printed and not rethrown, so callers never see it.
	 */
	public static void closeQuietly(final Closeable pCloseable) {
		if ( pCloseable != null ) {
			try {
				pCloseable.close();
			} catch ( final IOException ex ) {
				ex.printStackTrace();
			} // catch
		} // if
	}

	/**
	 * Reads until end of stream and then flushes; neither stream is closed.
	 */
	public static void copyStream( final InputStream pFrom, final OutputStream pTo) throws IOException {

		if (pFrom == null)
			LogHelper.error("ADERROR", "null pFrom");
		if (pTo == null)
			LogHelper.error("ADERROR", "null pTo");

		final byte[] buffer                = new byte[BUFFER_SIZE];
		int          bytesRead;

		while((bytesRead = pFrom.read(buffer)) != -1 ) {
			pTo.write(buffer, 0, bytesRead);
		}

		pTo.flush();
	}

	/**
	 * Buffers the whole stream in memory before decoding it as UTF-8, so the input must fit in
	 * memory; the input stream is left open.
	 */
	public static String streamToString( final InputStream pFrom) throws IOException {
		if (pFrom == null)
			LogHelper.error("ADERROR", "streamToString argument is==null !!! ");
		ByteArrayOutputStream os     = null;

		String                result = null;
		try
		{
			os = new ByteArrayOutputStream();

			copyStream(pFrom, os);

			final byte[] byteArray = os.toByteArray();
			result = new String(byteArray, "UTF-8");
		}
		finally
		{
			closeQuietly(os);
		}

		return result;
	}
}
