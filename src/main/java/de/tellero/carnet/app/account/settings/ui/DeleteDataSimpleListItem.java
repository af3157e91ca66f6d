package de.tellero.carnet.app.account.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.pref.ui.SimpleListItem;

/**
 * Settings row for deleting data. It binds only through DeleteDataSimpleListItem_, which calls
 * initDeleteDataSimpleListItem.
 */
public class DeleteDataSimpleListItem extends SimpleListItem implements View.OnClickListener{

    public DeleteDataSimpleListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * This must run after the child views are bound because it reads actionProgressBar. Clicks on
     * the whole row go to onClick above.
     */
    final void initDeleteDataSimpleListItem(){
        hideInfoExtraText();
        setStartIconVisibility(VISIBLE);
        setStartIcon(R.drawable.icn_delete_c02);
        setOnClickListener(this);
        actionProgressBar.setVisibility(View.GONE);
    }
}
