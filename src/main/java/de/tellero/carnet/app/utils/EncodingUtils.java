package de.tellero.carnet.app.utils;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public final class EncodingUtils {

   private static final String UTF_FORMAT = "utf-8";

   private static final byte UTF8_2_BYTE_MASK = (byte) 0xC0;
   private static final byte UTF8_3_BYTE_MASK = (byte) 0xA0;
   private static final byte UTF8_4_BYTE_MASK = (byte) 0x90;

	/**
	 * Returns true if the given input string contains one or more characters
	 * that translate to 4 bytes in UTF-8. Returns false if no such character
	 * can be found.
	 * 
	 * @param input
	 *            String
	 * @return True if the input string contains any UTF-8 4 byte character.
	 *         False if it doesn't.
	 */
   public static boolean contains4ByteEncodedCharacters(String input) {
      if (input == null) {
         return false;
      }
      byte[] bytes = input.getBytes(Charset.forName(UTF_FORMAT));

      // A lead byte 11110xxx starts a 4-byte sequence, i.e. a character outside the Basic
      // Multilingual Plane. The 3- and 2-byte sequences skip their continuation bytes so those are
      // not taken as lead bytes.
      for (int counter = 0; counter < bytes.length; counter++) {
         if ((bytes[counter] & 0xF8) == 0xF0) {
            return true;
         } else if ((bytes[counter] & 0xF0) == 0xE0) {
            counter += 2;
         } else if ((bytes[counter] & 0xE0) == 0xC0) {
            counter += 1;
         }
      }

      return false;
   }

	/**
	 * Returns the input string with any characters stored in 4 bytes in UTF-8
	 * being replaced with the ? (question mark) character. Returns null if the
	 * input is null.
	 * 
	 * @param input
	 *            String
	 * @return The input minus all UTF-8 4 byte characters.
	 */
   public static String filter4ByteEncodedCharacters(String input) {
      return filter4ByteEncodedCharacters(input, '?');
   }

	/**
	 * Returns the input string with any characters stored in 4 bytes in UTF-8
	 * being replaced with the given replacementChar. Returns null if the input
	 * is null.
	 * 
	 * @param input
	 *            String
	 * @param replacementChar
	 *            char which will be used instead of corrupt char.
	 * @return The input minus all UTF-8 4 byte characters.
	 */
   public static String filter4ByteEncodedCharacters(String input, char replacementChar) {
      if (input == null) {
         return null;
      }
      byte[] bytes = input.getBytes(Charset.forName(UTF_FORMAT));
      ByteBuffer buff = ByteBuffer.allocate(bytes.length);
      int counter = 0;

      while (counter < bytes.length) {
         if ((bytes[counter] & 0xF8) == 0xF0) {
            // One replacement byte stands in for all four bytes. The counter skips 3, and the
            // shared increment below skips the fourth.
            buff.put((byte) replacementChar);
            counter += 3;
         } else if ((bytes[counter] & 0xF0) == 0xE0) {
            buff.put(bytes, counter, 3);
            counter += 2;
         } else if ((bytes[counter] & 0xE0) == 0xC0) {
            buff.put(bytes, counter, 2);
            counter += 1;
         } else {
            buff.put(bytes[counter]);
         }

         counter++;
      }
      ((Buffer) buff).flip();
      return new String(buff.array(), buff.arrayOffset(), buff.limit(), Charset.forName(UTF_FORMAT));
   }
}
