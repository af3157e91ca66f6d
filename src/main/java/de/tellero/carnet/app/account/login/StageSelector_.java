/*
 * Builds a new stage adapter on each getInstance_ call. init_ runs from the constructor: it sets
 * the preferences, configuration and context, then lists one Stage for each non-demo StageType in
 * declaration order.
 */
package de.tellero.carnet.app.account.login;

import android.content.Context;

import de.tellero.carnet.app.account.model.StageType;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.Configuration_;

import java.util.LinkedList;

public final class StageSelector_
    extends StageSelector
{

    private Context context_;
    private Object rootFragment_;

    private StageSelector_(Context context, Object rootFragment) {
        context_ = context;
        rootFragment_ = rootFragment;
        init_();
    }

    public static StageSelector_ getInstance_(Context context, Object rootFragment) {
        return new StageSelector_(context, rootFragment);
    }

    private void init_() {
        debugPreferences = new DebugPreferences_(context_);
        configuration = Configuration_.getInstance_(context_);
        context = context_;

        // Offer every stage except the demo stages
        stages = new LinkedList<>();

        // For example, if the types were A, DEMO and B, with only DEMO a demo type, the list would
        // be A, B and A would be selected.
        for(StageType type :StageType.values()) {

            if(type.isDemo())
                continue;

            Stage stage = new Stage(type) ;

            stages.add(stage);

        }

        // The first entry is the default selection. This requires at least one non-demo type,
        // since get(0) on an empty list throws.
        selectedStage = stages.get(0);
    }

}
