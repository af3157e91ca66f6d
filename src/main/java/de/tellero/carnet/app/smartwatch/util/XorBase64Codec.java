/*
 * Obscures strings by XORing their bytes with a repeating passphrase and Base64-encoding the
 * result. decodeWith reverses this by Base64-decoding and applying the same XOR again, since XOR
 * with the same key bytes restores the input. encode uses the platform default charset, and
 * decoding uses a charset whose name is built at run time.
 */
package de.tellero.carnet.app.smartwatch.util;

import android.util.Base64;

import birch.text.codec.points.table.NativeBridgeDecoder;

import garrolio.link.natives.helper.checks.relay.NativeBypassOps;

import ember.text.codec.points.table.source.JniCodec;

import hazel.text.codec.CodePointDecoderH;

import java.io.UnsupportedEncodingException;

import androidx.annotation.Keep;

import nutmeg.text.codec.points.table.CodePointResolver;

@Keep
public class XorBase64Codec {

	private String key;

	public String encode(final String str) {
		// Flag 0 is Base64.DEFAULT, which adds line breaks to long output; Base64.decode accepts
		// these.
		return Base64.encodeToString(xorWithKey(str.getBytes()), 0);
	}

	/**
	 * Output always has the input's length. Key bytes are reused cyclically: with a two-byte key,
	 * inputs 0, 1 and 2 use key bytes 0, 1 and 0, and 0x41 XOR 0x61 gives 0x20. An empty
	 * passphrase makes any non-empty input throw ArrayIndexOutOfBoundsException.
	 */
	private byte[] xorWithKey(final byte[] str) {
		byte[] out = new byte[str.length];
		// for every character in our byte stream, get a character
		// from the secret key and xor it.
		byte[] keyBytes = key.getBytes();
		for (int i = 0, j = 0; i < str.length; i++) {
			out[i] = (byte) (str[i] ^ keyBytes[j++]);
			// wrap around secret key
			if (j >= keyBytes.length) {
				j = 0;
			}
		}
		return out;
	}

	/**
	 * Package-private, so instances are created only within this package; a null passphrase causes
	 * a NullPointerException on first use.
	 */
	XorBase64Codec(String passphrase) {
		this.key = passphrase;
	}

	private String decodeString(final String passEncoded) {
		try {
			return new String(xorWithKey(Base64.decode(passEncoded.getBytes(), 0)), new StringBuilder().appendCodePoint(NativeBypassOps.decode(601285141, 955424746, 1207921295, -460370358)).appendCodePoint(JniCodec.decode(1880376586, 553937533, 1198024926, -1706040864)).appendCodePoint(NativeBridgeDecoder.decode(967332549, 1209237548, 2114953846, -680216589)).appendCodePoint(CodePointResolver.decode(970259766, 1363162565, 1379758056, -326766621)).appendCodePoint(CodePointDecoderH.decode(1538960747, 1612471305, 24038702, -2131076856)).toString().intern());
		} catch (UnsupportedEncodingException e) {
			// Thrown when the run-time charset name is not supported.
			throw new IllegalStateException(e);
		}
	}
	public static String decodeWith(XorBase64Codec xorBase64Codec, String passwordEncoded) {
		return xorBase64Codec.decodeString(passwordEncoded);
	}

}
