/*
 * Adapter created only through getInstance_, whose private constructor stores the context and root
 * fragment and then runs init_. That init_ step fills the inherited unitSpec and activity fields
 * that getView depends on.
 */
package de.tellero.carnet.app.main.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import de.tellero.carnet.app.base.ui.UnitSpec_;

public final class GoogleSearchResultListAdapter_
    extends GoogleSearchResultListAdapter
{

    private Context context_;
    private Object rootFragment_;

    private GoogleSearchResultListAdapter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static GoogleSearchResultListAdapter_ getInstance_(Context context, Object rootFragment) {
        return new GoogleSearchResultListAdapter_(context, rootFragment);
    }

    private void init_() {
        unitSpec = UnitSpec_.getInstance_(context_ ,rootFragment_);
        // For a non-Activity context, activity stays null and only a warning is logged, so a later
        // getView that builds a new row passes null to GooglePlaceListItemView_.build.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("GoogleSearchResultListA", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
    }

}
