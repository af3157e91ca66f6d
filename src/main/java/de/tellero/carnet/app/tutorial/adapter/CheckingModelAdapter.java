/*
 * Feeds car-model entries from a linked list into a spinner, building one ModelItemView per row in
 * getView and binding the entry's name string to it. In the drop-down list, position 0 is swapped
 * for an empty zero-size view, so the first entry only appears in the closed spinner. The list and
 * context are filled by a subclass, and selectedModel is only held here for callers.
 */
package de.tellero.carnet.app.tutorial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.tutorial.ui.ModelItem;
import de.tellero.carnet.app.tutorial.ui.ModelItemView;
import de.tellero.carnet.app.tutorial.ui.ModelItemView_;

import java.util.LinkedList;

public class CheckingModelAdapter extends BaseAdapter {

  Context context;

  LinkedList<ModelItem> models;

  public ModelItem selectedModel;

  /**
   * Rows are rebuilt with a null convertView so that getView never tries to cast the zero-size
   * placeholder to ModelItemView.
   */
  @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {
    View spinnerItem;
    if (position == 0) {
      spinnerItem = new View(FlowManager.getContext());
      spinnerItem.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
    } else {
      spinnerItem = super.getDropDownView(position, null, parent);
    }
    return spinnerItem;
  }

  @Override public int getCount() {
    return models.size();
  }

  @Override public Object getItem(int i) {
    return models.get(i);
  }

  @Override public long getItemId(int i) {
    return i;
  }

  /**
   * A recycled contentView must be a ModelItemView; it is reused and rebound to the item at this
   * position.
   */
  @Override
  public View getView(int position, View contentView, ViewGroup parent) {
    ModelItemView modelView;
    if(contentView == null) {
      modelView = ModelItemView_.build(context);
    } else {
      modelView = (ModelItemView) contentView;
    }

    modelView.model = (ModelItem) getItem(position);
    modelView.modelName.setText(modelView.getResources().getString(modelView.model.nameID));
    return modelView;
  }

}
