/*
 * Creates CustomerWebPortalURLAssembler instances whose URL strings are read from Android string
 * resources, then runs the parent's init so sessionContext is injected.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

public class CustomerWebPortalURLAssembler_
    extends CustomerWebPortalURLAssembler
{

    private Context context_;
    private Object rootFragment_;

    private CustomerWebPortalURLAssembler_(Context context) {
        context_ = context;
        init_();
    }

    private CustomerWebPortalURLAssembler_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    /**
     * Each call builds a new instance; nothing is cached between calls.
     */
    public static CustomerWebPortalURLAssembler_ getInstance_(Context context) {
        return new CustomerWebPortalURLAssembler_(context);
    }

    public static CustomerWebPortalURLAssembler_ getInstance_(Context context, Object rootFragment) {
        return new CustomerWebPortalURLAssembler_(context, rootFragment);
    }

    /**
     * Resource strings and context are assigned before init, so the parent's fields are complete
     * by the time injection runs. Both constructors and rebind call this method.
     */
    private void init_() {
        Resources resources_ = context_.getResources();
        customerWebPortalBase = resources_.getString(R.string.customer_web_portal_base);
        customerWebPortaApprovallBase = resources_.getString(R.string.customer_web_portal_base_approval);
        customerWebPortalMarketSelection = resources_.getString(R.string.customer_web_portal_market_selection);
        customerWebPortalHome = resources_.getString(R.string.customer_web_portal_home);
        webBase = resources_.getString(R.string.web_base);
        webMod2 = resources_.getString(R.string.web_mod2);
        webMod3 = resources_.getString(R.string.web_mod3);
        context = context_;
        init();
    }

    /**
     * Changing the context reloads every string from the new context's resources and injects
     * sessionContext again.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
