/*
 * Starts and receives the deep link activity through intent extras. The static intent method
 * returns a builder whose setters put the push message, the link type and the appointment ID under
 * the key constants below. On creation, and whenever a new intent is set, injectExtras_ copies
 * those keys back into the activity's fields. init_ also fetches the deep link manager, and it
 * runs before both the base onCreate and handlePushMessage.
 */
package de.tellero.carnet.app.deeplink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.tellero.carnet.app.push.LoudPushMessage;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;

public final class DeepLinkActivity_
    extends DeepLinkActivity
{
    /**
     * These keys are shared by the builder setters and injectExtras_; renaming one on only one
     * side would leave its field unset.
     */
    public static final String LOUD_PUSH_MESSAGE_EXTRA = "loudPushMessage";
    public static final String DEEP_LINK_TYPE_EXTRA = "deepLinkType";
    public static final String APPOINTMENT_ID_EXTRA = "appointmentId";

    /**
     * Reads the extras and hands the link on before anything is shown; the activity finishes in
     * the same call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs first so the fields and the manager are already set when super.onCreate and
        // handlePushMessage are called.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        handlePushMessage();
    }

    private void init_(Bundle savedInstanceState) {
        injectExtras_();
        this.deepLinkManager = DeepLinkManager_.getInstance_(this);
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // An intent without extras leaves all three fields unchanged; likewise each missing key
        // leaves its own field as it was.
        if (extras_ != null) {
            if (extras_.containsKey(LOUD_PUSH_MESSAGE_EXTRA)) {
                // A value of another type stored under this key makes the cast throw a
                // ClassCastException.
                this.loudPushMessage = (LoudPushMessage) extras_.getSerializable(LOUD_PUSH_MESSAGE_EXTRA);
            }
            if (extras_.containsKey(DEEP_LINK_TYPE_EXTRA)) {
                this.deepLinkType = (DeepLinkContext.DeepLinkType) extras_.getSerializable(DEEP_LINK_TYPE_EXTRA);
            }
            if (extras_.containsKey(APPOINTMENT_ID_EXTRA)) {
                this.appointmentId = extras_.getString(APPOINTMENT_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Re-reads the extras so the fields follow the new intent; keys the new intent lacks keep
        // their earlier values.
        injectExtras_();
    }

    public static IntentBuilder_ intent(Context context) {
        return new IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, DeepLinkActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result; any other context starts the activity
            // plainly and the request code is dropped.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }

        public DeepLinkActivity_.IntentBuilder_ loudPushMessage(LoudPushMessage loudPushMessage) {
            return super.extra(LOUD_PUSH_MESSAGE_EXTRA, loudPushMessage);
        }

        public DeepLinkActivity_.IntentBuilder_ deepLinkType(DeepLinkContext.DeepLinkType deepLinkType) {
            return super.extra(DEEP_LINK_TYPE_EXTRA, deepLinkType);
        }

        public DeepLinkActivity_.IntentBuilder_ appointmentId(String appointmentId) {
            return super.extra(APPOINTMENT_ID_EXTRA, appointmentId);
        }
    }
}
