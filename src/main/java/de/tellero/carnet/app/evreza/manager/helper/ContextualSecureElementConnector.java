/*
 * A SecureElementConnector whose instances come only from the two factory methods. It keeps its
 * own copy of the context and copies it into the inherited public context field, both at
 * construction and on every setContext call.
 */
package de.tellero.carnet.app.evreza.manager.helper;

import android.content.Context;

import androidx.annotation.Keep;

@Keep
public class ContextualSecureElementConnector extends SecureElementConnector
{

    private Context creationContext;
    private Object rootFragment;

    private ContextualSecureElementConnector(final Context context, final Object fragment)
    {
        creationContext = context;
        rootFragment = fragment;
        syncContext();
    }

    private ContextualSecureElementConnector(final Context context)
    {
        creationContext = context;
        syncContext();
    }

    private void syncContext()
    {
        // The connection steps read the inherited field, so it has to follow every change to
        // creationContext.
        super.context = creationContext;
    }

    public void setContext(final Context context)
    {
        creationContext = context;
        syncContext();
    }

    public static ContextualSecureElementConnector createForContext(final Context context)
    {
        return new ContextualSecureElementConnector(context);
    }

    public static ContextualSecureElementConnector createWithFragment(final Context context, final Object fragment)
    {
        return new ContextualSecureElementConnector(context, fragment);
    }
}
