/*
 * Base layout for the licence dialog, holding the title and message views, the AlertDialog that
 * shows it, the article concerned and a remind-me-later flag. FodLicenceDialog_ fills the managers
 * and views and sets the flag from a button click.
 */
package de.tellero.carnet.app.fod.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.fod.model.Article;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.utils.StringFormatter;

public class FodLicenceDialog extends AbstractDialogLayout {

    FodManager                    fodManager;
    AccountManager                accountManager;
    public StringFormatter        stringFormatter;
    public TextView               tvTitle;
    public TextView               tvMessage;
    public AlertDialog            dialog;
    /**
     * Set to true by the remind button handler in FodLicenceDialog_.
     */
    boolean                       remindMeLater;
    public Article                currentFodArticle;

    public FodLicenceDialog(final Context context) {
        super(context);
    }
}
