/*
 * Builds a consent screen with one toggle container for each of five cookie categories and saves
 * the user's choices. createViews registers on the event bus, wires the accept-all and policy
 * links, adds the containers in a fixed order, then syncs the accept-all link. Each
 * CookiesToggleChangedEvent re-checks the toggles and disables and grays the link once every one
 * is on. Saving writes each container's toggle through cookiesManager, records that a decision was
 * made, then posts a pop event and CookiesSavedEvent. The view fields and cookiesManager must be
 * set before createViews runs, as CookiesManagementFragment_ does.
 */
package de.tellero.carnet.app.cookies;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.base.ui.dialog.helper.BaseClickableSpan;
import de.tellero.carnet.app.cookies.events.CookiesAcceptAllEvent;
import de.tellero.carnet.app.cookies.events.CookiesSavedEvent;
import de.tellero.carnet.app.cookies.events.CookiesToggleChangedEvent;
import de.tellero.carnet.app.cookies.ui.CookiesManagementContainer;
import de.tellero.carnet.app.cookies.ui.CookiesManagementContainer_;
import de.tellero.carnet.app.legal.LegalInfoFragment;
import de.tellero.carnet.app.legal.LegalInfoFragment_;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.toolbar.ToolbarEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CookiesManagementFragment extends BaseFragment {
    public static final String TAG = CookiesManagementFragment.class.getSimpleName();

    ClickableTextView acceptAllText;
    ClickableTextView cookiesPolicyText;
    Button btnSaveSelection;
    LinearLayout cookiesManagementContainers;
    ScrollView cookiesScrollView;
    CookiesManager cookiesManager;
    /**
     * Holds the containers in the order they were added; it must stay in step with
     * cookiesManagementContainers, because saving and the all-checked test read only this list,
     * never the layout.
     */
    ArrayList<CookiesManagementContainer> containers = new ArrayList<>();

    /**
     * Writes every category in list order; for STRICTLY the toggle value is ignored and true is
     * stored. The preferences and the decision flag are written before either event is posted, so
     * anything reacting to the pop or the saved event sees the new values.
     */
    protected void btnSaveSelection() {
        for (CookiesManagementContainer container : containers) {
            cookiesManager.saveCookieSelection(container.getCookieType(),
                    container.cookiesToggleButton.switchToggle.isChecked());
        }
        cookiesManager.setCookiesDecision();
        EventBus.getDefault().post(new Main.PopFragmentEvent());
        EventBus.getDefault().post(new CookiesSavedEvent());
    }

    @Override
    public boolean handleBackPress() {
        return false;
    }

    @Override
    public void updateToolbar() {
        // Shows a back arrow and the tracking title; the toolbar itself reacts to the posted
        // event.
        ToolbarEvent.ConfigureToolbarElementsEvent event = new ToolbarEvent.ConfigureToolbarElementsEvent()
                .showArrowBackButton()
                .showTitle(getString(R.string.SEATconnect_Configuration_Tracking_Title));
        EventBus.getDefault().post(event);
    }

    /**
     * Runs on the main thread because it changes view state; it only fires after createViews has
     * registered this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CookiesToggleChangedEvent event) {
        updateAcceptAllButton();
    }

    /**
     * Called at the end of createViews and after every toggle change. For example, with
     * PERFORMANCE off the link stays enabled in orange; once all five toggles are checked it
     * becomes disabled and gray.
     */
    final void updateAcceptAllButton() {
        if (areAllButtonsChecked()) {
            acceptAllText.setEnabled(false);
            int grayColor = getResources().getColor(R.color.a_button_disabled, null);
            acceptAllText.setLinkTextColor(grayColor);
        } else {
            acceptAllText.setEnabled(true);
            int orangeColor = getResources().getColor(R.color.seat_orange, null);
            acceptAllText.setLinkTextColor(orangeColor);
        }
    }

    /**
     * Stops at the first unchecked toggle; an empty list counts as all checked and returns true.
     */
    private boolean areAllButtonsChecked() {
        for (CookiesManagementContainer container : containers) {
            if (!container.cookiesToggleButton.switchToggle.isChecked()) {
                return false;
            }
        }
        return true;
    }

    final void createViews() {
        // Registration must come first so toggle events from the containers added below reach
        // onEvent.
        EventBus.getDefault().register(this);

        acceptAllText.setText(getString(R.string.SEATconnect_Configuration_Tracking_AllCookies),
                getString(R.string.SEATconnect_Configuration_Tracking_AllCookies), new BaseClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The fragment does not flip any toggles itself; it only posts the event,
                        // then scrolls the list to its bottom.
                        EventBus.getDefault().post(new CookiesAcceptAllEvent());
                        cookiesScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, false);

        cookiesPolicyText.setText(getString(R.string.SEATconnect_Tracking_CookiesPolicy_Title),
                getString(R.string.SEATconnect_Tracking_CookiesPolicy_Title), new BaseClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // legal info type of the cookies policy
                        LegalInfoFragment fragment = LegalInfoFragment_.builder().legalInfoType(LegalInfoFragment.TYPE_COOKIES_POLICY).build();
                        // Opens the policy screen through the main event bus, using the
                        // LegalInfoFragment class name as the tag.
                        Main.ShowFragmentEvent event = new Main.ShowFragmentEvent(fragment, LegalInfoFragment.class.getSimpleName());
                        EventBus.getDefault().post(event);
                    }
                });

        // The call order sets both the on-screen order and the save order; only the STRICTLY
        // container is passed false for the divider.
        addContainer(R.string.SEATconnect_Configuration_Tracking_Subtitle2_Title,
                R.string.SEATconnect_Configuration_Tracking_Subtitle2_Text, false, CookiesManager.CookieType.STRICTLY);
        addContainer(R.string.SEATconnect_Configuration_Tracking_Subtitle3_Title,
                R.string.SEATconnect_Configuration_Tracking_Subtitle3_Text, true, CookiesManager.CookieType.PERFORMANCE);
        addContainer(R.string.SEATconnect_Configuration_Tracking_Subtitle4_Title,
                R.string.SEATconnect_Configuration_Tracking_Subtitle4_Text, true, CookiesManager.CookieType.FUNCTIONAL);
        addContainer(R.string.SEATconnect_Configuration_Tracking_Subtitle5_Title,
                R.string.SEATconnect_Configuration_Tracking_Subtitle5_Text, true, CookiesManager.CookieType.TARGETING);
        addContainer(R.string.SEATconnect_Configuration_Tracking_Subtitle6_Title,
                R.string.SEATconnect_Configuration_Tracking_Subtitle6_Text, true, CookiesManager.CookieType.SOCIAL);

        // Brings the link in line with the toggles' starting states, since no change event has
        // fired yet.
        updateAcceptAllButton();
    }

    /**
     * Builds one container, sets its texts, divider and category, then appends it to both the list
     * and the layout so that the two stay matched.
     */
    final void addContainer(int titleId, int textId, boolean remoteDividerVisibility, CookiesManager.CookieType cookieType) {
        CookiesManagementContainer cookiesManagementContainer = CookiesManagementContainer_.build(getContext());
        cookiesManagementContainer.setTitle(getString(titleId));
        cookiesManagementContainer.setText(getString(textId));
        cookiesManagementContainer.setRemoteDividerVisibility(remoteDividerVisibility);
        cookiesManagementContainer.setCookieType(cookieType);
        containers.add(cookiesManagementContainer);
        cookiesManagementContainers.addView(cookiesManagementContainer);
    }
}
