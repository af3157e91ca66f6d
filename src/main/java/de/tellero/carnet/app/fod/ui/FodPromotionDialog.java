/*
 * Promotion dialog layout whose init indents its dividers and styles the title. The formatted
 * title string contains a bold fragment. The text before the fragment gets a light typeface, and
 * the fragment gets a text appearance style plus a bold typeface. FodPromotionDialog_ fills the
 * fields and calls init after it binds the views.
 */
package de.tellero.carnet.app.fod.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.backend.AccountManager;
import de.tellero.carnet.app.base.ui.CheckboxItemView;
import de.tellero.carnet.app.fod.FodManager;
import de.tellero.carnet.app.main.dialogs.AbstractDialogLayout;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.StringFormatter;

import java.util.List;

public class FodPromotionDialog extends AbstractDialogLayout {
    public AlertDialog dialog;
    FodManager      fodManager;
    StringFormatter stringFormatter;
    AccountManager  accountManager;

    CheckboxItemView            doNotShowAgainCheckbox;
    TextView                    tvPromotionTitle;
    List<DividerView>           dividerList;
    boolean                     shopWasVisited;

    public FodPromotionDialog(final Context context) {
        super(context);
    }

    /**
     * Needs dividerList, stringFormatter and tvPromotionTitle set beforehand; FodPromotionDialog_
     * calls it at the end of onViewChanged.
     */
    public final void init() {
        for(DividerView dv : dividerList) {
            dv.setIndentDivider(true);
        }
        String strToBold = stringFormatter.getString(R.string.FOD_Promotion_Popup_Title_bold);
        String strToFormat = stringFormatter.getString(R.string.FOD_Promotion_Popup_Title, strToBold);

        TextAppearanceSpan boldBlueAppearance =
            new TextAppearanceSpan(getContext(), R.style.type_02_blue600_head_bold);

        SpannableStringBuilder spannableString = new SpannableStringBuilder(strToFormat);
        Typeface typefaceMedium =
            ResourcesCompat.getFont(getContext(), R.font.vw_head_light);
        Typeface typefaceBold =
            ResourcesCompat.getFont(getContext(), R.font.vw_head_bold);

        // The title resource must contain the fragment, or indexOf gives -1 and setSpan throws.
        // Example: fragment "ab" in "xx ab yy" gives boldStart 3 and boldEnd 5, so indexes 0 to 2
        // get the light face and 3 to 4 the bold styling. The text after boldEnd keeps the view's
        // default.
        int boldStart = strToFormat.indexOf(strToBold);
        int boldEnd = boldStart + strToBold.length();

        spannableString.setSpan(new CustomTypefaceSpan(typefaceMedium), 0, boldStart,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Two spans cover the fragment: the appearance from the style resource, then a typeface
        // span with the bold font.
        spannableString.setSpan(boldBlueAppearance, boldStart, boldEnd,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new CustomTypefaceSpan(typefaceBold), boldStart, boldEnd,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tvPromotionTitle.setText(spannableString);
    }

    /**
     * Puts one Typeface on the paint for both drawing and measuring, so the text is laid out with
     * the same font it is drawn in.
     */
    public final class CustomTypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setTypeface(typeface);
        }

        @Override
        public final void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }
}
