package de.tellero.carnet.app.evreza.manager.helper;

import android.content.Context;

import de.tellero.carnet.app.evreza.manager.EvreZaManager;

import androidx.annotation.Keep;

/**
 * Constructors are private, so instances come only from the factories. The key manager is fetched
 * again from EvreZaManager whenever the context is set.
 */
@Keep
public class ContextualHistoryManager extends EvreZaHistoryManager
{
    private Context context;
    private Object rootFragment;

    /**
     * Instantiates a new contextual history manager.
     *
     * @param context the context
     */
    private ContextualHistoryManager(Context context)
    {
        this.context = context;
        refreshKeyManager();
    }

    private ContextualHistoryManager(Context context, Object rootFragment)
    {
        this.context = context;
        this.rootFragment = rootFragment;
        refreshKeyManager();
    }

    private void refreshKeyManager()
    {
        keyManager = EvreZaManager.getInstance(context);
    }

    /**
     * Replaces the key manager too, so later lookups use the instance for the new context.
     */
    public void setContext(Context context)
    {
        this.context = context;
        refreshKeyManager();
    }

    public static ContextualHistoryManager createForContext(final Context context)
    {
        return new ContextualHistoryManager(context);
    }

    public static ContextualHistoryManager createWithFragment(final Context context, final Object fragment)
    {
        return new ContextualHistoryManager(context, fragment);
    }
}
