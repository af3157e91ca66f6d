/*
 * Input dialog for saving or renaming a favorite. The Builder creates an instance through
 * EditFavoriteDialog_.build and writes the favorite, whether it is new, and the confirm and delete
 * callbacks straight into its fields. init chooses the message, title and button texts from the
 * favorite's type and newness, prefills the name, adds a minimum-length validator, and fires an
 * analytics event. handleFinish writes the typed name into the favorite before running the confirm
 * callback. deleteClicked asks for confirmation and runs the delete callback only when that
 * dialog's delete button is pressed.
 */
package de.tellero.carnet.app.persnavi.personalization.favorites.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.ui.Textfield;
import de.tellero.carnet.app.main.dialogs.ConfirmDialog;
import de.tellero.carnet.app.main.dialogs.InputDialog;
import de.tellero.carnet.app.main.search.model.GeoModel;
import de.tellero.carnet.app.main.search.model.poi.BaseStorageGeoModel;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.validation.MinLengthValidator;

public class EditFavoriteDialog
        extends InputDialog {

    /**
     * Must be set through Builder.setFavorite before init runs, since init reads its type and name
     * without a null check.
     */
    private BaseStorageGeoModel<?> favorite;
    private boolean favoriteIsNew;
    /**
     * handleFinish runs this directly, so it has to be set through the Builder before OK can be
     * pressed.
     */
    private Runnable confirmAction;
    /**
     * When null, an existing favorite's dialog hides the delete button; the confirmation button
     * calls it directly.
     */
    private Runnable deleteAction;

    Button btnDelete;

    StringFormatter stringFormatter;

    String labelString;

    String errorString;

    AnalyticsManager analyticsManager;

    protected EditFavoriteDialog(Context context) {
        super(context);
    }

    /**
     * The title is written twice: the first text, which includes the name, is replaced in the
     * newness branch below before the final setText. For example, a new favorite ends with the
     * save title, and an existing plain favorite ends with the rename title.
     */
    @Override
    public void init() {
        super.init();
        if (favorite.getType() == GeoModel.GeoModelType.FAVORITE_HOME) {
            messageTextDefinition.setText(stringFormatter.getString(R.string.Fav_Popup_Desc_EditHome));
        } else if (favorite.getType() == GeoModel.GeoModelType.FAVORITE_WORK) {
            messageTextDefinition.setText(stringFormatter.getString(R.string.Fav_Popup_Desc_EditWork));
        } else {
            messageTextDefinition.setText(stringFormatter.getString(R.string.PSO_Popup_Desc_EditFav));
        }
        titleTextDefinition.setText(stringFormatter.getString(R.string.Fav_Popup_Title_EditFav, favorite.getName()));
        setText(tvTitle, titleTextDefinition);
        setText(tvMessage, messageTextDefinition);
        textfield.tvHeadline.setVisibility(View.INVISIBLE);
        textfield.setLabel(labelString);

        // Only LAST_DESTINATION entries with an empty name get the default custom-name text; every
        // other type is prefilled with its name as it is.
        String input = favorite.getName();
        if (favorite.getType() == GeoModel.GeoModelType.LAST_DESTINATION) {
            if (TextUtils.isEmpty(favorite.getName())) {
                input = getContext().getString(R.string.PSO_Label_CusomName_Default);
            } else {
                input = favorite.getName();
            }
        }
        setInput(input);
        // Validation runs on each text change and reports errorString.
        textfield.addValidator(Textfield.ValidationStrategy.VALIDATE_ON_TEXT_CHANGE, new MinLengthValidator(errorString));


        // New favorites always hide delete, even when a deleteAction was set.
        if (favoriteIsNew) {
            titleTextDefinition.setText(stringFormatter.getString(R.string.PSO_Popup_Title_SaveFavorite, favorite.getName()));
            btnOk.setText(R.string.Overall_BTN_Save);
            btnDelete.setVisibility(View.GONE);
        } else {
            if (favorite.getType().isHomeOrWorkType()) {
                titleTextDefinition.setText(stringFormatter
                        .getString((favorite.getType() == GeoModel.GeoModelType.FAVORITE_HOME) ? R.string.Fav_BTN_EditHome
                                : R.string.Fav_BTN_EditWork, favorite.getName()));
            } else {
                titleTextDefinition.setText(stringFormatter.getString(R.string.PSO_Popup_Title_RenameFav));
            }
            btnOk.setText(R.string.PSO_Favorites_BTN_Rename);
            // With enableOnTextChangeAfterInit set, the rename button starts disabled.
            if (enableOnTextChangeAfterInit) {
                btnOk.setEnabled(false);
            }
            btnDelete.setVisibility(deleteAction == null ? View.GONE : View.VISIBLE);
            btnDelete.setText(R.string.Overall_BTN_Delete);
        }
        setText(tvTitle, titleTextDefinition);
        btnCancel.setText(R.string.Overall_BTN_Cancel);
        // Fired on every init, for renames as well as new saves.
        analyticsManager.fireSaveLocationEvent();
    }

    @Override
    public void handleFinish() {
        String input = textfield.getTextInput();
        favorite.setName(input);
        confirmAction.run();
        super.handleFinish();
    }

    /**
     * Closes the keyboard, shows the confirmation, and then calls dialog.dismiss() without waiting
     * for an answer; the cancel button of the confirmation runs nothing.
     */
    final void deleteClicked() {
        AndroidUtils.closeKeyboard(getContext(), this);
        new ConfirmDialog.Builder(getContext())
                .setTitle(stringFormatter.getString(R.string.Fav_Popup_Title_DeleteFav, favorite.getName()))
                .setMessage(R.string.Fav_Popup_Desc_Delete)
                .addButton(R.string.Fav_Popup_BTN_DeleteFav, true, new Runnable() {
                    @Override
                    public void run() {
                        deleteAction.run();

                    }
                }).addButton(R.string.Overall_BTN_Cancel).show();
        dialog.dismiss();
    }

    /**
     * Each setter writes into the dialog built in the constructor and returns the builder for
     * chaining; show displays that same instance.
     */
    public static final class Builder {
        protected EditFavoriteDialog dialog;

        public Builder(Context context) {
            // build inflates and binds the views at once, so the dialog's buttons exist before any
            // setter runs.
            dialog = EditFavoriteDialog_.build(context);
        }

        public EditFavoriteDialog.Builder setFavorite(BaseStorageGeoModel<?> favorite, boolean isNew) {
            dialog.favorite = favorite;
            dialog.favoriteIsNew = isNew;
            return this;
        }

        public EditFavoriteDialog.Builder setConfirmAction(Runnable confirmAction) {

            dialog.confirmAction = confirmAction;
            return this;
        }

        public EditFavoriteDialog.Builder setEnableOnTextChange(boolean enableOnTextChange) {
            dialog.setEnableOnTextChangeAfterInit(enableOnTextChange);
            return this;
        }

        public EditFavoriteDialog.Builder setDeleteAction(Runnable deleteAction) {

            dialog.deleteAction = deleteAction;
            return this;
        }

        public void show() {
            dialog.show();
        }
    }
}
