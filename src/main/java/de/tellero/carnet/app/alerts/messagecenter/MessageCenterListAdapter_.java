/*
 * getInstance_ returns a new adapter on every call. It hands the given context to the parent's
 * context field, which getView uses to build rows.
 */
package de.tellero.carnet.app.alerts.messagecenter;

import android.content.Context;

public final class MessageCenterListAdapter_
    extends MessageCenterListAdapter {

    private Context context_;
    private Object rootFragment_;

    private MessageCenterListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static MessageCenterListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new MessageCenterListAdapter_(context, rootFragment);
    }

    private void init_() {
        context = context_;
    }

}
