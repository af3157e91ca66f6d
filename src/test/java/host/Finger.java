package host;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import java.time.Duration;

/**
 * The user's finger on the screen: taps, long presses and drags go in as touch events at the place
 * where the view is shown, so the view on top there takes them, as on a phone.
 */
public final class Finger {

	private Finger() {
	}

	/**
	 * A tap on the view a step names: a link's words run the link; a row of a list is chosen as the
	 * list's item click does; else a touch at the view's middle, which clicks the nearest view around
	 * it that takes clicks (where the touch cannot reach it, as a view of no size, that view is clicked).
	 */
	static void tap(Screen.Match match) {
		if (match.link != null) {
			match.link.onClick(match.view);
			return;
		}
		View view = match.view;
		for (View row = view; row.getParent() instanceof View && !row.isClickable(); row = (View) row.getParent()) {
			if (row.getParent() instanceof AdapterView && !(row.getParent() instanceof AbsSpinner)) {
				AdapterView<?> list = (AdapterView<?>) row.getParent();
				int position = list.getPositionForView(row);
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		View target = view;
		while (!target.isClickable() && target.getParent() instanceof View) {
			target = (View) target.getParent();
		}
		if (!target.isClickable()) {
			target = clickableInside(view);
		}
		boolean[] clicked = {false};
		View.AccessibilityDelegate delegate = target.getAccessibilityDelegate();
		target.setAccessibilityDelegate(new View.AccessibilityDelegate() {
			@Override
			public void sendAccessibilityEvent(View host, int eventType) {
				clicked[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
				if (delegate != null) {
					delegate.sendAccessibilityEvent(host, eventType);
				} else {
					super.sendAccessibilityEvent(host, eventType);
				}
			}
		});
		try {
			touch(view, 0);
		} finally {
			target.setAccessibilityDelegate(delegate);
		}
		if (!clicked[0] && target.isClickable() && target.isEnabled()) {
			target.performClick();
		}
	}

	/** A tap lands on the view, or on the part of it that takes clicks (e.g. a round button's inner container). */
	public static View clickableInside(View view) {
		if (view.hasOnClickListeners() || !(view instanceof ViewGroup)) {
			return view;
		}
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			View child = clickableInside(((ViewGroup) view).getChildAt(i));
			if (child.hasOnClickListeners()) {
				return child;
			}
		}
		return view;
	}

	/** A press held until the long-press time has passed, then let go. */
	static void longTap(View view) {
		if (!touch(view, ViewConfiguration.getLongPressTimeout() + 100)) {
			// a finger cannot press a view of no size or outside the window
			throw new IllegalStateException("no view takes a touch at " + Screen.idName(view) + " (" + view.getWidth() + "x" + view.getHeight() + ")");
		}
	}

	/**
	 * Puts the finger on the middle of the view's shown part (scrolled into sight first), holds it there for the time
	 * given and lifts it; false when the view is not where a finger can reach it or nothing took it.
	 */
	public static boolean touch(View view, long holdMillis) {
		View root = view.getRootView();
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		// the middle of the part of the view that its parents leave in sight (a panel's entry half below its edge)
		Rect shown = new Rect();
		if (!view.getGlobalVisibleRect(shown)) {
			return false;
		}
		float x = shown.exactCenterX();
		float y = shown.exactCenterY();
		if (x < 0 || y < 0 || x >= root.getWidth() || y >= root.getHeight()) {
			return false;
		}
		// the finger lands on what the screen shows: the window as drawn after its last change
		draw(root);
		long down = SystemClock.uptimeMillis();
		if (!root.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, x, y))) {
			return false;
		}
		if (holdMillis > 0) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(holdMillis));
		}
		root.dispatchTouchEvent(event(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y));
		shadowOf(Looper.getMainLooper()).idle();
		return true;
	}

	/** The window drawn, as the screen draws each frame: a view scrolling or animated on its own moves on. */
	static void draw(View root) {
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
		}
	}

	/** A finger pulls the view's content down and lets go (pull to refresh). */
	public static void pull(View view) {
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(time, time, MotionEvent.ACTION_DOWN, 100, 10));
		view.dispatchTouchEvent(event(time, time + 50, MotionEvent.ACTION_MOVE, 100, 60));
		view.dispatchTouchEvent(event(time, time + 100, MotionEvent.ACTION_MOVE, 100, 3000));
		view.dispatchTouchEvent(event(time, time + 150, MotionEvent.ACTION_UP, 100, 3000));
	}

	/** The tab at the position (from 0) of a tab bar (tab layout, bottom navigation), tapped. */
	static void tab(View bar, int position) {
		View tabs = bar;
		while (tabs instanceof ViewGroup && ((ViewGroup) tabs).getChildCount() == 1) {
			tabs = ((ViewGroup) tabs).getChildAt(0);
		}
		if (!(tabs instanceof ViewGroup) || position >= ((ViewGroup) tabs).getChildCount()) {
			throw new IllegalArgumentException(Screen.idName(bar) + " has no tab " + position);
		}
		View tab = ((ViewGroup) tabs).getChildAt(position);
		tap(new Screen.Match(tab, null));
	}

	/** The keyboard's action key (Done, Send, Search) on a text field. */
	static void done(TextView field) {
		int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
		field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
	}

	private static MotionEvent event(long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		return event;
	}
}
