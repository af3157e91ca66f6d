/*
 * Formats text and string or raw resources with printf-style placeholders, padding placeholders
 * that lack an argument with "---" so String.format does not fail. format, getString, replacePlace
 * and placeholderIndexes share that padding and one regex; instance methods need the injected
 * Context, static ones do not.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Spanned;

import androidx.core.text.HtmlCompat;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@EBean
public class StringFormatter {

	@RootContext
	Context context;

	private static final Pattern PLACEHOLDER_PATTERN = Pattern.compile(StringFormatter.ANDROID_PLACEHOLDER_REGEX);
	/**
	 * Counts a bare conversion such as "%d" or one with a single-digit position such as "%2$s";
	 * "%.1f", "%02d" or "%10$s" do not match.
	 */
	private static final String ANDROID_PLACEHOLDER_REGEX = "(\\%\\d\\$[bBhHsScCdoxXeEfgGaAtT])|(\\%[bBhHsScCdoxXeEfgGaAtT])";
	private static final String PLACEHOLDER_IDENTIFICATION = "[placeholderIdentification]";

	/**
	 * Returns where each substituted value starts in the formatted text, or null if there is none.
	 * Each placeholder is prefixed with the marker, the text is formatted, and the markers are
	 * removed one at a time, so the offsets refer to the text without markers. Example: "Hi %s,
	 * %s" with "Ann", "Bo" gives [3, 8].
	 */
	public static Integer[] placeholderIndexes(String text, Object... arguments){
		Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
		StringBuffer marked = new StringBuffer();
		while (matcher.find()){
			matcher.appendReplacement(marked, Matcher.quoteReplacement(PLACEHOLDER_IDENTIFICATION + matcher.group()));
		}
		matcher.appendTail(marked);
		text = marked.toString();
		List<Object> list = enrichArguments(text, arguments);
		String formattedString = String.format(text, list.toArray(new Object[list.size()]));

		List<Integer> indexes = new ArrayList<>();
		int index = formattedString.indexOf(PLACEHOLDER_IDENTIFICATION);
		while (index >= 0) {
			indexes.add(index);
			formattedString = formattedString.substring(0, index) + formattedString.substring(index + PLACEHOLDER_IDENTIFICATION.length(), formattedString.length());
			index = formattedString.indexOf(PLACEHOLDER_IDENTIFICATION);
		}
		return (indexes.isEmpty()) ? null : indexes.toArray(new Integer[indexes.size()]);
	}

	/**
	 * Only text with no arguments and no placeholders skips String.format, so "50%" alone survives
	 * unchanged; "%s km" with no arguments gives "--- km".
	 */
	public static String format(String text, Object... arguments){
		List<Object> list = enrichArguments(text, arguments);
		return (list.size()==0)
				? text
				: String.format(text, list.toArray(new Object[list.size()]));
	}

	/**
	 * Any resource type other than "string" or "raw" yields null, and that value is not formatted.
	 */
	public String getString(int resourceId, Object... arguments){
		String string;
		String resourceType = context.getResources().getResourceTypeName(resourceId);
		if(resourceType.equals("string")){
			string = context.getString(resourceId);
		}else if(resourceType.equals("raw")){
			string = getStringFromRawResources(resourceId);
		}else{
			return null;
		}
		return format(string, arguments);
	}

	/**
	 * Every line gains '\n', including the last one, and each literal backslash-n pair becomes a
	 * line break; a read error yields null.
	 */
	public String getStringFromRawResources(int resourceId){
		Resources resources = context.getResources();
		InputStream inputStream = resources.openRawResource(resourceId);
		InputStreamReader in = new InputStreamReader(inputStream);
		String line;
		StringBuilder text = new StringBuilder();
		try (BufferedReader buf = new BufferedReader(in)) {
			while (( line = buf.readLine()) != null) text.append(line).append('\n');
		} catch (IOException e) {
			return null;
		}
		String string = text.toString();
		string = string.replace("\\n","\n");
		return string;
	}

	public int countPlaceholders(String string){
		Matcher matcher = PLACEHOLDER_PATTERN.matcher(string);
		int occurrences = 0;
		while (matcher.find()){
			occurrences++;
		}
		return occurrences;
	}

	public String mergeTextsById(String delimiter, int... resourceIds){
		StringBuilder stringBuilder = new StringBuilder();
		for(int i=0; i<resourceIds.length; i++) {
			stringBuilder.append(context.getString(resourceIds[i]));
			if(i<resourceIds.length-1) stringBuilder.append(delimiter);
		}
		return stringBuilder.toString();
	}

	/**
	 * A null array counts as empty; arguments beyond the placeholder count stay in the list, so
	 * the list is never shorter than the given arguments.
	 */
	private static List<Object> enrichArguments(String text, Object[] arguments){
		Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
		int length = 0;
		while (matcher.find()){
			length++;
		}
		List<Object> list = new ArrayList<>();
		if(arguments != null) {
			Collections.addAll(list, arguments);
		}
		for(int i=list.size(); i<length; i++){
			list.add("---");
		}
		return list;
	}

	/**
	 * Pads like enrichArguments, then parses the formatted result as HTML.
	 */
	public Spanned replacePlace(int id, String... arguments){
		String text = context.getString(id);
		Matcher matcher = PLACEHOLDER_PATTERN.matcher(text);
		int length = 0;
		while (matcher.find()){
			length++;
		}
		List<Object> list = new ArrayList<>();
		if(arguments != null) {
			Collections.addAll(list, arguments);
		}
		for(int i=list.size(); i<length; i++){
			list.add("---");
		}
		String formattedString = String.format(text, list.toArray(new Object[list.size()]));
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				? HtmlCompat.fromHtml(formattedString, HtmlCompat.FROM_HTML_MODE_COMPACT)
				: HtmlCompat.fromHtml(formattedString, HtmlCompat.FROM_HTML_MODE_LEGACY);
	}

	/**
	 * The resource text is not escaped and renders bold only after an HTML parse such as the one
	 * in replacePlace.
	 */
	public String boldStringFromResource(int resId) {
		return "<b>" + context.getString(resId) + "</b>";
	}





}
