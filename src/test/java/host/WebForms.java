package host;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The phone's web engine for the pages the app's web views show: the page's form filled in and sent
 * as the browser would send it, and where the answer sends the browser handed to the web view (its
 * client decides whether the app takes the address or the web view loads it).
 */
final class WebForms {

	private static final Pattern FORM = Pattern.compile("<form\\b([^>]*)>(.*?)</form>", Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
	private static final Pattern INPUT = Pattern.compile("<input\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
	private static final Pattern QUERY = Pattern.compile("(\\w+)\\s*=\\s*document\\.querySelector\\('([^']*)'\\)");
	private static final Pattern ASSIGNMENT = Pattern.compile("(\\w+)\\.value\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'");
	private static final Pattern SELECTOR = Pattern.compile("input\\[([\\w-]+)=['\"]?([^'\"\\]]*)['\"]?\\]", Pattern.CASE_INSENSITIVE);

	/** The page a web view shows after a form's answer that was a page, not a new address. */
	private static final Map<WebView, String[]> answers = new WeakHashMap<>();
	/** The last script of the app's that each web view ran, whose field values a form took. */
	private static final Map<WebView, String> scripts = new WeakHashMap<>();

	private WebForms() {
	}

	/** The sign-in page: e-mail and password typed into its fields, then sent. */
	static void signIn(WebView web, String email, String password) throws IOException {
		Map<String, String> typed = new LinkedHashMap<>();
		typed.put("type=email", email);
		typed.put("type=password", password);
		submit(web, typed);
	}

	/**
	 * Sends the form of the page the web view shows, with the typed values (keyed by the field's name,
	 * or "type=T" for the field of that type) in place of what the page holds.
	 */
	static void submit(WebView web, Map<String, String> typed) throws IOException {
		String[] page = answers.containsKey(web) ? answers.get(web) : load(shadowOf(web).getLastLoadedUrl());
		Matcher form = FORM.matcher(page[1]);
		if (!form.find()) {
			throw new IllegalStateException("the web page shows no form: " + page[0]);
		}
		Map<String, String> formAttributes = attributes(form.group(1));
		Map<String, String> scripted = scripted(web, form.group(2));
		StringBuilder body = new StringBuilder();
		Matcher input = INPUT.matcher(form.group(2));
		while (input.find()) {
			Map<String, String> field = attributes(input.group(1));
			String name = field.get("name");
			if (name == null) {
				continue;
			}
			String value = typed.getOrDefault(name, typed.getOrDefault("type=" + field.get("type"),
					scripted.getOrDefault(name, field.getOrDefault("value", ""))));
			body.append(body.length() == 0 ? "" : "&").append(encode(name)).append('=').append(encode(value));
		}
		boolean post = "post".equalsIgnoreCase(formAttributes.get("method"));
		URL action = URI.create(page[0]).resolve(formAttributes.getOrDefault("action", page[0])).toURL();
		if (!post) {
			action = new URL(action.toString().replaceAll("[?#].*", "") + "?" + body);
		}
		HttpURLConnection connection = (HttpURLConnection) action.openConnection();
		connection.setInstanceFollowRedirects(false);
		if (post) {
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
		}
		int status = connection.getResponseCode();
		String location = connection.getHeaderField("Location");
		answers.remove(web);
		if (status / 100 == 3 && location != null) {
			open(web, URI.create(action.toString()).resolve(location).toString());
		} else {
			String html = read(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
			answers.put(web, new String[] {action.toString(), html});
			web.loadDataWithBaseURL(action.toString(), html, "text/html", "utf-8", null);
		}
		connection.disconnect();
	}

	/**
	 * The field values that the app's last script in the page set ({@code V=document.querySelector('SELECTORS')}
	 * and {@code V.value='TEXT'}), by the name of the form's first field that the selectors match; a script is
	 * taken once.
	 */
	private static Map<String, String> scripted(WebView web, String form) {
		Map<String, String> values = new LinkedHashMap<>();
		String script = shadowOf(web).getLastEvaluatedJavascript();
		if (script == null || script.equals(scripts.put(web, script))) {
			return values;
		}
		Map<String, String> selectors = new LinkedHashMap<>();
		Matcher query = QUERY.matcher(script);
		while (query.find()) {
			selectors.put(query.group(1), query.group(2));
		}
		Matcher assignment = ASSIGNMENT.matcher(script);
		while (assignment.find()) {
			String name = selectors.containsKey(assignment.group(1)) ? firstMatching(form, selectors.get(assignment.group(1))) : null;
			if (name != null) {
				values.put(name, assignment.group(2).replaceAll("\\\\(.)", "$1"));
			}
		}
		return values;
	}

	/** The name of the form's first field that one of the selectors ({@code input[ATTRIBUTE=VALUE]}, comma-separated) matches. */
	private static String firstMatching(String form, String selectors) {
		Matcher input = INPUT.matcher(form);
		while (input.find()) {
			Map<String, String> field = attributes(input.group(1));
			for (String selector : selectors.split(",")) {
				Matcher part = SELECTOR.matcher(selector.trim());
				if (part.matches() && part.group(2).equalsIgnoreCase(field.get(part.group(1).toLowerCase())) && field.get("name") != null) {
					return field.get("name");
				}
			}
		}
		return null;
	}

	/** What the web view shows: its address, the text of a form's answer page that it shows, or of a page loaded as data. */
	static String shown(WebView web) {
		String[] answer = answers.get(web);
		ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
		if (answer != null) {
			return "web page " + answer[0] + ": " + text(answer[1]);
		}
		return shadowOf(web).getLastLoadedUrl() == null && data != null ? "web page (data): " + text(data.data)
				: "web page " + shadowOf(web).getLastLoadedUrl();
	}

	/** A page's text: without its head, styles, scripts and tags. */
	private static String text(String html) {
		return String.valueOf(html).replaceAll("(?is)<(head|style|script)\\b.*?</\\1>|<[^>]*>", " ").replace("&nbsp;", " ")
				.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&").replaceAll("\\s+", " ").trim();
	}

	/** The web view is sent to the address: its client may take it, else the web view loads it. */
	static void open(WebView web, String url) {
		answers.remove(web);
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
			web.loadUrl(url);
		}
	}

	private static String[] load(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			return new String[] {url, read(connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream())};
		} finally {
			connection.disconnect();
		}
	}

	private static Map<String, String> attributes(String tag) {
		Map<String, String> attributes = new LinkedHashMap<>();
		Matcher attribute = ATTRIBUTE.matcher(tag);
		while (attribute.find()) {
			attributes.put(attribute.group(1).toLowerCase(), attribute.group(2).replace("&amp;", "&").replace("&quot;", "\"")
					.replace("&lt;", "<").replace("&gt;", ">").replace("&#39;", "'"));
		}
		return attributes;
	}

	private static String read(InputStream in) throws IOException {
		try (InputStream stream = in) {
			return stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String encode(String value) {
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}
}
