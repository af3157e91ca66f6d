/*
 * TextView that shows a headline and a message as one styled text, cuts it to a set number of
 * lines with an orange tail, and grows to full length with a height animation. setText(headline,
 * message, maxLines) builds the text, applyStyle adds style and font spans, and performTruncate
 * reads the current layout to decide whether lines overflow and whether the listener should show
 * its expand control. expand rebuilds the spans without the truncation colour, adds the clickable
 * message phrases, measures the collapsed and expanded heights, and animates the layout height
 * between them. The span builder is shared state: later spans are added to it, and it is then set
 * as the text again.
 */
package de.tellero.carnet.app.notification.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.main.ui.NoUnderlineClickableSpan;
import de.tellero.carnet.app.notification.event.InAppNotification;

import java.util.Locale;

public class ExpandableTextView extends AppCompatTextView{

    /**
     * Full text as shown: headerTxt, a blank line, then messageTxt; the message offsets used below
     * depend on this order.
     */
    public String completeTxt;
    public String headerTxt;
    public String messageTxt;
    /**
     * The subclass passes this to performTruncate as hasrelevantChanges; setText(String, String,
     * int) sets it to true.
     */
    public boolean showExpandButton;
    public boolean expanded;
    /**
     * True from the start of expand until its height animation ends, so a second expand is refused
     * meanwhile.
     */
    private boolean animating;
    public InAppNotification inAppNotification;

    private OnExpandableTextViewListener onExpandableTextViewListener;

    /**
     * Set by performTruncate: true when the laid-out text needs no more than the allowed lines,
     * leaving nothing to expand.
     */
    private boolean textDoesFit;
    /**
     * Holds the styled text; applyStyle replaces it, and the other methods add spans to it and set
     * it as the text again.
     */
    private SpannableStringBuilder spannableStringBuilder;
    /**
     * Collapsed line limit, used by the height measurements and by the subclass's deferred
     * truncation.
     */
    public int maximumNumberOfLines = 2;
    private int headerStyle;
    private int messageStyle;
    private Typeface headerTypeface;
    private Typeface messageTypeface;

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeaderStyle(int headerStyle) {
        this.headerStyle = headerStyle;
    }

    public void setMessageStyle(int messageStyle) {
        this.messageStyle = messageStyle;
    }

    public void setMessageFont(Typeface ttf) {
        this.messageTypeface = ttf;
    }

    public void setHeaderFont(Typeface ttf) {
        this.headerTypeface = ttf;
    }

    /**
     * Interpolator for the expand height animation; the subclass sets it once the view is
     * inflated.
     */
    TimeInterpolator expandInterpolator;

    /**
     * Example: an overflowing text that is not yet expanded gives true; once expand starts,
     * animating makes it false, and after the animation, expanded keeps it false.
     */
    public final boolean canExpand() {
        return !expanded && !animating && !textDoesFit;
    }


    /**
     * A fresh builder drops spans from earlier calls, such as the orange truncation colour. A
     * style of 0 adds no span for that part. Example: headline "Hi", message "Door open" and
     * complete text "Hi\n\nDoor open" give a header range of 0 to 2 and a message range of 4 to
     * 13.
     */
    public final void applyStyle(String completeText, String headline, String message) {
        Context context = getContext();
        spannableStringBuilder = new SpannableStringBuilder(completeText);

        if (headerStyle != 0) {
            final TextAppearanceSpan headerStyleSpan = new TextAppearanceSpan(context, headerStyle);
            spannableStringBuilder.setSpan(headerStyleSpan, 0, headline.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan(headerTypeface), 0, headline.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (messageStyle != 0) {
            final TextAppearanceSpan messageStyleSpan = new TextAppearanceSpan(context, messageStyle);
            // The message range starts at the last occurrence of message in completeText.
            spannableStringBuilder.setSpan(messageStyleSpan, completeText.lastIndexOf(message), completeText.lastIndexOf(message) + message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new CustomTypefaceSpan(messageTypeface), completeText.lastIndexOf(message), completeText.lastIndexOf(message) + message.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        setText(spannableStringBuilder);
    }

    /**
     * Needs a finished layout; before the first layout getLayout is null and nothing changes, not
     * even textDoesFit or the expand control.
     */
    public final void performTruncate(int maxLines, boolean hasrelevantChanges) {
        final Layout layout = this.getLayout();
        if (layout == null) {
            return;
        }
        int lineCount = layout.getLineCount();

        if (lineCount > maxLines) {
            textDoesFit = false;
            int lineEndIndex = layout.getLineEnd(maxLines - 1) - 3;

            int lineEndIndexLastWord = getStartIndexOfLastWord(lineEndIndex);
            int pos;
            // In a Japanese default locale, a break that falls inside the headline makes the
            // colouring start at 0 instead.
            if (Locale.JAPANESE.getLanguage().equals(Locale.getDefault().getLanguage()) && lineEndIndexLastWord <= headerTxt.length()) {
                pos = 0;
            } else {
                pos = lineEndIndexLastWord;
            }

            // Colours from the break before the last visible word onward in orange; the span stays
            // on the builder until applyStyle replaces it.
            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.seat_orange)),
                    pos,
                    getText().length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            // Set again so that the view shows the span just added to the builder.
            setText(spannableStringBuilder);
            setEllipsize(TextUtils.TruncateAt.END);
            setMaxLines(maxLines);

            // Overflowing text lets the listener decide by hasrelevantChanges; text that fits
            // always reports false.
            if (onExpandableTextViewListener != null) {
                onExpandableTextViewListener.showExpandButton(hasrelevantChanges);
            }

        } else {
            textDoesFit = true;
            if (onExpandableTextViewListener != null) {
                onExpandableTextViewListener.showExpandButton(false);
            }
        }
    }

    /**
     * Callbacks to the hosting view: whether its expand control should be visible, and that a
     * clickable phrase in the message was tapped.
     */
    public interface OnExpandableTextViewListener {
        void showExpandButton(boolean show);

        void textResourceClicked();
    }

    /**
     * Span that sets the typeface both for drawing and for measuring, so line breaks are computed
     * with the same font that is drawn.
     */
    public final class CustomTypefaceSpan extends MetricAffectingSpan {
        /**
         * Typeface
         */
        private final Typeface typeface;

        /**
         * Creates a span that changes the typeface.
         *
         * @param typeface the Typeface to apply to the text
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

    /**
     * For each ClickableResourceId parameter, makes the first occurrence of its resolved string in
     * the message clickable and blue. A click runs the parameter's listener, then notifies the
     * listener of this view.
     */
    public final void applyMessageClickableSpans(final InAppNotification inAppNotification) {
        for (Object messageParameter : inAppNotification.getMessageParametersSource()) {
            if (messageParameter instanceof InAppNotification.ClickableResourceId) {
                final InAppNotification.ClickableResourceId clickableResourceId = (InAppNotification.ClickableResourceId) messageParameter;
                String resourceMessage = getContext().getString(clickableResourceId.resourceId);
                // The search starts where the message starts, so a match in the headline is
                // skipped; indexOf gives -1 when the string is absent from the message.
                int startIndex = spannableStringBuilder.toString().indexOf(resourceMessage, completeTxt.length() - messageTxt.length());
                int endIndex = startIndex + resourceMessage.length();
                spannableStringBuilder.setSpan(new NoUnderlineClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        clickableResourceId.clickListener.run();
                        if (onExpandableTextViewListener != null)
                            onExpandableTextViewListener.textResourceClicked();
                    }
                }, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannableStringBuilder.setSpan(
                        new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.blue200)),
                        startIndex,
                        endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                // LinkMovementMethod routes taps on the text to the ClickableSpan; without it
                // onClick is not called.
                this.setMovementMethod(LinkMovementMethod.getInstance());
                // Set after each parameter, so the view shows every span added so far.
                setText(spannableStringBuilder);
            }
        }
    }

    /**
     * Scans backwards from index, first past any whitespace and then through the word, and returns
     * the index of the whitespace just before that word, not its first letter. Index 0 is never
     * examined; reaching it, or starting at or below 0, returns 0. Example: in "ab cd ef" starting
     * at 7, 'f' and 'e' are passed and the space at 5 is returned.
     */
    private int getStartIndexOfLastWord(int index) {
        CharSequence text = getText();
        boolean isCharacter = false;
        while (index > 0) {
            if (!isCharacter) {
                if (!Character.isWhitespace(text.charAt(index))) {
                    isCharacter = true;
                }
            } else {
                if (Character.isWhitespace(text.charAt(index))) {
                    return index;
                }
            }
            index--;
        }
        return 0;
    }


    /**
     * Measures at the current measured width with unbounded height under the collapsed line limit,
     * which stays set; returns pixels.
     */
    final int measureCollapsedHeight() {
        setMaxLines(maximumNumberOfLines);
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return getMeasuredHeight();
    }


    /**
     * Measures with no line limit and then restores the collapsed limit, so the view keeps showing
     * collapsed text until expand lifts it.
     */
    final int measureExpandedHeight() {
        setMaxLines(Integer.MAX_VALUE);
        measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMaxLines(maximumNumberOfLines);
        return getMeasuredHeight();
    }

    /**
     * Returns false and does nothing unless canExpand holds. Otherwise the order matters: the
     * spans are rebuilt and the expand control hidden, both heights are measured while the
     * collapsed limit is still set, and only then is the limit lifted and the animation started.
     */
    public final boolean expand(final boolean animate) {
        if (canExpand()) {

            // Rebuilding drops the orange truncation span before the whole text is coloured t0.
            applyStyle(completeTxt, headerTxt, messageTxt);

            spannableStringBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.t0)),
                    0,
                    getText().toString().length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(spannableStringBuilder);

            // The rebuilt builder lost the clickable spans, so they are applied again.
            if (inAppNotification != null)
                applyMessageClickableSpans(inAppNotification);

            if (onExpandableTextViewListener != null) {
                onExpandableTextViewListener.showExpandButton(false);
            }
            animating = true;
            final int measureCollapsedHeight = measureCollapsedHeight();
            int measureExpandedHeight = measureExpandedHeight();
            setMaxLines(Integer.MAX_VALUE);
            // Animates the layout height from collapsed to expanded pixels; each frame writes the
            // value into the layout params.
            final ValueAnimator valueAnimatornHeight = ValueAnimator.ofInt(measureCollapsedHeight, measureExpandedHeight);
            valueAnimatornHeight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = (Integer) animation.getAnimatedValue();
                    ExpandableTextView.this.setLayoutParams(layoutParams);
                }
            });

            // At the end the fixed height goes back to WRAP_CONTENT so later content can resize
            // the view, and the expanded state is recorded.
            valueAnimatornHeight.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    ViewGroup.LayoutParams layoutParams = getLayoutParams();
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    ExpandableTextView.this.setLayoutParams(layoutParams);
                    expanded = true;
                    animating = false;
                }
            });
            valueAnimatornHeight.setInterpolator(expandInterpolator);
            // With animate false the duration is 0, and the listeners still run, so expanded and
            // WRAP_CONTENT are set as in the animated case.
            valueAnimatornHeight.setDuration(animate ? 400 : 0).start();

            return true;
        }

        return false;
    }

    /**
     * Resets to the collapsed state, builds the full text from both parts, styles it and truncates
     * at maxLines, asking for the expand control when the text overflows.
     */
    public final void setText(String headline, String message, final int maxLines) {
        this.maximumNumberOfLines = maxLines;
        showExpandButton = true;
        expanded = false;
        messageTxt = message;
        headerTxt = headline;
        completeTxt = headerTxt + "\n\n" + messageTxt;
        setText(completeTxt);

        applyStyle(completeTxt, headline, message);

        performTruncate(maxLines, true);
    }

    public void setOnExpandableTextViewListener(OnExpandableTextViewListener listener) {
        this.onExpandableTextViewListener = listener;
    }

}
