/*
 * Displays one of four legal texts, chosen by legalInfoType, in a WebView, and shows a toggle for
 * analytics consent only for the privacy policy. init sets the toolbar title resource and asks
 * LegalTextsManager for the text. The callback hands the HTML to setHtmlTextWithCss, which
 * prepends a stylesheet link and swaps the plain text view for the web view. The view fields and
 * legalInfoType must be set before init runs, and updateToolbar reads the title id that init
 * stored. The text callback may arrive on a background thread after the view is gone, so
 * setHtmlTextWithCss tolerates cleared views.
 */
package de.tellero.carnet.app.legal;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.analytics.AnalyticsManager;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.CheckableTextView;
import de.tellero.carnet.app.base.ui.CheckedStateChangeListener;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.legal.model.TextId;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringLocalizer;

import org.greenrobot.eventbus.EventBus;

/**
 * a fragment to show legal information
 */
public class LegalInfoFragment extends BaseFragment {

	/**
	 * Values of legalInfoType; any other value hits the default branch in init and leaves the
	 * views in their initial state.
	 */
	public static final int TYPE_IMPRINT = 0;
	public static final int TYPE_TERMS_AND_CONDITIONS = 1;
	public static final int TYPE_PRIVACY_POLICY = 2;
	public static final int TYPE_COOKIES_POLICY = 3;

	public static final String TAG = "LegalInfoFragment";

	int legalInfoType;

	ClickableTextView tvLegalInfo;

	WebView webLegalInfo;

    CheckableTextView analyticsToggle;

	ViewGroup trackingContainer;

	StringFormatter formatter;

	LegalTextsManager legalTextsManager;

	StringLocalizer stringLocalizer;

	/**
	 * Prepended to every legal HTML text; the relative href resolves against the asset base URL
	 * passed in setHtmlTextWithCss.
	 */
	public static final String CSS_REFERENCE = "<link rel=\"stylesheet\" type=\"text/css\" href=\"legal/Legaltexts_CSS.css\" />";

	/**
	 * String resource for the toolbar title, assigned in init for the four known types and read by
	 * updateToolbar.
	 */
	private int legalInfoTitleId;

	void init() {

		// Starts with the plain text view visible; setHtmlTextWithCss swaps visibility once the
		// text has arrived.
		tvLegalInfo.setVisibility(View.VISIBLE);
		webLegalInfo.setVisibility(View.GONE);

		webLegalInfo.setHorizontalScrollBarEnabled(false);

		switch (legalInfoType) {
			case LegalInfoFragment.TYPE_IMPRINT:
				legalInfoTitleId = R.string.Copyright_Menuitem;
				// The callback may run after init has returned, so the text is applied
				// asynchronously.
				legalTextsManager.getText(TextId.IMPRINT, new LegalTextsManager.TextCallback() {
					@Override
					public void onTextReceived(TextId textId, String text) {
						setHtmlTextWithCss(text, CSS_REFERENCE);
					}
				});
				return;

			case LegalInfoFragment.TYPE_TERMS_AND_CONDITIONS:
				legalInfoTitleId = R.string.AGB_Menuitem;
				legalTextsManager.getText(TextId.TERMS_OF_USE, new LegalTextsManager.TextCallback() {
					@Override
					public void onTextReceived(TextId textId, String text) {
						setHtmlTextWithCss(text, CSS_REFERENCE);
					}
				});
				return;

			case LegalInfoFragment.TYPE_PRIVACY_POLICY:
				legalInfoTitleId = R.string.Privacy_Heading_Privacy;
				legalTextsManager.getText(TextId.DATA_PRIVACY, new LegalTextsManager.TextCallback() {
					@Override
					public void onTextReceived(TextId textId, String text) {
						setHtmlTextWithCss(text, CSS_REFERENCE);
					}
				});
				// Only the privacy policy reveals the tracking section with the analytics toggle,
				// which is configured right away and does not wait for the text request.
				setupAnalytics();
				return;

			case LegalInfoFragment.TYPE_COOKIES_POLICY:
				legalInfoTitleId = R.string.SEATconnect_Tracking_CookiesPolicy_Title;
				legalTextsManager.getText(TextId.COOKIES, new LegalTextsManager.TextCallback() {
					@Override
					public void onTextReceived(TextId textId, String text) {
						setHtmlTextWithCss(text, CSS_REFERENCE);
					}
				});
				return;

			default:
				L.i("LegalInfoType not defined in LegalInfoFragment");
		}
	}

	void setHtmlTextWithCss(String htmlData, String cssPrefix) {
		// Returns silently when the views were cleared, for example when the view was destroyed
		// before an asynchronous text arrived.
		if (tvLegalInfo == null || webLegalInfo == null) {
			return;
		}
		tvLegalInfo.setVisibility(View.GONE);
		webLegalInfo.setVisibility(View.VISIBLE);
        // The asset base URL lets the stylesheet href in cssPrefix load from the app's assets.
        // cssPrefix is simply concatenated in front, so the link element precedes the HTML
        // content.
        webLegalInfo.loadDataWithBaseURL("file:///android_asset/", cssPrefix+htmlData, "text/html", "UTF-8", null);
	}

    /**
     * Maps the type to an analytics event; the cookies policy and any unknown type both fall
     * through to Undefined.
     */
    @Override
    public AnalyticsManager.AnalyticsEventName getAnalyticState() {
        switch (legalInfoType) {
            case LegalInfoFragment.TYPE_IMPRINT:
                return AnalyticsManager.AnalyticsEventName.ShowImprint;
            case LegalInfoFragment.TYPE_TERMS_AND_CONDITIONS:
                return AnalyticsManager.AnalyticsEventName.ShowTermsOfUse;
            case LegalInfoFragment.TYPE_PRIVACY_POLICY:
                return AnalyticsManager.AnalyticsEventName.ShowPrivacy;
            default:
                return AnalyticsManager.AnalyticsEventName.Undefined;
        }
    }

    /**
     * Initializes the toggle from the stored analytics consent and writes every user change
     * straight back; changes are never vetoed because stateChangeAllowed always returns true.
     */
    private void setupAnalytics() {
        analyticsToggle.setWrapContentForTextLabel();
        analyticsToggle.setMaxLines(Integer.MAX_VALUE);
        analyticsToggle.setChecked(analyticsManager.isAnalyticsAllowed());
        analyticsToggle.setCheckedStateChangeListener(new CheckedStateChangeListener() {
            @Override
            public boolean stateChangeAllowed(View checkableView, boolean isChecked) {
                return true;
            }

            @Override
            public void stateChanged(View checkableView, boolean isChecked) {
                analyticsManager.setAnalyticsAllowed(getContext(), isChecked);
            }
        });

        trackingContainer.setVisibility(View.VISIBLE);
    }

	void updateLegalInfo(String text) {
		tvLegalInfo.setText(text, 1);
	}


    /**
     * Posts a toolbar configuration with a back arrow and the title chosen in init, so it relies
     * on init having matched a known type.
     */
    @Override
	public void updateToolbar() {
		ToolbarEvent.ConfigureToolbarElementsEvent toolBarEvent = new ToolbarEvent.ConfigureToolbarElementsEvent()
				.showArrowBackButton()
				.showTitle(getString(legalInfoTitleId));
		EventBus.getDefault().post(toolBarEvent);
	}
}
