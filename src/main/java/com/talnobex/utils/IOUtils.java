package com.talnobex.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IOUtils {

	private final static int BUFSIZE = 8192;

	/**
	 * Method for converting of <code>InputStream</code> into byte array.
	 * 
	 * @param is {@code InputStream} to be converted
	 * @param bufsize size of temporary buffer used in conversion
	 * @return array of bytes read from the input stream
	 * @throws IOException reading operation failed
	 */
	public static byte[] inputStreamToByteArray(InputStream is, int bufsize) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int bytes;
		byte[] buffer = new byte[bufsize];
		while ((bytes = is.read(buffer, 0, bufsize)) != -1) {
			baos.write(buffer, 0, bytes);
		}
		return baos.toByteArray();
	}

	/**
	 * Method for converting of <code>InputStream</code> into byte array with default buffer
	 * size (8Kb).
	 * 
	 * @param is {@code InputStream} to be converted
	 * @return array of bytes read from the input stream
	 * @throws IOException reading operation failed
	 */
	public static byte[] inputStreamToByteArray(InputStream is) throws IOException {
		return inputStreamToByteArray(is, BUFSIZE);
	}
}
