package com.welrotec.tsh.provisioningclient.certificates;

import android.util.Base64;

import com.welrotec.tsh.provisioningclient.json.JsonStateException;
import com.welrotec.tsh.provisioningclient.request.OperationUrlRequest;
import com.welrotec.tsh.provisioningclient.response.ResponseReader;
import com.welrotec.tsh.provisioningclient.response.HttpConnectionHandle;
import com.welrotec.tsh.provisioningclient.session.ProvisioningException;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * This class sends the HTTP request and returns the server response : it applies the timeout and, for HTTPS
 * requests, sets up the TLS context with a trust manager bound to the requested host. A failing TLS handshake is
 * reported as a SSLHandshakeException.
 *
 */
public final class RequestSender {

	private HttpURLConnection connection;
	private int timeoutMillis;

	/**
	 * Constructor sets the timeout (milliseconds) for every request sender created
	 *
	 * @param pTimeOut
	 */
	public RequestSender(final int pTimeOut) {
		timeoutMillis = pTimeOut;
	}

	/**
	 * Constructor without timeout
	 */
	public RequestSender() {
	}

	/**
	 *
	 * This method sends the request and returns the server response
	 *
	 * @param pRequest
	 *            OperationUrlRequest
	 * @param pMethod
	 *            String
	 * @return HttpConnectionHandle
	 * @throws ProvisioningException
	 * @throws SSLHandshakeException
	 *             if the TLS handshake fails; it is passed on as is and not wrapped into a ProvisioningException.
	 */
	public HttpConnectionHandle send(final OperationUrlRequest pRequest, final String pMethod) throws ProvisioningException, SSLHandshakeException {
		return doSend(pRequest, pMethod);
	}

	/**
	 * This method sends the request over the network and reads the server response. The connection is
	 * disconnected once the response has been read or an error occurred.
	 *
	 * @param pRequest
	 *            OperationUrlRequest
	 * @param pMethod
	 *            String
	 * @return HttpConnectionHandle
	 */
	private HttpConnectionHandle doSend(final OperationUrlRequest pRequest, final String pMethod) throws ProvisioningException, SSLHandshakeException {
		HttpConnectionHandle httpHandle = null;

		try {

			final URL url = pRequest.getUrl();
			// This property is process-wide, so it turns off connection reuse for every
			// HttpURLConnection opened later in the app, not only this one.
			System.setProperty("http.keepAlive", "false");
			connection = (HttpURLConnection) url.openConnection();

			if (url.getProtocol().equalsIgnoreCase("https")) {
				((HttpsURLConnection) connection).setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
				// Each HTTPS request gets a fresh TLS context whose only trust manager is built
				// for the host of this URL.
				final TrustManager[] trustManagers = new TrustManager[] { new PinningTrustManager(connection.getURL().getHost()) };
				final SSLContext sslContext = SSLContext.getInstance("TLS");
				// No key managers are given, so no client certificate is offered, and the default
				// random source is used.
				sslContext.init(null, trustManagers, null);
				final SSLSocketFactory sslFactory = sslContext.getSocketFactory();
				((HttpsURLConnection) connection).setSSLSocketFactory(new TlsCipherSocketFactory(sslFactory));
			}

			connection.setUseCaches(false);
			// Both timeouts apply separately. With the no-argument constructor the value stays 0,
			// which HttpURLConnection treats as no timeout.
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
			connection.setRequestMethod(pMethod);
			if (pMethod.equals("PUT")) {
				connection.setDoOutput(true);
			}
			connection.setRequestProperty("connection", "close");

			// add headers
			final Iterator<Map.Entry<String, String>> it = pRequest.getHeaders().entrySet().iterator();
			// Request headers are applied after the defaults, so an entry with the same name
			// replaces a value set above.
			while (it.hasNext()) {
				final Map.Entry<String, String> header = it.next();
				final String field = header.getKey();
				final String value = header.getValue();
				connection.setRequestProperty(field, value);
			}

			// Write content to connection
			if (pRequest.isContentFlag()) {
				// This must be set before the output stream is opened, and writeContent must write
				// exactly this many bytes or the write fails with an IOException.
				connection.setFixedLengthStreamingMode(pRequest.getContentLength());
				OutputStream os = null;
				try {
					os = connection.getOutputStream();
					pRequest.writeContent(os);
					os.flush();
				} catch (final IOException e) {
					// I/O failures are passed on without closing the stream; the connection is dropped below
					throw e;
				} catch (final Throwable t) {
					if (os != null) {
						try {
							os.close();
						} catch (final IOException ignored) {
						}
					}
					throw t;
				}
				if (os != null) {
					try {
						os.close();
					} catch (final IOException ignored) {
					}
				}
			}

			// Performs the actual connection
			connection.connect();

			// reads the server response
			httpHandle = ResponseReader.forConnection(connection);
			// The response must be fully read here, because the finally block disconnects before
			// the caller receives the handle.
			httpHandle.readResponse();

			return httpHandle;

		} catch (SocketTimeoutException e) {
			throw new ProvisioningException("Connection error while sending the next request.\n" + e);
		} catch (SSLHandshakeException e) {
			// SSLHandshakeException is a subclass of IOException, so this catch must stay above
			// the IOException one or handshake failures would be wrapped.
			throw e;
		} catch (IOException e) {
			throw new ProvisioningException("Connection error while sending the next request.\n" + e);
		} catch (KeyManagementException e) {
			throw new ProvisioningException("Connection error while sending the request.\n" + e);
		} catch (NoSuchAlgorithmException e) {
			throw new ProvisioningException("Connection error while sending the request.\n" + e);
		} catch (KeyStoreException e) {
			throw new ProvisioningException("Connection error while sending the request.\n" + e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

	}

	/**
	 * Conversion from an Hexadecimal String to a byte array
	 *
	 * @param hexString
	 *            String
	 * @return byte[]
	 * @throws JsonStateException
	 */
	public static final byte[] hexToBytes(final String hexString) throws JsonStateException {

		byte bval;
		byte[] b = null;

		// Null or empty input returns null, not an empty array. With an odd length the last
		// character is dropped, e.g. "ABC" gives {0xAB}.
		if (hexString != null && hexString.length() > 0) {
			b = new byte[hexString.length() / 2];
			for (int i = 0; i < hexString.length() - 1; i += 2) {
				try {
					// High nibble shifted left and low nibble masked in, e.g. "7F" gives 0x70 |
					// 0x0F = 0x7F. A non-hex character, including a sign, ends in a
					// JsonStateException.
					bval = (byte) (((byte) ((Integer.parseInt(hexString.substring(i, i + 1), 16)) << 4) & 0xF0) | (byte) ((Integer.parseInt(
							hexString.substring(i + 1, i + 2), 16))) & 0x0F);
				} catch (final IndexOutOfBoundsException e) {
					throw new JsonStateException("Check the format of the hexaString, error while converting an hexadecimal string into a byte array");
				} catch (final NumberFormatException e) {
					throw new JsonStateException("Check the number of the hexaString, error while converting an hexadecimal string into a byte array");
				}

				int x = bval;
				x = x < 128 ? x : x - 256;
				b[i / 2] = (byte) x;
			}
		}
		return b;
	}

	/**
	 * integer to byte array
	 *
	 * @param i
	 *            int
	 * @param nBytes
	 *            int
	 * @return byte[]
	 */
	public static final byte[] intToBytes(int i, final int nBytes) {
		// Big-endian, keeping only the low nBytes bytes, e.g. (0x1234, 3) gives {0x00, 0x12,
		// 0x34}. The shift keeps the sign, so (-1, 2) gives {0xFF, 0xFF}.
		final byte[] result = new byte[nBytes];
		for (int j = nBytes - 1; j >= 0; j--) {
			result[j] = (byte) i;
			i >>= 8;
		}
		return result;
	}

	/**
	 * Returns the hexadecimal representation of digit
	 *
	 * @param digit
	 *            int
	 * @return String
	 */
	public static final String hexDigit(final int digit) {
		if (digit < 0 || digit >= 16) {
			// not a single hexadecimal digit
			return "X";
		} else if (digit < 10) {
			// Letters are returned in upper case, e.g. 11 gives "B".
			return String.valueOf(digit);
		} else {
			switch (digit) {
			case 10:
				return "A";
			case 11:
				return "B";
			case 12:
				return "C";
			case 13:
				return "D";
			case 14:
				return "E";
			case 15:
				return "F";
			}
		}
		return "X"; // Should not be reachable.
	}

	/**
	 * This method is an enhanced way to convert a Hex String into Base64 String
	 *
	 * @param hexString
	 *            String
	 * @return String
	 */
	public static final String hexToBase64(final String hexString) {

		// Returns null for null or empty input and, after printing the stack trace, for invalid
		// hex. "4D616E" gives "TWFu", with no line breaks.
		if (hexString == null || hexString.length() <= 0) {
			return null;
		} else {
			try {
				return Base64.encodeToString(hexToBytes(hexString), Base64.NO_WRAP);
			} catch (final JsonStateException e) {
				e.printStackTrace();
				return null;
			}
		}
	}
}
