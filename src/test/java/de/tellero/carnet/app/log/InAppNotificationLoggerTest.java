/*
 * Builds the generated InAppNotificationLogger_ with the application and checks that its context
 * field is that application. It then passes one notification, built from two string resources, to
 * onEvent; the test passes when no exception is thrown.
 */
package de.tellero.carnet.app.log;

import static org.junit.Assert.assertSame;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.notification.event.InAppNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppNotificationLoggerTest {

    @Test
    public void notificationsAreDumpedWithTheLoggersContext() {
        InAppNotificationLogger_ logger = new InAppNotificationLogger_(RuntimeEnvironment.getApplication());
        assertSame(RuntimeEnvironment.getApplication(), logger.context);
        // Resolves the resource names through the context; without one this throws.
        logger.onEvent(InAppNotification.create(R.string.loremLong, R.string.loremXLong).build());
    }
}
