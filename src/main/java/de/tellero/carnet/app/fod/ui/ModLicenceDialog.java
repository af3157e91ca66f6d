/*
 * Licence dialog layout for a list of articles, with title and message views, the dialog, a
 * remind-me-later flag and a static check that sorts an article list by each article's sales part
 * number.
 */
package de.tellero.carnet.app.fod.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import de.tellero.carnet.app.account.enrollment.ui.ArticleItemView;
import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.fod.model.Article;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.List;

public class ModLicenceDialog extends AbstractDialogLayout {
    FodManager                    fodManager;
    AccountManager                accountManager;
    public StringFormatter        stringFormatter;

    public TextView               tvTitle;
    public TextView               tvMessage;

    public AlertDialog            dialog;
    boolean                       remindMeLater;
    public List<Article> currentModArticles;

    /**
     * Decides from the first article whose part lookup gives a listed detail. The first four
     * listed details return true and the next five return false, while any other detail moves on
     * to the next article. An empty list returns false. Example: with an UNKNOWN article first and
     * a true-case article second, the result is false, decided at the first element.
     */
    public static boolean isWeConnectType(List<Article> articles) {
        for(Article a: articles) {
            ArticleItemView.Article part = ArticleItemView.Article.isPartOfKey(a.salesPartNumber);
            switch(part.details) {
                case WE_CONNECT:
                case WE_CONNECT_LIFE_LONG:
                case WE_CONNECT_PLUS:
                case WE_CONNECT_FLEET:
                    return true;
                case GUIDE_AND_INFORM:
                case SECURITY_AND_SERVICE:
                case E_REMOTE:
                case EMERGENCY:
                case UNKNOWN:
                    return false;
                default:
                    break;
            }
        }

        return false;
    }

    public ModLicenceDialog(final Context context) {
        super(context);
    }
}
