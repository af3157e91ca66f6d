/*
 * Subclass of OptionMenuManager whose package-private constructor stores the given context and a
 * null root fragment reference.
 */
package de.tellero.carnet.app.main;

import android.content.Context;

public final class OptionMenuManager_
    extends OptionMenuManager
{

    private Context context_;
    private Object rootFragment_;

    OptionMenuManager_(Context context_) {
        this.context_ = context_;
        this.rootFragment_ = null;
    }

}
