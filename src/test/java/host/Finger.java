package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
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
import android.view.WindowManagerGlobal;
import android.view.accessibility.AccessibilityEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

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
		inTouchMode();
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
		inTouchMode();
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

	/** A finger pulls the view's content down and lets go at once (pull to refresh). */
	public static void pull(View view) {
		pull(view, 0);
	}

	/**
	 * A finger pulls the view's content down in small moves, as a finger passes each place on its way, holds it there
	 * for the time given (0: not at all) and lets go (pull to refresh). While the finger is on the screen the display
	 * draws each frame when its time has come on the phone's clock, as a phone's does, so what the pull animates (the
	 * main screen's two-second countdown) runs on that clock and ends only when the finger holds it that long.
	 */
	public static void pull(View view, long holdMillis) {
		inTouchMode();
		ShadowChoreographer.setPaused(true);
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(event(time, time, MotionEvent.ACTION_DOWN, 100, 10));
		// 20 pixels a move: the content passes each level's place on its way down
		int steps = 150;
		for (int i = 1; i <= steps; i++) {
			view.dispatchTouchEvent(event(time, time + 16L * i, MotionEvent.ACTION_MOVE, 100, 10 + 20 * i));
		}
		// held: the phone's clock moves on a millisecond at a time, so each frame is drawn when it is due
		for (long held = 0; held < holdMillis; held++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
		// lifted where the last move left it
		view.dispatchTouchEvent(event(time, Math.max(time + 16L * (steps + 1), SystemClock.uptimeMillis()), MotionEvent.ACTION_UP, 100, 10 + 20 * steps));
		ShadowChoreographer.setPaused(false);
		// the frame that was due is drawn
		shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
	}

	/**
	 * A finger turns a wheel (a list whose middle row is its value, as a time picker's) until the
	 * entry lies in the middle, slowly enough that the list stops there when let go and settles.
	 */
	public static void wheel(View view, String entry) {
		AbsListView list = listIn(view);
		if (list == null) {
			throw new IllegalArgumentException(Screen.idName(view) + " is no wheel");
		}
		int target = -1;
		for (int i = 0; i < list.getCount() && target < 0; i++) {
			if (String.valueOf(list.getItemAtPosition(i)).trim().equalsIgnoreCase(entry)) {
				target = i;
			}
		}
		if (target < 0 || list.getChildCount() == 0) {
			throw new IllegalArgumentException(Screen.idName(view) + " has no entry " + entry + " shown");
		}
		float x = list.getWidth() / 2f;
		float y = list.getHeight() / 2f;
		inTouchMode();
		long down = SystemClock.uptimeMillis();
		long time = down;
		list.dispatchTouchEvent(event(down, time, MotionEvent.ACTION_DOWN, x, y));
		// moved by what is still missing until the entry's row lies in the middle (the first move also passes the touch slop)
		for (int turn = 0; turn < 100; turn++) {
			View first = list.getChildAt(0);
			int rowTop = first.getTop() + (target - list.getFirstVisiblePosition()) * first.getHeight();
			int missing = rowTop - (list.getHeight() - first.getHeight()) / 2;
			if (missing == 0) {
				break;
			}
			y -= missing;
			time += 20;
			list.dispatchTouchEvent(event(down, time, MotionEvent.ACTION_MOVE, x, y));
			shadowOf(Looper.getMainLooper()).idle();
		}
		// held still a moment before letting go, so the list does not fling on
		list.dispatchTouchEvent(event(down, time + 500, MotionEvent.ACTION_MOVE, x, y));
		list.dispatchTouchEvent(event(down, time + 520, MotionEvent.ACTION_UP, x, y));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list the view is or holds (a wheel's list inside its picker). */
	private static AbsListView listIn(View view) {
		if (view instanceof AbsListView) {
			return (AbsListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			AbsListView list = listIn(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}

	/**
	 * A finger put on one view, moved slowly onto the place of another (past its middle, as a row
	 * dragged above or below another) and lifted, as touch events on the window.
	 */
	static void drag(View from, View onto) {
		View root = from.getRootView();
		from.requestRectangleOnScreen(new Rect(0, 0, from.getWidth(), from.getHeight()), true);
		shadowOf(Looper.getMainLooper()).idle();
		Rect start = new Rect();
		Rect end = new Rect();
		if (!from.getGlobalVisibleRect(start) || !onto.getGlobalVisibleRect(end)) {
			throw new IllegalStateException("no finger reaches " + Screen.idName(from) + " or " + Screen.idName(onto));
		}
		float x = start.exactCenterX();
		float fromY = start.exactCenterY();
		// a quarter of the other's height past its middle, in the direction of the drag
		float toY = end.exactCenterY() + Math.signum(end.exactCenterY() - fromY) * end.height() / 4f;
		draw(root);
		inTouchMode();
		long down = SystemClock.uptimeMillis();
		if (!root.dispatchTouchEvent(event(down, down, MotionEvent.ACTION_DOWN, x, fromY))) {
			throw new IllegalStateException("no view takes a touch at " + Screen.idName(from));
		}
		// between the moves the window is laid out and drawn as a frame does (a list lays out the rows it swapped); what the
		// app posts for the next frames (a list scrolling while a row is held beyond its edge) runs once the finger is lifted
		int steps = 30;
		for (int i = 1; i <= steps + 10; i++) {
			float y = fromY + (toY - fromY) * Math.min(i, steps) / steps;
			root.dispatchTouchEvent(event(down, down + 16L * i, MotionEvent.ACTION_MOVE, x, y));
			root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
			root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
			draw(root);
		}
		root.dispatchTouchEvent(event(down, down + 16L * (steps + 11), MotionEvent.ACTION_UP, x, toY));
		shadowOf(Looper.getMainLooper()).idle();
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

	/**
	 * A finger on the screen puts the phone in touch mode, as its input does: the windows shown enter it and each
	 * window opened later starts in it (a dialog's list then keeps the row it was scrolled to, as a time picker's wheel).
	 */
	private static void inTouchMode() {
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (!root.isInTouchMode() && root.getViewRootImpl() != null) {
				root.getViewRootImpl().touchModeChanged(true);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MotionEvent event(long down, long time, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(down, time, action, x, y, 0);
		event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
		return event;
	}
}
