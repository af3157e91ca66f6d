package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import de.tellero.carnet.app.pref.ui.SimpleListItem;

/**
 * Settings row for editing data. It binds only through EditDataSimpleListItem_, which calls
 * initEditDataSimpleListItem.
 */
public class EditDataSimpleListItem extends SimpleListItem implements View.OnClickListener{
    public EditDataSimpleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This must run after the views are bound because it reads actionProgressBar. Unlike the
     * delete row, it leaves the start icon unchanged.
     */
    final void initEditDataSimpleListItem(){
        hideInfoExtraText();
        setOnClickListener(this);
        actionProgressBar.setVisibility(View.GONE);
    }
}
