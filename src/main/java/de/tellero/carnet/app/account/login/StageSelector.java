/*
 * List adapter over a list of stages that shows each stage's name in a stage item row. The list
 * and the context are assigned by the subclass before the adapter is used, and getCount and
 * getItem read the list directly.
 */
package de.tellero.carnet.app.account.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import de.tellero.carnet.app.account.login.ui.StageItemView;
import de.tellero.carnet.app.account.login.ui.StageItemView_;
import de.tellero.carnet.app.pref.DebugPreferences_;
import de.tellero.carnet.app.state.Stage;
import de.tellero.carnet.app.utils.Configuration;

import java.util.LinkedList;

public class StageSelector extends BaseAdapter {

    DebugPreferences_ debugPreferences;

    Configuration configuration;

    Context context;

    LinkedList<Stage> stages;

    public Stage selectedStage;

    @Override
    public int getCount() {
        return stages.size();
    }

    @Override
    public Stage getItem(int position) {
        return stages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        StageItemView stageItemView = null;

        // A new row is built only when none is offered for reuse. A reused row keeps its view and
        // only its name text is replaced.
        if (convertView == null) {
            stageItemView = StageItemView_.build(context);
        } else {
            stageItemView = (StageItemView) convertView;
        }

        Stage stage = getItem(position);

        stageItemView.stageName.setText(stage.getName());
        return stageItemView;

    }

    public static String getStoredMockStageUrl() {
        return "";

    }

}
