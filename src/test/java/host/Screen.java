package host;

import android.app.Activity;
import android.os.IBinder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import org.robolectric.Shadows;

/**
 * What the phone's screen shows of the app: the shown activity's window, then its dialogs and popups
 * in the order they lie on top, and in each the views a user sees (a view that a later sibling with a
 * background covers whole, as a fragment stacked on another, is not seen).
 */
final class Screen {

	/** A view that a step names: by id name or text, or the words of a link inside a text. */
	static final class Match {
		final View view;
		final ClickableSpan link;

		Match(View view, ClickableSpan link) {
			this.view = view;
			this.link = link;
		}
	}

	/** A step names a view that nothing shown is. */
	static final class NotShown extends IllegalArgumentException {
		NotShown(String message) {
			super(message);
		}
	}

	private Screen() {
	}

	/** The activity's window first, then its dialogs and popups, each after the window it lies on. */
	static List<View> windows(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		List<View> windows = new ArrayList<>();
		windows.add(decor);
		Set<IBinder> owners = new HashSet<>();
		owners.add(activity.getActivityToken());
		owners.add(decor.getWindowToken());
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root == decor || root.getVisibility() != View.VISIBLE
					|| !(root.getLayoutParams() instanceof WindowManager.LayoutParams)) {
				continue;
			}
			WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
			if (!owners.contains(params.token)) {
				continue;
			}
			owners.add(root.getWindowToken());
			if (params.type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && params.type <= WindowManager.LayoutParams.LAST_SUB_WINDOW) {
				// a popup lies on the window it belongs to, over the popups that window already has
				int at = windows.size();
				while (at > 1 && windows.get(at - 1).getWindowToken() != params.token && !isSubWindowOf(windows.get(at - 1), params.token)) {
					at--;
				}
				windows.add(at, root);
			} else {
				windows.add(root);
			}
		}
		return windows;
	}

	private static boolean isSubWindowOf(View window, IBinder parent) {
		return window.getLayoutParams() instanceof WindowManager.LayoutParams
				&& ((WindowManager.LayoutParams) window.getLayoutParams()).token == parent;
	}

	/** Visits the seen views of the activity's window, parents first (not those beside the window, as a pager's other pages). */
	static void walk(Activity activity, View window, Consumer<View> visit) {
		Set<View> fragments = new HashSet<>();
		if (activity instanceof FragmentActivity) {
			fragmentViews(((FragmentActivity) activity).getSupportFragmentManager(), fragments);
		}
		walk(window, visit, fragments);
	}

	private static void walk(View view, Consumer<View> visit, Set<View> fragments) {
		if (view.getVisibility() != View.VISIBLE || besideWindow(view)) {
			return;
		}
		visit.accept(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!covered(group, i, fragments)) {
					walk(group.getChildAt(i), visit, fragments);
				}
			}
		}
	}

	private static void fragmentViews(FragmentManager manager, Set<View> views) {
		for (Fragment fragment : manager.getFragments()) {
			if (fragment.getView() != null) {
				views.add(fragment.getView());
			}
			if (fragment.isAdded()) {
				fragmentViews(fragment.getChildFragmentManager(), views);
			}
		}
	}

	private static boolean besideWindow(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		int width = view.getRootView().getWidth();
		return width > 0 && view.getWidth() > 0 && (at[0] >= width || at[0] + view.getWidth() <= 0);
	}

	/**
	 * Whether a later child lies over the whole of this one and hides it: one with a background, or
	 * a fragment's view stacked over another's.
	 */
	private static boolean covered(ViewGroup group, int index, Set<View> fragments) {
		View child = group.getChildAt(index);
		for (int i = index + 1; i < group.getChildCount(); i++) {
			View over = group.getChildAt(i);
			if (over.getVisibility() == View.VISIBLE && (over.getBackground() != null || fragments.contains(over) && fragments.contains(child))
					&& over.getWidth() > 0 && over.getHeight() > 0
					&& over.getLeft() <= child.getLeft() && over.getTop() <= child.getTop()
					&& over.getRight() >= child.getRight() && over.getBottom() >= child.getBottom()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The views shown as this id name or text, or holding a link with these words: all of them in the
	 * order they are printed (windows from the activity's up).
	 */
	static List<Match> find(Activity activity, String what) {
		List<Match> matches = new ArrayList<>();
		for (View window : windows(activity)) {
			walk(activity, window, v -> {
				if (v.getId() != View.NO_ID && idName(v).equals(what)
						|| v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(what)) {
					matches.add(new Match(v, null));
				} else if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
					Spanned text = (Spanned) ((TextView) v).getText();
					for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
						if (text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString().trim().equalsIgnoreCase(what)) {
							matches.add(new Match(v, link));
						}
					}
				}
			});
		}
		return matches;
	}

	/** The view a step names: the N-th match (from 1), else the first match in the topmost window that has one. */
	static Match one(Activity activity, String what, int n) {
		List<Match> matches = find(activity, what);
		if (matches.isEmpty() || n > matches.size()) {
			throw new NotShown("nothing shown is " + what + (n > 0 ? " @" + n : ""));
		}
		if (n > 0) {
			return matches.get(n - 1);
		}
		View top = matches.get(matches.size() - 1).view.getRootView();
		for (Match match : matches) {
			if (match.view.getRootView() == top) {
				return match;
			}
		}
		return matches.get(0);
	}

	static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return String.valueOf(view.getId());
		}
	}

	/** Prints each window of the screen, its views one a line: text, id, type, checked state, disabled. */
	static void print(PrintStream out, Activity activity) {
		for (View window : windows(activity)) {
			if (window != activity.getWindow().getDecorView()) {
				int type = ((WindowManager.LayoutParams) window.getLayoutParams()).type;
				out.println(type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW && type <= WindowManager.LayoutParams.LAST_SUB_WINDOW
						? "-- popup" : "-- dialog");
			}
			walk(activity, window, v -> {
				String line = line(v);
				if (line != null) {
					out.println(line);
				}
			});
		}
		CharSequence prompt = Phone.fingerprintPrompt();
		if (prompt != null) {
			out.println("-- fingerprint prompt: \"" + prompt + "\"");
		}
	}

	private static String line(View v) {
		String id = v.getId() != View.NO_ID && v.getId() > 0x7f000000 ? "#" + idName(v) : "";
		String text = v instanceof TextView ? ((TextView) v).getText().toString().trim().replace('\n', ' ') : "";
		if (v instanceof WebView) {
			text = WebForms.shown((WebView) v);
		}
		// an image that the app adds in code without id (a layer of the car's picture) is named by its drawable
		int image = id.isEmpty() && v instanceof ImageView && ((ImageView) v).getDrawable() != null
				? Shadows.shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() : 0;
		if (text.isEmpty() && id.isEmpty() && image <= 0) {
			return null;
		}
		StringBuilder line = new StringBuilder();
		if (!text.isEmpty()) {
			line.append('"').append(text).append("\" ");
		}
		if (!id.isEmpty()) {
			line.append(id).append(' ');
		}
		line.append('<').append(v.getClass().getSimpleName()).append('>');
		if (image > 0) {
			line.append(" image ").append(v.getResources().getResourceEntryName(image));
		}
		if (v instanceof CompoundButton || v instanceof CheckedTextView) {
			line.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
		}
		if (v.isSelected()) {
			line.append(" selected");
		}
		if (!v.isEnabled()) {
			line.append(" disabled");
		}
		if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned) {
			Spanned spanned = (Spanned) ((TextView) v).getText();
			for (ClickableSpan link : spanned.getSpans(0, spanned.length(), ClickableSpan.class)) {
				line.append(" link \"").append(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link))).append('"');
			}
		}
		return line.toString();
	}
}
