package com.velvefen.pcd.util.asn1;

import java.io.IOException;

/**
 * Malformed BER input. The message carries the decoder's offset at the time of the error.
 */
public class BERDecodingException extends IOException {
	private static final long serialVersionUID = 1L;

	private final long offset;

	public BERDecodingException(BERDecoder decoder, String message) {
		this(decoder, message, null);
	}

	public BERDecodingException(BERDecoder decoder, String message, Throwable cause) {
		super(String.format("%s (at offset %d)", message, decoder == null ? -1L : decoder.getCurrentOffset()), cause);
		this.offset = decoder == null ? -1L : decoder.getCurrentOffset();
	}

	/**
	 * The input offset at which decoding failed, or -1 when no decoder was given.
	 */
	public final long getOffset() {
		return offset;
	}
}
