/*
 * Entry-screen fragment that builds two styled texts in onStart and opens an external FAQ page
 * when the disclaimer link is clicked. The disclaimer string is formatted with a placeholder,
 * which SpannableTextWithLink replaces with a clickable word that posts
 * AppEntryDisclaimerClickedEvent. The welcome string embeds the app name, which is set in a bold
 * face and text appearance, while the surrounding text uses a light face. The fragment is on the
 * default EventBus only between onResume and onPause, so the click is handled only while it is
 * resumed. Its views and collaborators are not assigned here; AppEntryFragment_ fills them in.
 */
package de.tellero.carnet.app.main;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.alerts.base.ui.SpannableTextWithLink;
import de.tellero.carnet.app.base.BaseFragment;
import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.main.events.Main;
import de.tellero.carnet.app.security.SpinCryptoManager;
import de.tellero.carnet.app.toolbar.ToolbarEvent;
import de.tellero.carnet.app.utils.AndroidUtils;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppEntryFragment extends BaseFragment {

    public static final String TAG = AppEntryFragment.class.getSimpleName();

    /**
     * Bound by AppEntryFragment_ once the view exists, and set back to null in its onDestroyView.
     */
    TextView tvWelcomeLabel;
    ClickableTextView tvDisclaimer;

    SpinCryptoManager cryptoManager;
    StringFormatter stringFormatter;

    @Override
    public void onStart() {
        super.onStart();

        // Both texts are rebuilt on every onStart, so they are refreshed each time the fragment
        // becomes visible again.
        String disclaimerLinkWord = getString(R.string.EM_here);
        // This literal placeholder must match the second argument passed to SpannableTextWithLink
        // just below.
        String disclaimer = stringFormatter.getString(R.string.Login_Label_VWID, "LINK_PLACEHOLDER");
        tvDisclaimer.setText(new SpannableTextWithLink(disclaimer, "LINK_PLACEHOLDER",
                disclaimerLinkWord, ContextCompat.getColor(getContext(), R.color.t3), new Main.AppEntryDisclaimerClickedEvent()));

        String appName = stringFormatter.getString(R.string.Welcome_Label_WeConnect2);
        String welcomeText = stringFormatter.getString(R.string.Welcome_Label_WeConnect, appName);
        TextView tv = tvWelcomeLabel;

        Context ctx = getContext();
        TextAppearanceSpan notLightSpan = new TextAppearanceSpan(ctx, R.style.type_08_white000_head_bold);
        SpannableStringBuilder spannableString = new SpannableStringBuilder(welcomeText);
        Typeface light = ResourcesCompat.getFont(ctx, R.font.vw_head_light);
        Typeface bold = ResourcesCompat.getFont(ctx, R.font.vw_head_bold);

        // Example: welcome text "Welcome to App" with appName "App" gives start 11 and end 14; end
        // then equals the length, so the second branch styles 0..11 light and 11..14 bold.
        int startIndex = welcomeText.indexOf(appName);
        int endIndex = startIndex + appName.length();

        // indexOf finds only the first occurrence; a name at index 0 needs no leading light range.
        if (startIndex == 0) {
            setStyleAtIndexWith(startIndex, endIndex, bold, notLightSpan, spannableString);
            setStyleAtIndexWith(endIndex, welcomeText.length(), light, null, spannableString);
        } else if (endIndex == welcomeText.length()) {
            setStyleAtIndexWith(0, startIndex, light, null, spannableString);
            setStyleAtIndexWith(startIndex, endIndex, bold, notLightSpan, spannableString);
        } else {
            // Reached both for a name in the middle and for a name that is missing (start -1); a
            // missing name logs an error, and the text is set without styles.
            if (startIndex < 0) {
                L.e("AppEntryFragment App name not found!");
            } else {
                setStyleAtIndexWith(0, startIndex, light, null, spannableString);
                setStyleAtIndexWith(startIndex, endIndex, bold, notLightSpan, spannableString);
                setStyleAtIndexWith(endIndex, welcomeText.length(), light, null, spannableString);
            }
        }
        tv.setText(spannableString);
    }

    /**
     * Adds the optional appearance span and then a typeface span over [begin, end), skipping any
     * null argument; with INCLUSIVE_EXCLUSIVE, text inserted at begin takes the style and text
     * inserted at end does not.
     */
    private void setStyleAtIndexWith(int begin, int end, Typeface typeface, TextAppearanceSpan textAppearanceSpan, SpannableStringBuilder spannableString) {
        if (textAppearanceSpan != null) {
            spannableString.setSpan(textAppearanceSpan, begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (typeface != null) {
            spannableString.setSpan(new CustomTypefaceSpan(typeface), begin, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public void updateToolbar() {
        // Asks the toolbar subscriber to show the entry-screen toolbar variant.
        EventBus.getDefault().post(new ToolbarEvent.ShowAppEntryToolbarEvent());
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered guard matters because EventBus throws when an already registered
        // subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause means disclaimer clicks are no longer delivered to
        // this fragment once it pauses.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Main.AppEntryDisclaimerClickedEvent event) {
        // Delivered on the main thread; passes the FAQ URL from the string resources to
        // AndroidUtils.openExternalLink.
        AndroidUtils.openExternalLink(getContext(), Uri.parse(getString(R.string.app_entry_web_portal_faq)));
    }

    /**
     * Span that sets the paint's typeface for both drawing and measuring, so the measured line
     * width matches the rendered font.
     */
    public final class CustomTypefaceSpan extends MetricAffectingSpan {

        private final Typeface typeface;

        /**
         * Applies the given {@link Typeface} to the spanned text.
         */
        public CustomTypefaceSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

    }
}
