/*
 * Creates NextServiceFormatter instances and fills their display strings from the context's
 * resources and their UnitSpec from UnitSpec_. getInstance_ builds a new formatter on every call.
 */
package de.tellero.carnet.app.main.splitview.content.ui;

import android.content.Context;
import android.content.res.Resources;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.UnitSpec_;

public final class NextServiceFormatter_
    extends NextServiceFormatter
{

    private Context context_;
    private Object rootFragment_;

    private NextServiceFormatter_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static NextServiceFormatter_ getInstance_(Context context, Object rootFragment) {
        return new NextServiceFormatter_(context, rootFragment);
    }

    private void init_() {
        // Strings are read once here, so an instance keeps the texts that were current at
        // construction.
        Resources resources_ = context_.getResources();
        noData = resources_.getString(R.string.VALUE_NO_DATA);
        serviceNowInspection = resources_.getString(R.string.Splitview_Text_InspectionNow);
        serviceNowOil = resources_.getString(R.string.Splitview_Text_ServiceNow);
        days = resources_.getString(R.string.Overall_Units_135);
        day = resources_.getString(R.string.Overall_Units_130);
        unitSpec = UnitSpec_.getInstance_(context_, rootFragment_);
        // Assigned last, after every string field and unitSpec have been set.
        this.context = context_;
    }

}
