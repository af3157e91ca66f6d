/*
 * Completes ArticleItemView at runtime by loading its background and localizer, inflating its row
 * layout and wiring the view fields. Construction runs init_, which registers this object on its
 * own change notifier. onFinishInflate then inflates the layout once and fires that notifier,
 * whose onViewChanged callback fills the fields. Views created in code must come from build, which
 * calls onFinishInflate itself; views declared in XML use the public constructor and rely on the
 * framework's onFinishInflate call.
 */
package de.tellero.carnet.app.account.enrollment.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.utils.StringLocalizer_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public class ArticleItemView_ extends ArticleItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice, which would attach a second copy of the layout's children to
     * this view.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    private ArticleItemView_(Context context) {
        super(context);
        init_();
    }

    public ArticleItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    /**
     * Returns the base type; bind can be called as soon as this returns because the fields are
     * already wired.
     */
    public static ArticleItemView build(Context context) {
        ArticleItemView_ instance = new ArticleItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_list_item_enrollment_article, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps the shared static notifier so the registration below lands on this instance's
        // notifier, then restores the previous one so an outer view under construction keeps its
        // own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        backgroundDrawable = ContextCompat.getDrawable(getContext(), R.drawable.background_enr_article_item_default);
        stringLocalizer = StringLocalizer_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the explicit
        // cast in onViewChanged, and an id absent from the layout yields null.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup relies on an id in view_list_item_enrollment_article; an id missing from
        // that layout leaves its field null.
        icon = (ImageView) hasViews.internalFindViewById(R.id.ivIcon);
        tvArticleName = (TextView) hasViews.internalFindViewById(R.id.tvArticleName);
        tvArticleExpireDate = (TextView) hasViews.internalFindViewById(R.id.tvArticleExpireDate);
        tvPriceOrCurrencyFirstText = (TextView) hasViews.internalFindViewById(R.id.tvPriceOrCurrencyFirstText);
        tvPriceOrCurrencySecondText = (TextView) hasViews.internalFindViewById(R.id.tvPriceOrCurrencySecondText);
        tvDescription = (TextView) hasViews.internalFindViewById(R.id.tvDescription);
        tvMoreInformation = (ClickableTextView) hasViews.internalFindViewById(R.id.tvMoreInformation);
        llPrice = (LinearLayout) hasViews.internalFindViewById(R.id.llPrice);
    }

}
