package de.tellero.carnet.app.notification.event;

import android.content.Context;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BackendJobContext;
import de.tellero.carnet.app.utils.L;

import java.util.ArrayList;
import java.util.List;
import java.util.MissingFormatArgumentException;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Simple renderable entity class which lets you create an In-App Notification with the help of a Builder.
 */
public class InAppNotification {
    /**
     * Android Resource identifier for this Notifications headline
     */
    private int headlineId;

    /**
     * Android Resource identifier for this Notifications message
     */
    private int messageId;
    /**
     * Parameter objects for the headline string resource
     */
    private List<Object> headlineParametersSource;
    /**
     * Parameter objects for the message string resource
     */
    private List<Object> messageParametersSource;

    /**
     * Set only in Creator.build. It is part of equals, so the same content built inside and
     * outside the watch context gives unequal notifications.
     */
    private boolean watchRelated;

    private InAppNotification(final Creator creator) {
        this.headlineId = creator.headlineId;
        this.messageId = creator.messageId;
        // The parameter lists are shared with the Creator, not copied. Adding parameters after
        // build changes this notification and its hashCode.
        this.headlineParametersSource = creator.headlineParameters;
        this.messageParametersSource = creator.messageParameters;
    }

    /**
     * Resolves the headline string resource with its parameters.
     *
     * @param context Android context for getting string resources, must not be null
     * @return the resolved headline, or null if the context is null
     */
    public String getRawHeadline(Context context) {
        if (context == null) {
            L.w("context must not be null");
            return null;
        }

        return substitute(context, headlineId, headlineParametersSource);
    }

    /**
     * Resolves the message string resource with its parameters.
     *
     * @param context Android context for getting string resources, must not be null
     * @return the resolved message, or null if the context is null
     */
    public String getRawMessage(Context context) {
        if (context == null) {
            L.w("context must not be null");
            return null;
        }

        return substitute(context, messageId, messageParametersSource);
    }

    public boolean isWatchRelated() {
        return watchRelated;
    }

    public void dump(Context context) {
        L.d("In-App Notification: [%s|%s] - %s",
                headlineId > 0 ? context.getResources().getResourceEntryName(headlineId) : "---",
                messageId > 0 ? context.getResources().getResourceEntryName(messageId) : "---",
                headlineId > 0 ? context.getString(headlineId) : "---");
    }

    public int getHeadlineId() {
        return headlineId;
    }

    public int getMessageId() {
        return messageId;
    }

    public List<Object> getHeadlineParametersSource() {
        return headlineParametersSource;
    }

    public List<Object> getMessageParametersSource() {
        return messageParametersSource;
    }

    /**
     * Resolves a string resource and substitutes the given parameters. Parameters that are
     * {@link ResourceId}s are resolved to their strings first.
     *
     * @param context        Android context for getting string resources
     * @param resourceId     id of the string resource, an empty string is returned if it is not positive
     * @param embeddedParams objects for substituting in the resolved string
     * @return the resolved string, or the no-data text if formatting fails
     */
    private String substitute(Context context, int resourceId, List<Object> embeddedParams) {
        List<Object> params = new ArrayList<>();

        // Example: [ResourceId(x), 3] becomes [the string for x, 3]. Any other parameter is passed
        // through unchanged.
        for (Object embeddedParam : embeddedParams) {
            Object param;

            if (embeddedParam instanceof ResourceId) {
                param = context.getString(((ResourceId) embeddedParam).resourceId);
            } else {
                param = embeddedParam;
            }
            params.add(param);
        }
        String message;
        try {
            // A non-positive id gives an empty string. Without parameters, the resource is
            // returned unformatted, so '%' characters stay literal.
            message = (resourceId > 0 ? params.isEmpty() ? context.getString(resourceId) : context.getString(resourceId, params.toArray()) : "");
        } catch (MissingFormatArgumentException e) {
            // This text is only logged. The caller receives the VALUE_NO_DATA string instead.
            message = "Error while creating message for InAppNotification. Cannot add parameters " + params.toString() + " to current (placeholder) string : " + context.getString(resourceId);
            L.e(message);
            message = context.getString(R.string.VALUE_NO_DATA);
        } catch (Exception e) {
            L.e(e, "error during retrieving message");
            message = context.getString(R.string.VALUE_NO_DATA);
        }
        return message;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InAppNotification that = (InAppNotification) o;
        return headlineId == that.headlineId &&
                messageId == that.messageId &&
                watchRelated == that.watchRelated &&
                Objects.equals(headlineParametersSource, that.headlineParametersSource) &&
                Objects.equals(messageParametersSource, that.messageParametersSource);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal notifications collide in hash-based
        // collections.
        return Objects.hash(headlineId, messageId, headlineParametersSource, messageParametersSource, watchRelated);
    }

    public static Creator create(int headlineResId) {
        Creator creator = new Creator();
        creator.headlineId = headlineResId;
        return creator;
    }

    /**
     * With the single-argument variant, messageId stays 0 and the message resolves to an empty
     * string.
     */
    public static Creator create(int headlineResId, int messageResId) {
        Creator creator = new Creator();
        creator.headlineId = headlineResId;
        creator.messageId = messageResId;
        return creator;
    }


    /**
     * Resource id holder class
     */
    public static class ResourceId {
        public int resourceId;

        /**
         * Outside this package, instances come only from the Creator methods or from
         * ClickableResourceId.
         */
        ResourceId(int resourceId) {
            this.resourceId = resourceId;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Compares by getClass, so a ResourceId never equals a ClickableResourceId with the
            // same id.
            if (o == null || getClass() != o.getClass()) return false;
            ResourceId that = (ResourceId) o;
            return resourceId == that.resourceId;
        }

        @Override
        public int hashCode() {
            return Objects.hash(resourceId);
        }
    }

    public static final class ClickableResourceId extends ResourceId {
        public Runnable clickListener;

        public ClickableResourceId(int resourceId, Runnable clickListener) {
            super(resourceId);
            this.clickListener = clickListener;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            if (!super.equals(o)) return false;
            ClickableResourceId that = (ClickableResourceId) o;
            // Relies on the Runnable's own equals. Listeners that do not override it match only
            // the same instance.
            return Objects.equals(clickListener, that.clickListener);
        }

        @Override
        public final int hashCode() {
            return Objects.hash(super.hashCode(), clickListener);
        }
    }

    public static class Creator {
        private int headlineId;
        private int messageId;
        private List<Object> headlineParameters = new ArrayList<>();
        private List<Object> messageParameters = new ArrayList<>();

        public Creator addHeadlineParameter(Object parameter) {
            this.headlineParameters.add(parameter);
            return this;
        }

        public Creator addHeadlineParameterResourceId(int parameterResourceId) {
            this.headlineParameters.add(new ResourceId(parameterResourceId));
            return this;
        }

        public Creator addMessageParameter(Object parameter) {
            this.messageParameters.add(parameter);
            return this;
        }

        public Creator addMessageParameterResourceId(int parameterResourceId) {
            this.messageParameters.add(new ResourceId(parameterResourceId));
            return this;
        }

        public Creator addClickableMessageParameterResourceId(int parameterResourceId, Runnable clickListener) {
            this.messageParameters.add(new ClickableResourceId(parameterResourceId, clickListener));
            return this;
        }

        /**
         * Builds at posting time, so the watch flag reflects the context at this call.
         */
        public void post() {
            EventBus.getDefault().post(build());
        }

        public InAppNotification build() {
            InAppNotification notification = new InAppNotification(this);
            // notifications created while running in the watch context are marked as watch related
            if (BackendJobContext.getInstance().runningInWatchContext) {
                notification.watchRelated = true;
            }
            return notification;
        }
    }
}
