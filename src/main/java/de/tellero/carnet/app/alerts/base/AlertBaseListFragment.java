/*
 * Subclasses switch the screen between error, empty, expired and list states, and setUiState sets
 * the visibility of all five views for each state. In the list state, footer views are rebuilt on
 * each init call: the old ones are removed, a spacer is added, then an optional headline and the
 * text footers. Each added footer is tracked in addedFooterViews for later removal and counted in
 * baseFooterViewCount. addLegalFooter compares that count with the list's footer count, so it adds
 * the legal notice at most once per init and should be called after an init method.
 */
package de.tellero.carnet.app.alerts.base;

import android.app.Activity;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.EmptyStateViewFragment;
import de.tellero.carnet.app.base.features.Feature;
import de.tellero.carnet.app.base.ui.LegalNoticeView;
import de.tellero.carnet.app.base.ui.LegalNoticeView_;
import de.tellero.carnet.app.base.ui.RoundAddButtonView;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.LayoutUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is shared between several alerts fragments and shows an empty view and an add button, if there
 * are no active alerts. If there are active alerts, the list of {@link #listView} is shown.
 */
public abstract class AlertBaseListFragment extends EmptyStateViewFragment {

    protected RelativeLayout alertBaseListRootContainer;

    protected LinearLayout listViewLayout;

    protected ListView listView;

    protected LinearLayout emptyLayout;

    protected LinearLayout expiredLayout;

    protected RoundAddButtonView addNewElementButton;

    protected ImageView ivExpiredImage;

    protected TextView tvExpiredHeader;

    protected TextView tvExpiredContent;

    /**
     * Counts the spacer, headline and text footers but not the legal notice; addLegalFooter relies
     * on this difference.
     */
    private int baseFooterViewCount = 0;
    /**
     * Holds every footer this class added, including the legal notice, so removeAllFooterViews
     * detaches exactly these and no others.
     */
    private List<View> addedFooterViews = new ArrayList<>();

    /**
     * Each case sets every view explicitly, so no visibility carries over from the previous state.
     * SYNCHRONIZE has no case; it reaches default, which only logs and changes nothing.
     */
    private void setUiState(UIState uIState) {
        switch (uIState) {
            case ERROR:
                emptyLayout.setVisibility(View.VISIBLE);
                genericsEmptyStateView.setVisibility(View.VISIBLE);
                listViewLayout.setVisibility(View.GONE);
                addNewElementButton.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.GONE);
                break;
            case EMPTY:
                emptyLayout.setVisibility(View.VISIBLE);
                genericsEmptyStateView.setVisibility(View.VISIBLE);
                // Unlike ERROR, the empty state keeps the add button visible so the user can
                // create the first element.
                addNewElementButton.setVisibility(View.VISIBLE);
                listViewLayout.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.GONE);
                break;
            case LIST:
                listViewLayout.setVisibility(View.VISIBLE);
                addNewElementButton.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                genericsEmptyStateView.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.GONE);
                break;
            case EXPIRED:
                emptyLayout.setVisibility(View.VISIBLE);
                // The expired state reuses emptyLayout as its container but shows expiredLayout in
                // place of the generic empty view.
                genericsEmptyStateView.setVisibility(View.GONE);
                listViewLayout.setVisibility(View.GONE);
                addNewElementButton.setVisibility(View.GONE);
                expiredLayout.setVisibility(View.VISIBLE);
                break;
            default:
                L.i("UIState not defined in AlertBaseListFragment");
        }
    }

    public final void showEmptyLayout(int drawableResourceId, int headlineResourceId, int contentResourceId) {
        setUiState(UIState.EMPTY);
        setEmptyViewImageResource(drawableResourceId);
        setEmptyViewHeadlineText(headlineResourceId);
        setEmptyContentText(contentResourceId);
    }

    /**
     * No headline is set here, unlike showEmptyLayout.
     */
    public final void showErrorLayout(int drawableResourceId, int contentResourceId) {
        setUiState(UIState.ERROR);
        setEmptyViewImageResource(drawableResourceId);
        setEmptyContentText(contentResourceId);
    }

    public final void showExpiredLayout(int drawableRes, Feature.DisabledTextKeys disabledTextKeys) {
        setUiState(UIState.EXPIRED);
        tvExpiredHeader.setText(disabledTextKeys.getTitleStringResourceId());
        tvExpiredContent.setText(disabledTextKeys.getMessageStringResourceId());
        ivExpiredImage.setImageResource(drawableRes);
    }

    public final void initListLayoutWithFooter(Spannable... listFooterText) {
        FragmentActivity activity = getActivity();
        // Inflating footers needs the activity, so a detached fragment returns without touching
        // either the footers or the UI state.
        if (activity == null) {
            L.w("Try to add list footer texts to fragment which is currently not attached to an activity.");
            return;
        }
        // Order matters: old footers go first, then the state switches to LIST, then the spacer is
        // added so that it is always the first footer.
        clearAndResetListFooters(activity);
        addListFooterTexts(activity, listFooterText);
    }

    public final void initListLayoutWithFooterWithHeadline(String headlineText, Spannable... listFooterText) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            L.w("Try to add list footer texts to fragment which is currently not attached to an activity.");
            return;
        }
        clearAndResetListFooters(activity);
        //add headline
        TextView headline = (TextView) activity.getLayoutInflater().inflate(R.layout.view_list_footer_headline, null);
        headline.setText(headlineText);
        listView.addFooterView(headline);
        addedFooterViews.add(headline);
        // The headline counts as a base footer so that addLegalFooter's comparison still matches
        // after this init.
        baseFooterViewCount++;
        addListFooterTexts(activity, listFooterText);
    }

    private void clearAndResetListFooters(FragmentActivity activity) {
        removeAllFooterViews();
        setUiState(UIState.LIST);
        addSpacerView(activity);
    }

    private void removeAllFooterViews() {
        for (View view : addedFooterViews) {
            listView.removeFooterView(view);
        }
        addedFooterViews.clear();
        baseFooterViewCount = 0;
    }

    private void addSpacerView(Activity activity) {
        //add spacer
        TextView spacer = new TextView(activity);
        // The 20 dp spacer height is converted to pixels for the current screen density.
        spacer.setHeight((int) LayoutUtils.convertDPToPixel(activity, 20.0F));
        // Added as non-selectable with no data, so taps on the spacer do nothing.
        listView.addFooterView(spacer, null, false);
        addedFooterViews.add(spacer);
        baseFooterViewCount++;
    }

    private void addListFooterTexts(Activity activity, Spannable... footerTexts) {
        for (Spannable footerText : footerTexts) {
            TextView spannableTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.view_list_footer_description, null);
            // LinkMovementMethod makes link spans inside the Spannable clickable.
            spannableTextView.setMovementMethod(LinkMovementMethod.getInstance());
            spannableTextView.setText(footerText);
            listView.addFooterView(spannableTextView);
            addedFooterViews.add(spannableTextView);
            baseFooterViewCount++;
        }
    }

    protected final void addLegalFooter() {
        // Example: init with two texts gives a count of 3 (spacer plus two texts). The list then
        // has 3 footers, so the notice is added, making 4. A second call sees 4 versus 3 and adds
        // nothing. Any other footer added to listView also blocks the notice.
        if (listView.getFooterViewsCount() == baseFooterViewCount) {
            LegalNoticeView legalTextView = LegalNoticeView_.build(getContext());
            // Padding of 38 dp horizontal and 23 dp vertical, converted to pixels.
            int horizontalPadding = (int) LayoutUtils.convertDPToPixel(getContext(), 38.0F);
            int verticalPadding = (int) LayoutUtils.convertDPToPixel(getContext(), 23.0F);
            legalTextView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // The view is tracked in addedFooterViews but not counted in baseFooterViewCount, so
            // the next init removes it and a later call can add it again.
            addedFooterViews.add(legalTextView);
            listView.addFooterView(legalTextView);
        }
    }

    enum UIState {
        ERROR, EMPTY, LIST, SYNCHRONIZE, EXPIRED
    }

}
