/*
 * Renders one purchasable enrollment article as a list row: name, localized description, expiry
 * label, price block and a tappable more-information link. The view fields and the localizer are
 * filled in by the ArticleItemView_ subclass once its layout is inflated, so bind may only run
 * after that. The caller passes the Article constant matched from the article's bundle id, and
 * bind drives the expiry and price helpers. Both helpers apply the same lifelong-or-ten-years
 * rule, so the permanent label and the hidden price go together. Tapping the link posts a
 * ShowPackageDetailsEvent on the default EventBus.
 */
package de.tellero.carnet.app.account.enrollment.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.enrollment.events.ShowPackageDetailsEvent;
import de.tellero.carnet.app.account.enrollment.model.EnrollmentArticle;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.CurrencyUtils;
import de.tellero.carnet.app.utils.DateUtils;
import de.tellero.carnet.app.utils.FormatUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringLocalizer;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;

public class ArticleItemView extends LinearLayout {

    /**
     * All view fields below are assigned by onViewChanged in ArticleItemView_ and stay null until
     * the layout is inflated.
     */
    ImageView icon;

    TextView tvArticleName;

    TextView tvArticleExpireDate;

    TextView tvPriceOrCurrencyFirstText;

    TextView tvPriceOrCurrencySecondText;

    TextView tvDescription;

    ClickableTextView tvMoreInformation;

    LinearLayout llPrice;

    /**
     * Set in ArticleItemView_.init_ before inflation, as is backgroundDrawable.
     */
    StringLocalizer stringLocalizer;

    Drawable backgroundDrawable;

    /**
     * Both constructors only force vertical orientation; inflation and field wiring happen in the
     * subclass.
     */
    public ArticleItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ArticleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * An UNKNOWN id returns before any view is touched, leaving the row's earlier content as it
     * was; this also keeps UNKNOWN's -1 description id away from the localizer. The icon is hidden
     * on every successful bind.
     */
    public final void bind(final EnrollmentArticle article, final Article articleId, final boolean isPartOfMod2) {
        if (articleId == Article.UNKNOWN) {
            L.w("Found invalid package id");
            return;
        }

        setBackground(backgroundDrawable);
        tvArticleName.setText(article.getName());
        icon.setVisibility(GONE);
        tvDescription.setText(stringLocalizer.getLocalizedString(articleId.descriptionTextId));
        setArticleExpireDateAndPrice(article, articleId, isPartOfMod2);
        setupMoreInformationButton(article);
    }

    /**
     * The span holds the article from this bind call, so a tap posts the details event for that
     * article; each bind builds a new span.
     */
    private void setupMoreInformationButton(final EnrollmentArticle article) {
        final BaseClickableSpan span = new BaseClickableSpan() {
            @Override
            public final void onClick(final View widget) {
                EventBus.getDefault().post(new ShowPackageDetailsEvent(article));
            }
        };
        final String moreInformationText = stringLocalizer.getLocalizedString(R.string.EM_Package_Label_MoreInfo);
        tvMoreInformation.setText(moreInformationText, moreInformationText, span);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the row keeps the price block's space. Example: a
     * non-Mod2 article expiring 12 years ahead gets the permanent label and no price; the same
     * article with isPartOfMod2 true shows a visible zero price.
     */
    private void setArticleExpireDateAndPrice(final EnrollmentArticle article, final Article articleId, final boolean isPartOfMod2) {
        setExpiredDate(article, articleId, isPartOfMod2);
        if (articleId.details == Details.WE_CONNECT_LIFE_LONG || (!isPartOfMod2 && articleExpiresInOverTenYears(article))) {
            llPrice.setVisibility(View.INVISIBLE);
        } else {
            llPrice.setVisibility(View.VISIBLE);
            setPriceAndCurrency(article);
        }
    }

    /**
     * This first condition mirrors the one in setArticleExpireDateAndPrice. Changing either alone
     * could put a permanent label next to a price, or a dated label next to a hidden price.
     */
    private void setExpiredDate(final EnrollmentArticle article, final Article articleId, final boolean isPartOfMod2) {
        final boolean isLifeLong = articleId.details == Details.WE_CONNECT_LIFE_LONG;
        final boolean expiresInTenYears = !isPartOfMod2 && articleExpiresInOverTenYears(article);

        if (isLifeLong || expiresInTenYears) {
            tvArticleExpireDate.setText(stringLocalizer.getLocalizedString(R.string.EM_Package_Label_Permanent));
        } else {
            // An asterisk replaces the date for emergency articles and for Mod2 articles that need
            // a runtime hint; no date is parsed in that case.
            if ((article.needsRuntimeHint() && isPartOfMod2) || articleId.details == Details.EMERGENCY) {
                tvArticleExpireDate.setText("*");
            } else {
                final String na = getResources().getString(R.string.VALUE_NO_DATA);
                // The expiry is read with a fixed pattern that expects milliseconds and a literal
                // trailing Z; the no-data resource string is passed as the third argument.
                final String dateAvailable = FormatUtils.getShortDateStringFromIso8601String(article.getExpiresDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", na);
                // The formatted date fills the placeholder of the localized duration label.
                tvArticleExpireDate.setText(StringFormatter.format(stringLocalizer.getLocalizedString(R.string.EM_Purchase_Label_Duration), dateAvailable));
            }
        }
    }

    /**
     * The amount shown is always zero; only the side the symbol sits on and the text styles vary.
     * Alignment 1 puts the symbol before a bold "0", and any other value puts a bold "0,-" before
     * the symbol. In both branches the bold style goes to the number.
     */
    private void setPriceAndCurrency(final EnrollmentArticle article) {
        final String currency = CurrencyUtils.createCurrencySymbolOrDefault(article.getCurrency());
        if (CurrencyUtils.getCurrencyAlignment(article.getCurrency()) == 1) {
            tvPriceOrCurrencyFirstText.setText(currency);
            tvPriceOrCurrencySecondText.setText("0");
            setTextAppearanceOfFirstAndSecondText(R.style.type_09_white000_text, R.style.type_03_white000_text_bold);
        } else {
            tvPriceOrCurrencyFirstText.setText("0,-");
            tvPriceOrCurrencySecondText.setText(currency);
            setTextAppearanceOfFirstAndSecondText(R.style.type_03_white000_text_bold, R.style.type_09_white000_text);
        }
    }

    /**
     * Returns false when the expiry cannot be parsed into a Date, so an unreadable date never
     * counts as permanent. The test is inclusive: a year count of exactly 10 already qualifies.
     */
    private static boolean articleExpiresInOverTenYears(final EnrollmentArticle article) {
        final Date dateFromIso8601String = FormatUtils.getDateFromIso8601String(article.getExpiresDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        return dateFromIso8601String != null && DateUtils.calculateYearUntilDate(dateFromIso8601String) >= 10;
    }

    /**
     * Below Android M only the Context-taking setTextAppearance overload exists, so the version
     * check picks between the two.
     */
    private void setTextAppearanceOfFirstAndSecondText(final int firstResourceId, final int secondResourceId) {
        if (AndroidUtils.isMinimumAndroidVersionM()) {
            tvPriceOrCurrencyFirstText.setTextAppearance(firstResourceId);
            tvPriceOrCurrencySecondText.setTextAppearance(secondResourceId);
        } else {
            tvPriceOrCurrencyFirstText.setTextAppearance(getContext(), firstResourceId);
            tvPriceOrCurrencySecondText.setTextAppearance(getContext(), secondResourceId);
        }
    }

    /**
     * Service categories, each holding a drawable resource id; several share the same icon, and
     * UNKNOWN holds -1 instead of a resource. Within this class only WE_CONNECT_LIFE_LONG and
     * EMERGENCY change how a row is rendered.
     */
    public enum Details {
        GUIDE_AND_INFORM(R.drawable.icn_guideinform_c00),
        SECURITY_AND_SERVICE(R.drawable.icn_security_service_c00),
        E_REMOTE(R.drawable.icn_e_remote_c00),
        EMERGENCY(R.drawable.icn_emergency_call_service_c00),

        WE_CONNECT(R.drawable.icn_we_connect_c00),
        WE_CONNECT_LIFE_LONG(R.drawable.icn_we_connect_c00),
        WE_CONNECT_PLUS(R.drawable.icn_we_connect_plus_c00),
        WE_CONNECT_FLEET(R.drawable.icn_we_connect_leet_c00),
        SEAT_CONNECT(R.drawable.icn_we_connect_c00),
        ONLINE_RADIO(R.drawable.icn_we_connect_c00),

        WEBAPP_PRECONDITIONS(R.drawable.icn_we_connect_c00),
        WEBAPP_TEST_LICENSE_1(R.drawable.icn_we_connect_c00),
        WEBAPP_TEST_LICENSE_2(R.drawable.icn_we_connect_c00),

        UNKNOWN(-1);

        private final int iconId;

        Details(final int iconId) {
            this.iconId = iconId;
        }
    }

    /**
     * Known bundle ids, each tied to a category and a description string resource; every constant
     * except UNKNOWN uses the same description resource. forKey and isPartOfKey both fall back to
     * UNKNOWN instead of returning null.
     */
    public enum Article {
        NET_800_110("NET.800.110", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_A("NET.800.110.A", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_R("NET.800.110.R", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_110_C12("NET.800.110.C12", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_C9("NET.800.110.C9", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_C6("NET.800.110.C6", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_C3("NET.800.110.C3", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_C1("NET.800.110.C1", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_110_CW1("NET.800.110.CW1", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_CW2("NET.800.110.CW2", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_110_CW3("NET.800.110.CW3", Details.GUIDE_AND_INFORM, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_150("NET.800.150", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_A("NET.800.150.A", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_R("NET.800.150.R", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_150_C12("NET.800.150.C12", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_C9("NET.800.150.C9", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_C6("NET.800.150.C6", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_C3("NET.800.150.C3", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_C1("NET.800.150.C1", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_150_CW1("NET.800.150.CW1", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_CW2("NET.800.150.CW2", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_150_CW3("NET.800.150.CW3", Details.SEAT_CONNECT, R.string.EM_Text_NET_500_000_0_article_description),

        /**
         * E-Remote
         */
        NET_800_130("NET.800.130", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_A("NET.800.130.A", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_R("NET.800.130.R", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_130_C12("NET.800.130.C12", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_C9("NET.800.130.C9", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_C6("NET.800.130.C6", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_C3("NET.800.130.C3", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_C1("NET.800.130.C1", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_130_CW1("NET.800.130.CW1", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_CW2("NET.800.130.CW2", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_130_CW3("NET.800.130.CW3", Details.E_REMOTE, R.string.EM_Text_NET_500_000_0_article_description),

        /**
         * Security and Service
         */
        NET_800_120("NET.800.120", Details.SECURITY_AND_SERVICE, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_120_A("NET.800.120.A", Details.SECURITY_AND_SERVICE, R.string.EM_Text_NET_500_000_0_article_description),

        /**
         * Online-Radio
         */
        NET_800_160("NET.800.160", Details.ONLINE_RADIO, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_160_A("NET.800.160.A", Details.ONLINE_RADIO, R.string.EM_Text_NET_500_000_0_article_description),

        /**
         * WebApp
         */
        NET_800_001("NET.800.001", Details.WEBAPP_PRECONDITIONS, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_001_L("NET.800.001.L", Details.WEBAPP_PRECONDITIONS, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_002("NET.800.002", Details.WEBAPP_TEST_LICENSE_1, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_002_L("NET.800.002.L", Details.WEBAPP_TEST_LICENSE_1, R.string.EM_Text_NET_500_000_0_article_description),

        NET_800_003("NET.800.003", Details.WEBAPP_TEST_LICENSE_2, R.string.EM_Text_NET_500_000_0_article_description),
        NET_800_003_L("NET.800.003.L", Details.WEBAPP_TEST_LICENSE_2, R.string.EM_Text_NET_500_000_0_article_description),

        /**
         * Sentinel for unmatched ids, and it must stay last. Its empty id is a prefix of every
         * string, so isPartOfKey would stop here before reaching any constant declared after it.
         */
        UNKNOWN("", Details.UNKNOWN, -1);

        public final String id;
        private final int descriptionTextId;
        public final Details details;

        Article(final String packageId, final Details details, final int descriptionTextId) {
            this.id = packageId;
            this.descriptionTextId = descriptionTextId;
            this.details = details;
        }

        /**
         * True only when the article's bundle id exactly equals a listed id.
         */
        public static boolean isValid(final EnrollmentArticle article) {
            return forKey(article.getBundleId()) != UNKNOWN;
        }

        /**
         * Exact, case-sensitive match; a null id equals no constant's id and yields UNKNOWN rather
         * than throwing.
         */
        public static Article forKey(final String packageId) {
            for (final Article articleId : values()) {
                if (articleId.id.equals(packageId)) {
                    return articleId;
                }
            }
            return UNKNOWN;
        }

        /**
         * Prefix match in declaration order, so the base id declared first wins. For example,
         * "NET.800.150.CW2" returns NET_800_150, not NET_800_150_CW2, and "NET.800.1100" also
         * matches NET_800_110. Input matching no listed id falls through to UNKNOWN.
         */
        public static Article isPartOfKey(final String packageIdPart) {
            for (final Article articleId : values()) {
                if (packageIdPart.startsWith(articleId.id)) {
                    return articleId;
                }
            }
            return UNKNOWN;
        }
    }
}
