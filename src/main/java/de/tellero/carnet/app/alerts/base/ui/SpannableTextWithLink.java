/*
 * Builds display text in which the first occurrence of a placeholder is replaced by link text. The
 * link text is colored and posts a given event to the default EventBus when clicked. A null text
 * leaves the builder empty. Text without the placeholder is kept unchanged with no span.
 */
package de.tellero.carnet.app.alerts.base.ui;

import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.greenrobot.eventbus.EventBus;

public final class SpannableTextWithLink extends SpannableStringBuilder {

    public SpannableTextWithLink(String translatedText, String linkPlaceholder, String linkText, final int linkColor, final Object eventOnLinkClick) {
        if (translatedText == null) return;

        this.append(translatedText);

        int start = translatedText.indexOf(linkPlaceholder);
        if (start == -1) return;

        this.replace(start, start + linkPlaceholder.length(), linkText);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                EventBus.getDefault().post(eventOnLinkClick);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(linkColor);
            }
        };

        this.setSpan(clickableSpan, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
