/*
 * Feeds VersionItem entries into a spinner in the same way as the model adapter, but also disables
 * position 0. That entry stays visible in the closed spinner as a hint, while the drop-down hides
 * it behind a zero-size view and refuses to select it. The public versions list is read on every
 * call, so callers change the rows by editing that list.
 */
package de.tellero.carnet.app.tutorial.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.raizlabs.android.dbflow.config.FlowManager;

import de.tellero.carnet.app.tutorial.ui.VersionItem;
import de.tellero.carnet.app.tutorial.ui.VersionItemView;
import de.tellero.carnet.app.tutorial.ui.VersionItemView_;

import java.util.LinkedList;

public class CheckingVersionAdapter extends BaseAdapter {

  Context context;

  public LinkedList<VersionItem> versions;

  public VersionItem selectedVersion;

  @Override public boolean isEnabled(int position) {
    if (position == 0) {
      // Disable the first item from Spinner
      // First item will be use for hint
      return false;
    } else {
      return true;
    }
  }

  /**
   * Passing null instead of convertView forces a fresh row, because the recycled view could be the
   * plain placeholder and getView would fail when casting it.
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
    return versions.size();
  }

  @Override public Object getItem(int i) {
    return versions.get(i);
  }

  @Override public long getItemId(int i) {
    return i;
  }

  @Override
  public View getView(int position, View contentView, ViewGroup parent) {
    VersionItemView versionView;
    if(contentView == null) {
      versionView = VersionItemView_.build(context);
    } else {
      versionView = (VersionItemView) contentView;
    }

    versionView.version = (VersionItem) getItem(position);
    // Both adapters use a TextView named modelName in the row; here it shows the version's textID
    // string.
    versionView.modelName.setText(versionView.getResources().getString(versionView.version.textID));
    return versionView;
  }

}
