package de.tellero.carnet.app.help;

import android.content.Context;
import android.text.util.Linkify;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.main.ui.DividerView;
import de.tellero.carnet.app.utils.AndroidUtils;

/**
 * One entry of the help list: a label that toggles its description open and closed. An entry
 * built from a {@link HelpInfoAppLink} also links into a settings screen of the phone, from its
 * description and from its "more information" row.
 */
public class HelpInformationListToggleEntry extends LinearLayout {

    /**
     * Help entries that point into the phone's own settings.
     */
    public enum HelpInfoAppLink {
        Settings_Hotspot(R.string.Tutorial_Help_Label_Hotspot, R.string.Tutorial_Help_Text_Hotspot,
                R.string.Tutorial_Help_Link_Hotspot_Settings, R.string.Tutorial_Help_Link_Hotspot_Tethering);

        final int label;
        final int hintText;
        final int firstLinkText;
        final int secondLinkText;

        HelpInfoAppLink(int label, int hintText, int firstLinkText, int secondLinkText) {
            this.label = label;
            this.hintText = hintText;
            this.firstLinkText = firstLinkText;
            this.secondLinkText = secondLinkText;
        }
    }

    RelativeLayout toggleDescriptionContainer;

    LinearLayout listEntryDescriptionContainer;

    LinearLayout moreInformationLL;

    ImageView ivToggleIndicator;

    TextView tvToggleLabel;

    ClickableTextView tvDescriptionText;

    DividerView divider;

    private final int label;

    private final int hintText;

    /**
     * Null for a plain entry.
     */
    private final HelpInfoAppLink appLink;

    public HelpInformationListToggleEntry(Context context, int label, int hintText) {
        super(context);
        this.label = label;
        this.hintText = hintText;
        this.appLink = null;
        setOrientation(VERTICAL);
    }

    public HelpInformationListToggleEntry(Context context, HelpInfoAppLink appLink) {
        super(context);
        this.label = appLink.label;
        this.hintText = appLink.hintText;
        this.appLink = appLink;
        setOrientation(VERTICAL);
    }

    /**
     * Runs once the views are bound: fills label and description, and starts closed.
     */
    void init() {
        tvToggleLabel.setText(label);
        if (appLink != null) {
            tvDescriptionText.setText(hintText, new Integer[]{appLink.firstLinkText, appLink.secondLinkText},
                    new ClickableSpan[]{new HotspotSettingsLinkSpan(), new HotspotSettingsLinkSpan()});
            moreInformationLL.setVisibility(VISIBLE);
        } else {
            tvDescriptionText.setText(getContext().getString(hintText), Linkify.WEB_URLS);
            moreInformationLL.setVisibility(GONE);
        }
        listEntryDescriptionContainer.setVisibility(GONE);
        ivToggleIndicator.setImageResource(R.drawable.arrow_down);
    }

    /**
     * Opens the settings screen the entry links to; plain entries have none.
     */
    void onDeepLinkClicked() {
        if (appLink == HelpInfoAppLink.Settings_Hotspot) {
            AndroidUtils.openAppHotSpotSettings(getContext());
        }
    }

    /**
     * Opens the description when it is closed and closes it when it is open.
     */
    public void toggleDescriptionContainer() {
        boolean open = listEntryDescriptionContainer.getVisibility() != VISIBLE;
        listEntryDescriptionContainer.setVisibility(open ? VISIBLE : GONE);
        ivToggleIndicator.setImageResource(open ? R.drawable.arrow_up : R.drawable.arrow_down);
    }

    /**
     * Hides the divider above the entry (the first entry of a section); returns this entry.
     */
    public HelpInformationListToggleEntry hideDivider() {
        divider.setVisibility(GONE);
        return this;
    }
}
