/*
 * Static string helpers: umlaut transliteration, bold spans for TextViews, unescaping of
 * Java-style escapes, null-tolerant checks, joining, hex encoding and splitting long text into
 * chunks. The methods share no state beyond two static fields that are only read.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.spongycastle.util.encoders.HexEncoder;

@SuppressWarnings("WeakerAccess")
public class StringUtils {

	/**
	 * Replacements are applied pair by pair, so "Größe" becomes "Groesse"; the value must not be
	 * null.
	 */
	private static String[][] UMLAUT_REPLACEMENTS = {
			{"Ä", "Ae"},
			{"Ü", "Ue"},
			{"Ö", "Oe"},
			{"ä", "ae"},
			{"ü", "ue"},
			{"ö", "oe"},
			{"ß", "ss"},
	};

	/**
	 * Counts only "%s" conversions, with or without a position such as "%2$s"; the digits are
	 * optional, so "%$s" also matches.
	 */
	private static Pattern PLACEHOLDER_PATTERN = Pattern.compile("%(\\d*\\$)?s");

	public static String replaceUmlauts(String value) {
		for (String[] umlautReplacement : UMLAUT_REPLACEMENTS) {
			value = value.replace(umlautReplacement[0], umlautReplacement[1]);
		}

		return value;
	}

	/**
	 * setTextAppearance(int) exists only from API 23; older versions need the overload that takes
	 * a Context.
	 */
	public static void changeTextStyle(Context ctx, TextView textView, int textStyleId) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			textView.setTextAppearance(textStyleId);
		} else {
			//noinspection deprecation
			textView.setTextAppearance(ctx, textStyleId);
		}
	}

	/**
	 * Create Spann, which makes parts of a String bold
	 * @param text string containing substring, which will be in bold letters
	 * @param firstIndex first character in String to mark bold
	 * @param lastIndex last character in String to mark bold (excl.)
	 * @return SpannableStringBuilder containing new Spanned string with "start" to "end" letters in bold
	 */
	public static SpannableStringBuilder createBoldTextSpan(String text, int firstIndex, int lastIndex) {
		// A span is applied only when the text is non-empty and 0 <= firstIndex <= lastIndex <=
		// text length; otherwise the text comes back without any span.
		if (text != null && !text.isEmpty() && text.length() >= lastIndex && firstIndex >= 0 && firstIndex <= lastIndex) {
			SpannableStringBuilder boldBuilder = new SpannableStringBuilder(text);
			boldBuilder.setSpan(new StyleSpan(Typeface.BOLD), firstIndex, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return boldBuilder;
		}
		L.w("Invalid configuration for creating bold text span.");
		return new SpannableStringBuilder(text);
	}

	/**
	 * Create Spann, which makes all specified words of a String bold
	 * @param text string containing word, which will be in bold letters
	 * @param words array of words to be set bold
	 * @return SpannableStringBuilder containing new Spanned string with parts of text which are specified in words in bold
	 */
	public static SpannableStringBuilder createBoldTextSpan(String text, String... words) {
		SpannableStringBuilder boldBuilder = new SpannableStringBuilder(text);
		// Only the first occurrence of each word is bolded, so word "a" in "a b a" covers just
		// offsets 0 to 1; words that are not found are skipped.
		for (String word : words) {
			int startOfWord = text.indexOf(word);
			if (startOfWord >= 0) {
				boldBuilder.setSpan(new StyleSpan(Typeface.BOLD), startOfWord, startOfWord + word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				L.e("Failed to change typeface to bold for " + word + ". Couldn't find word in following text: " + text);
			}
		}
		return boldBuilder;
	}

	public static String unescapeJavaString(String st) {
		StringBuilder sb = new StringBuilder(st.length());
		for (int i = 0; i < st.length(); i++) {
			char ch = st.charAt(i);
			if (ch == '\\') {
				char nextChar = (i == st.length() - 1) ? '\\' : st
						.charAt(i + 1);
				// Octal escape?
				if (nextChar >= '0' && nextChar <= '7') {
					String code = "" + nextChar;
					i++;
					if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
							&& st.charAt(i + 1) <= '7') {
						code += st.charAt(i + 1);
						i++;
						if ((i < st.length() - 1) && st.charAt(i + 1) >= '0'
								&& st.charAt(i + 1) <= '7') {
							code += st.charAt(i + 1);
							i++;
						}
					}
					sb.append((char) Integer.parseInt(code, 8));
					continue;
				}
				switch (nextChar) {
					case '\\':
						ch = '\\';
						break;
					case 'b':
						ch = '\b';
						break;
					case 'f':
						ch = '\f';
						break;
					case 'n':
						ch = '\n';
						break;
					case 'r':
						ch = '\r';
						break;
					case 't':
						ch = '\t';
						break;
					case '\"':
						ch = '\"';
						break;
					case '\'':
						ch = '\'';
						break;
					// Hex Unicode: u????
					case 'u':
						// With fewer than four characters after the u, the backslash is dropped
						// and the u is kept literally; non-hex digits make parseInt throw.
						if (i >= st.length() - 5) {
							ch = 'u';
							break;
						}
						int code = Integer.parseInt(
								"" + st.charAt(i + 2) + st.charAt(i + 3)
										+ st.charAt(i + 4) + st.charAt(i + 5), 16);
						sb.append(Character.toChars(code));
						i += 5;
						continue;
				}
				// Skips the escape letter that was just decoded into ch.
				i++;
			}
			sb.append(ch);
		}
		return sb.toString();
	}

	/**
	 * Returns the part before the first a, so ("de_DE", '_') gives "de"; returns the whole value
	 * when a is absent and an empty string for null or empty input.
	 */
	public static String before(String value, char a) {
		if (value == null || value.isEmpty())
			return "";

		int posA = value.indexOf(a);
		if (posA >= 0) {
			return value.substring(0, posA);
		}
		return value;
	}

	/**
	 * Returns only the first character, upper-cased in the default locale; the rest of the string
	 * is dropped.
	 */
	public static String getFirstCharacterCapitalized(String subjectString) {
		if (subjectString != null && !subjectString.isEmpty()) {
			return String.valueOf(subjectString.charAt(0)).toUpperCase();
		}
		return "";
	}

	/**
	 * Returns true, if the specified char sequence is a valid email address.
	 *
	 * @param target will check if this value is not empty and if it matches the email address pattern
	 * @return true, if the target is a valid email address.
	 */
	public static boolean isValidEmail(CharSequence target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		} else {
			return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
		}
	}

	public static boolean notEmpty(String value) {
		return value != null && value.length() > 0;
	}

	public static boolean nullOrEmpty(String value) {
		return !notEmpty(value);
	}

	/**
	 * An empty subString matches any non-null text.
	 */
	public static boolean containsIgnoringCase(String text, String subString) {
		if ((text == null) || (subString == null)) {
			return false;
		}
		final String toMatch = Strings.nullToEmpty(subString).toLowerCase();
		final String stringToBeMatched = Strings.nullToEmpty(text).toLowerCase();

		return stringToBeMatched.contains(toMatch);
	}

	/**
	 * Keeps maxLength - 1 characters and adds "...", so "abcdefgh" with 5 gives "abcd..." of
	 * length 7; a longer input needs maxLength >= 1.
	 */
	public static String abbreviateString(String inputString, int maxLength) {
		if (inputString.length() > maxLength) {
			String result = inputString.substring(0, maxLength-1);
			return String.format("%s...", result) ;
		} else {
			return inputString;
		}
	}

	public static String defaultIfEmpty(String targetString, String defaultString){
		return  (targetString == null || targetString.isEmpty()) ? defaultString : targetString;
	}

	public static int placeholderCount(String string){
		Matcher matcher = PLACEHOLDER_PATTERN.matcher(string);
		int occurrences = 0;
		while (matcher.find()){
			occurrences++;
		}
		return occurrences;
	}

	/**
	 * Each byte becomes two hex digits; the encoder writes ASCII, so decoding the buffer as UTF-8
	 * is exact.
	 */
	public static String bytesToHexString(byte[] bytes) throws IOException {
		String s;
		HexEncoder hexEncoder = new HexEncoder();
		ByteArrayOutputStream baosH = new ByteArrayOutputStream();
		hexEncoder.encode(bytes, 0, bytes.length, baosH);
		s = baosH.toString("utf-8");
		return s;
	}

	/**
	 * Appends the delimiter after every element and then trims the last one, so ["a","b"] with ","
	 * gives "a,b"; a null delimiter just concatenates, and a null element appears as "null".
	 */
	public static String join(Iterable<String> elements, String delimiter){
		if (elements == null) return "";
		StringBuilder builder = new StringBuilder();
		for(String element : elements){
			builder.append(element);
			if(delimiter != null){
				builder.append(delimiter);
			}
		}
		if(delimiter != null && builder.length() >= delimiter.length()){
			return builder.substring(0, (builder.length() - delimiter.length()));
		}else{
			return builder.toString();
		}
	}

	/**
	 * Throws when every value is null or when no value is passed.
	 */
	public static String firstNonNull(String... strings) {
		for (String string : strings) {
			if (string != null) {
				return string;
			}
		}
		throw new IllegalArgumentException("Passed values don't contain any non-Null value");
	}

	/**
	 * Cuts the text into pieces of at most range characters. A full piece that is not the last and
	 * has a newline past its start is cut before its last newline, and the next piece starts at
	 * that newline. Example: "ab\ncdef" with range 4 gives "ab", "\ncde", "f". A non-positive
	 * range, or text no longer than range, gives the text as one piece.
	 */
	public static String[] splitAfterEachRangePreservingNewLines(String string, int range) {
		if (string == null || string.isEmpty()) return new String[0];

		if (range <= 0 || string.length() <= range) return new String[] {string};

		List<String> substrings = new ArrayList<>();

		int startPosition = 0;
		int endPosition = Math.min(range, string.length());

		do {
			String rawSubstring = string.substring(startPosition, endPosition);
			String substring;

			int indexOfNextNewLine = rawSubstring.lastIndexOf('\n');
			// Requiring an index above 0 stops a piece that starts with the carried newline from
			// being cut to nothing, which would leave startPosition unchanged and repeat forever.
			if (indexOfNextNewLine > 0 && rawSubstring.length() == range && endPosition < string.length()) {

				substring = rawSubstring.substring(0, indexOfNextNewLine);
				substrings.add(substring);

				startPosition += indexOfNextNewLine;
				endPosition = Math.min(startPosition + range, string.length());

			} else {
				substring = rawSubstring;
				substrings.add(substring);

				startPosition = endPosition;
				endPosition = Math.min(startPosition + range, string.length());
			}

		} while (startPosition < endPosition);

		return substrings.toArray(new String[]{});
	}
}
