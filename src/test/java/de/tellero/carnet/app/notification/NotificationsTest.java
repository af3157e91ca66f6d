/*
 * Checks the main screen's success banner and its in-app notifications through CoreApp, which
 * starts each test as a returning user who is launched and logged in by web login. The first test
 * pulls to refresh twice. With the stub running, the banner shows the refresh text and then hides
 * itself. After the stub stops, the refresh fails and adds a notification to the container, which
 * closing removes. The second test posts two success events straight on the default EventBus and
 * expects the banner to show them in turn and then hide.
 */
package de.tellero.carnet.app.notification;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.CoreApp;
import de.tellero.carnet.app.notification.event.ShowSuccessNotificationEvent;
import de.tellero.carnet.app.notification.ui.InAppNotificationView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's success banner and in-app notifications, from a pull to refresh that works or fails. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

	private CoreApp app;

	@Before
	public void setUp() throws Exception {
		app = new CoreApp().returningUser();
		app.launch();
		app.webLogin("demo@example.com", "demo123", "WVWZZZ5FZLW000001");
	}

	@After
	public void tearDown() {
		app.stop();
	}

	/**
	 * Looked up in whatever activity is current on every call, so the polling conditions follow
	 * the screen in front.
	 */
	private View banner() {
		return app.current().findViewById(R.id.successNotification);
	}

	private String bannerText() {
		return ((TextView) banner().findViewById(R.id.tvSuccessNotification)).getText().toString();
	}

	@Test
	public void aRefreshShowsTheSuccessBannerForAWhileAndAFailedOneANotificationUntilClosed() {
		app.pull(app.find("swipeRefreshLayout"));
		app.until("the success banner", () -> banner().getVisibility() == View.VISIBLE);
		assertEquals(app.string(R.string.SN_Text_P2R_BE), bannerText());
		app.until("the banner goes after a while", () -> banner().getVisibility() != View.VISIBLE);

		// With the stub stopped, the second refresh is expected to fail, which raises a
		// notification instead of the banner.
		app.stub.stop();
		app.pull(app.find("swipeRefreshLayout"));
		NotificationContainer container = (NotificationContainer) app.find("notificationContainer");
		app.until("a notification", () -> container.getChildCount() > 0);
		// The last child is the newest notification, so this reads the one the failed refresh
		// added.
		InAppNotificationView shown = (InAppNotificationView) container.getChildAt(container.getChildCount() - 1);
		assertEquals(R.string.MSG_Short_BERejected, shown.inAppNotification.getHeadlineId());
		assertEquals(R.string.MSG_Long_TryAgainLater, shown.inAppNotification.getMessageId());

		shown.findViewById(R.id.btnClose).performClick();
		app.until("closed", () -> container.getChildCount() == 0);
	}

	@Test
	public void successMessagesAreShownOneAfterTheOther() {
		// Both events are posted before any wait, so the banner must hold the second message until
		// the first has gone.
		EventBus.getDefault().post(new ShowSuccessNotificationEvent(R.string.SN_Text_P2R_BE));
		EventBus.getDefault().post(new ShowSuccessNotificationEvent(R.string.Task_Update_All));
		app.until("the first message", () -> banner().getVisibility() == View.VISIBLE && bannerText().equals(app.string(R.string.SN_Text_P2R_BE)));
		app.until("then the second", () -> banner().getVisibility() == View.VISIBLE && bannerText().equals(app.string(R.string.Task_Update_All)));
		app.until("then none", () -> banner().getVisibility() != View.VISIBLE);
	}
}
