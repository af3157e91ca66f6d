/*
 * Base view for the app's dialogs: builders fill in the text definitions, and a subclass later
 * pushes them onto its views through the two setText overloads. Each overload either shows the
 * view with the stored content or hides it with GONE when nothing usable was stored, so unset
 * fields simply disappear. A TextDefinition holds either a resource id or a CharSequence, and
 * whichever setter ran last decides which one is used.
 */
package de.tellero.carnet.app.main.dialogs;

import android.content.Context;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.base.ui.ClickableTextView;
import de.tellero.carnet.app.utils.L;

public abstract class AbstractDialogLayout extends LinearLayout {

    public TextDefinition titleTextDefinition = new TextDefinition();
    public TextDefinition messageTextDefinition = new TextDefinition();

    protected TextDefinition extraTextDefinition = new TextDefinition();
    protected TextDefinition simpleClickableTextDefinition = new TextDefinition();
    protected ClickableTextDefinition clickableTextDefinition = new ClickableTextDefinition();

    protected AbstractDialogLayout(Context context) {
        super(context);
    }

    /**
     * Makes the view VISIBLE first, then applies the resource id if that was set last, otherwise
     * the text. With neither, the view ends up GONE. The movement method is applied only on the
     * text path, so it is ignored for resource ids.
     */
    protected void setText(TextView textView, TextDefinition textDefinition) {
        if (textView == null || textDefinition == null) {
            L.w("arguments must not be null");
            return;
        }

        textView.setVisibility(VISIBLE);

        if (textDefinition.useResourceId) {
            textView.setText(textDefinition.resourceId);
        } else if (textDefinition.text != null) {
            if (textDefinition.movementMethod != null)
                textView.setMovementMethod(textDefinition.movementMethod);
            textView.setText(textDefinition.text);
        } else {
            textView.setVisibility(GONE);
        }
    }

    protected void setText(ClickableTextView textView, ClickableTextDefinition textDefinition) {
        if (textView == null || textDefinition == null) {
            L.w("arguments must not be null");
            return;
        }

        // All three parts are required. The default ids of -1 fail the > 0 test, so an untouched
        // definition keeps the view hidden.
        boolean show = textDefinition.originalTextId > 0 && textDefinition.linkTextId > 0 && textDefinition.clickableSpan != null;

        if (show) {
            textView.setVisibility(VISIBLE);
            textView.setText(textDefinition.originalTextId, textDefinition.linkTextId, textDefinition.clickableSpan);
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * setText after setResourceId switches back to text; setText(null) in that order leaves
     * nothing to show, so the view is hidden.
     */
    public static class TextDefinition {
        private boolean useResourceId;
        private MovementMethod movementMethod;
        private CharSequence text;
        private int resourceId;

        public void setText(CharSequence text) {
            this.text = text;
            this.useResourceId = false;
        }

        public void setMovementMethod(MovementMethod movementMethod) {
            this.movementMethod = movementMethod;
        }

        public void setResourceId(int resourceId) {
            this.resourceId = resourceId;
            this.useResourceId = true;
        }
    }

    public static final class ClickableTextDefinition {
        /**
         * The -1 defaults mean "not set" for the > 0 check in setText.
         */
        int originalTextId = -1;
        int linkTextId = -1;
        ClickableSpan clickableSpan;
    }

}
