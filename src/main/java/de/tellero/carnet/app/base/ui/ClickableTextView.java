/*
 * A TextView that turns parts of its text into tappable spans tinted with a ColorTheme link color,
 * and shows URL links without underlines. The constructor picks the theme from layout attributes,
 * then initClickableTextView installs the underline-free spannable factory, a link movement method
 * and the link colors. The string-based setText overloads format the text with the clickable
 * strings as arguments. addClickableSpan then finds each string, either at a placeholder offset or
 * at its first occurrence, and enrichSpan attaches the click span and an optional foreground
 * color. The resource-id overloads only resolve strings and pass them on to those overloads.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.utils.L;
import de.tellero.carnet.app.utils.StringFormatter;
import de.tellero.carnet.app.utils.StringLocalizer;

import java.util.ArrayList;
import java.util.List;

public class ClickableTextView extends AppCompatTextView {


    /**
     * URLSpan that keeps the platform link styling but turns off the underline; it copies only the
     * URL of the wrapped span.
     */
    static final class UrlSpanNoUnderline extends URLSpan {
        UrlSpanNoUnderline(URLSpan p_Span) {
            super(p_Span.getURL());
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            // The default link color and underline are applied first, so the next line only has to
            // remove the underline.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    /**
     * Spannable text whose setSpan replaces any URLSpan with a UrlSpanNoUnderline before storing
     * it, so URL links set on it render without an underline.
     */
    static final class SpannableNoUnderline extends SpannableString {
        SpannableNoUnderline(CharSequence p_Source) {
            super(p_Source);
        }

        @Override
        public final void setSpan(Object p_What, int p_Start, int p_End, int p_Flags) {
            if (p_What instanceof URLSpan) {
                p_What = new UrlSpanNoUnderline((URLSpan) p_What);
            }

            super.setSpan(p_What, p_Start, p_End, p_Flags);
        }
    }

    /**
     * A single shared factory is handed to setSpannableFactory, so spannable text the TextView
     * builds through it is a SpannableNoUnderline.
     */
    static final class NoUnderlineFactory extends Spannable.Factory {

        private static final NoUnderlineFactory sInstance = new NoUnderlineFactory();

        private NoUnderlineFactory() {
        }

        public static NoUnderlineFactory getInstance() {
            return sInstance;
        }

        @Override
        public final Spannable newSpannable(CharSequence p_Source) {
            return new SpannableNoUnderline(p_Source);
        }
    }


    /**
     * Resolves strings for setLocalizedText; it is assigned in the ClickableTextView_ constructor.
     */
    StringLocalizer stringLocalizer;

    /**
     * Fixed at construction; it supplies the link color and the optional color state list.
     */
    private final ColorTheme colorTheme;

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes, or when the theme attribute is absent, the theme is ORANGE; an id
        // that no theme matches makes getById return DEFAULT, which is WHITE. Example: a theme
        // attribute of 2 gives BLUE.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.ClickableTextView_);
            colorTheme = ColorTheme.getById(ta.getInt(0, ColorTheme.ORANGE.id));

            // The TypedArray is recycled as soon as the id has been read.
            ta.recycle();
        } else {
            colorTheme = ColorTheme.ORANGE;
        }

        this.initClickableTextView();
    }

    private void initClickableTextView() {
        setSpannableFactory(NoUnderlineFactory.getInstance());
        // LinkMovementMethod is what routes taps to ClickableSpan.onClick; without it the spans
        // would render but never react.
        setMovementMethod(LinkMovementMethod.getInstance());
        // WHITE and BLUE carry a color state resource and take the XML branch; ORANGE,
        // BLUE_GRADIENT and LIGHT_TOOLBAR have 0 and get a single plain color.
        boolean isApplyColorFromColorStateResource = colorTheme.colorStateResource > 0;
        if (!isApplyColorFromColorStateResource) {
            // Set color from color resource, not from colorStateResource.
            setLinkTextColor(ContextCompat.getColor(getContext(), getThemeColorResource()));
        } else {
            // Any failure while loading or parsing the state list XML falls back to the plain
            // theme link color.
            try {
                XmlResourceParser xrp = getResources().getXml(colorTheme.colorStateResource);
                try {
                    // Set colorStateResource for pressed state.
                    setLinkTextColor(ColorStateList.createFromXml(getResources(), xrp));
                    // Set transparent for highlight color, otherwise the default blue
                    // color will be displayed briefly while the touch event is pressed state.
                    setHighlightColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
                } finally {
                    // The parser is closed in every case, including when createFromXml throws.
                    xrp.close();
                }
            } catch (Exception e) {
                // Set color from color resource, not from colorStateResource.
                setLinkTextColor(ContextCompat.getColor(getContext(), getThemeColorResource()));
            }
        }
    }

    /**
     * The auto-link mask is set before the text, so TextView applies it while storing this text.
     */
    public void setText(final CharSequence text, BufferType type, int autoLinkMask) {
        setAutoLinkMask(autoLinkMask);
        super.setText(text, type);
    }


    /**
     * Links are added after the text is stored, because Linkify works on the view's current text.
     */
    public void setText(final CharSequence text, int autoLinkMask) {
        super.setText(text);
        Linkify.addLinks(this, autoLinkMask);
    }

    /**
     * Shows a string resource and makes the whole view, not a text range, forward clicks to the
     * span; the span's onClick receives null as the view.
     */
    public void setText(int text, final ClickableSpan clickableSpan) {
        setText(getContext().getString(text));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickableSpan.onClick(null);
            }
        });
    }

    /**
     * Both strings come from stringLocalizer. A null clickable id gives a null clickable text,
     * which addClickableSpan skips, so no span is attached.
     */
    public void setLocalizedText(int text, Integer clickable, ClickableSpan clickableSpan) {
        String clickableTextString = clickable != null? stringLocalizer.getLocalizedString(clickable) : null;
        String textString = stringLocalizer.getLocalizedString(text);
        setText(textString, new String[]{clickableTextString}, new ClickableSpan[]{clickableSpan}, true);
    }

    /**
     * Resolves the clickable string resource, null when no id is given, and passes it to the
     * String variant.
     */
    public void setText(int text, Integer clickable, ClickableSpan clickableSpan) {
        String clickableTextString = clickable != null? getContext().getString(clickable) : null;
        setText(text, clickableTextString, clickableSpan);
    }

    public void setText(int text, String clickableText, ClickableSpan clickableSpan) {
        String textString = getContext().getString(text);
        setText(textString, new String[]{clickableText}, new ClickableSpan[]{clickableSpan}, true);
    }

    /**
     * Ids are resolved in order, so clickableSpans[i] must belong to clickableTextResourceIds[i];
     * the placeholder-offset path is always requested.
     */
    public void setText(int text, Integer[] clickableTextResourceIds, ClickableSpan[] clickableSpans) {
        List<String> clickableTextList = new ArrayList<>();
        for(Integer clickableTextResourceId: clickableTextResourceIds){
            clickableTextList.add(getContext().getString(clickableTextResourceId));
        }
        String[] clickableTexts = clickableTextList.toArray(new String[clickableTextList.size()]);
        String textString = getContext().getString(text);
        setText(textString, clickableTexts, clickableSpans, true);
    }

    /**
     * Single-span variant where the foreground color can be switched off; placeholder offsets are
     * requested in every call.
     */
    public void setText(String text, String clickableText, ClickableSpan clickableSpan, boolean addForegroundColor) {
        setText(text, new String[]{clickableText}, new ClickableSpan[]{clickableSpan}, true, addForegroundColor);
    }

    /*
    this function allows only one clickable text
     */
    public void setText(String text, String clickableText, ClickableSpan clickableSpan) {
        setText(text, clickableText, clickableSpan, true);
    }

    /*
     This function assumes the order of the string placeholder and the passed argument is ascending
     */
    public void setText(String text, String[] clickableTexts, ClickableSpan[] clickableSpans, boolean placeHolderOrderAscending, boolean addForegroundColor) {
        // The clickable strings are the format arguments, so they appear inside the displayed text
        // and can be located there afterwards.
        String textString = StringFormatter.format(text, (Object[]) clickableTexts);
        SpannableString ssb = new SpannableString(textString);
        // Each clickable text needs a span at the same index. With fewer spans than texts, no span
        // is attached and the formatted text is shown plain.
        if (clickableTexts.length <= clickableSpans.length) {
            ///test ascending order of string placeholders
            Integer[] ascendingOrderIndexes = StringFormatter.placeholderIndexes(text, (Object[]) clickableTexts);
            for (int i = 0; i < clickableTexts.length; i++) {
                String clickableText = clickableTexts[i];
                ClickableSpan clickableSpan = clickableSpans[i];
                Integer clickableTextStartIndex = null;
                // Offsets are used only when they are requested, available and present for every
                // clickable text. Otherwise the start stays null and addClickableSpan searches for
                // the first occurrence instead.
                if (placeHolderOrderAscending && ascendingOrderIndexes != null && clickableTexts.length <= ascendingOrderIndexes.length) {
                    clickableTextStartIndex = ascendingOrderIndexes[i];
                }
                // addClickableSpan sets spans on the same SpannableString and returns it, so spans
                // accumulate across iterations.
                ssb = addClickableSpan(ssb, clickableText, clickableSpan, clickableTextStartIndex, placeHolderOrderAscending, addForegroundColor);
            }
        } else {
            L.w("clickable texts could not set");
        }
        // The text is set even when no span was added, so the formatted text is always displayed.
        setText(ssb);
    }

    /*
     This function assumes the order of the string placeholder and the passed argument is ascending
     */
    public void setText(String text, String[] clickableTexts, ClickableSpan[] clickableSpans, boolean placeHolderOrderAscending) {
        setText(text, clickableTexts, clickableSpans, placeHolderOrderAscending, true);
    }


    /**
     * Delegates with the foreground color enabled.
     */
    public void setTextClickable(String text, String[] clickableTexts, ClickableSpan clickableSpan, int index, boolean placeHolderOrderAscending) {
        setTextClickable(text, clickableTexts, clickableSpan, index, placeHolderOrderAscending, true);
    }

    /**
     * Only clickableTexts[index] becomes clickable, while all clickable texts still serve as
     * format arguments; index must be a valid position in clickableTexts.
     */
    public void setTextClickable(String text, String[] clickableTexts, ClickableSpan clickableSpan, int index, boolean placeHolderOrderAscending, boolean addForegroundColor) {
        String textString = StringFormatter.format(text, (Object[]) clickableTexts);
        SpannableString ssb = new SpannableString(textString);
        // With no clickable texts or no span, a warning is logged and the formatted text is shown
        // without spans.
        if (clickableTexts.length > 0 && clickableSpan != null) {
            ///test ascending order of string placeholders
            Integer[] ascendingOrderIndexes = StringFormatter.placeholderIndexes(text, (Object[]) clickableTexts);

            Integer clickableTextStartIndex = null;
            if (placeHolderOrderAscending && ascendingOrderIndexes != null && clickableTexts.length <= ascendingOrderIndexes.length) {
                clickableTextStartIndex = ascendingOrderIndexes[index];
            }
            String clickableText = clickableTexts[index];
            ssb = addClickableSpan(ssb, clickableText, clickableSpan, clickableTextStartIndex, placeHolderOrderAscending, addForegroundColor);
        } else {
            L.w("clickable texts could not set");
        }
        setText(ssb);
    }

    /**
     * With a start offset, the span is attached only when the formatted text at that offset equals
     * clickableText, which rejects offsets that do not match the argument order. Without an
     * offset, the first occurrence is used. Example: for the formatted text 'Accept terms now' and
     * the clickable text 'terms' with no offset, indexOf gives 7 and the span covers 7 to 12. A
     * null text or span, a missing match or an offset past the end of the text leaves ssb
     * unchanged.
     */
    private SpannableString addClickableSpan(SpannableString ssb, String clickableText, ClickableSpan clickableSpan, Integer clickableTextStartIndex, boolean placeHolderOrderAscending, boolean addForegroundColor) {
        if (clickableText != null && clickableSpan != null) {
            try {
                if (placeHolderOrderAscending && clickableTextStartIndex != null) {
                    int clickableTextEndIndex = clickableTextStartIndex + clickableText.length();
                    if (ssb.toString().substring(clickableTextStartIndex, clickableTextEndIndex).equals(clickableText)) {
                        ssb = enrichSpan(ssb, clickableSpan, clickableTextStartIndex, clickableTextEndIndex, addForegroundColor);
                    }
                } else {
                    // Only the first occurrence is found, so two equal clickable texts both map to
                    // the same range.
                    int clickableTextStartIndex2 = ssb.toString().indexOf(clickableText);
                    if (clickableTextStartIndex2 >= 0) {
                        ssb = enrichSpan(ssb, clickableSpan, clickableTextStartIndex2, clickableTextStartIndex2 + clickableText.length(), addForegroundColor);
                    }
                }
            } catch (IndexOutOfBoundsException e) {
                // Out-of-range offsets from substring end up here; the error is logged and this
                // entry gets no span.
                L.e(clickableText + " could not add clickable span, pay attention on your text-resource-placeholder- and passed argument-order");
                e.printStackTrace();
            }

        }
        return ssb;
    }

    /**
     * Sets the spans on ssb in place and returns that same object.
     */
    private SpannableString enrichSpan(SpannableString ssb, ClickableSpan clickableSpan, int clickableTextStartIndex, int clickableTextEndIndex, boolean addForegroundColor) {
        // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the range joins the click span.
        ssb.setSpan(clickableSpan, clickableTextStartIndex, clickableTextEndIndex,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // Set clicked color
        if (addForegroundColor) {
            // Uses the theme's single link color, not the color state list.
            final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(
                    ContextCompat.getColor(getContext(), getThemeColorResource()));
            ssb.setSpan(highlightSpan, clickableTextStartIndex, clickableTextEndIndex,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    /**
     * Color resource id of the current theme, used both for the link text color and for the
     * foreground spans.
     */
    private int getThemeColorResource() {
        return colorTheme.textLinkColor;
    }
}
