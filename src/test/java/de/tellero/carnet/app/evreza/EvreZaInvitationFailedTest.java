/*
 * Sets up the phone and invites an address that has no account, then waits for the failed dialog
 * and checks its headline. Before tapping the dialog's mail icon, it registers a mail activity for
 * mailto SENDTO intents in the shadow package manager. It then skips through the activities
 * started so far until it reaches the SENDTO intent, and checks that its recipient is the invited
 * address.
 */
package de.tellero.carnet.app.evreza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.MainScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A key for an address without an account cannot be sent: the invitation-failed dialog offers to
 * write to that address from the phone's mail app instead.
 */
@RunWith(RobolectricTestRunner.class)
public class EvreZaInvitationFailedTest {

    private KeyScreens screens;

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void addressWithoutAccountShowsTheFailedDialogThatMailsTheAddress() throws Exception {
        screens = new KeyScreens().open().setUpDevice().invite("nobody@example.com");

        KeyScreens.await(() -> MainScreen.dialog() != null);
        Dialog dialog = MainScreen.dialog();
        assertEquals(screens.app.getString(R.string.DKY_Error_KeyNotSent_Header),
                ((TextView) dialog.findViewById(R.id.tvDialogHeadline)).getText().toString());
        // the phone has a mail app
        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        // The filter matches a SENDTO intent with a mailto URI and the default category.
        IntentFilter mailto = new IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        // The activity and its filter are registered before the tap, so a mail app exists when the
        // dialog builds its intent.
        shadowOf(screens.app.getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(screens.app.getPackageManager()).addIntentFilterForActivity(mailApp, mailto);
        MainScreen.tap(dialog.findViewById(R.id.ivSendMail));

        Intent mail = shadowOf(screens.app).getNextStartedActivity();
        // Other started activities can come first, so they are skipped. If no SENDTO intent was
        // started, mail ends up null and the assertion below fails.
        while (mail != null && !Intent.ACTION_SENDTO.equals(mail.getAction())) {
            mail = shadowOf(screens.app).getNextStartedActivity();
        }
        // EXTRA_EMAIL must hold exactly one recipient, the address that had no account.
        assertArrayEquals(new String[]{"nobody@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}
