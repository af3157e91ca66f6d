/*
 * Empty or error placeholder panel whose setters fill in an icon, a headline and body text, and
 * make each element they touch visible. The int overloads resolve string resources and delegate to
 * the String versions. The child view fields are filled by PermissionEmptyStateView_ after
 * inflation and are null before that.
 */
package de.tellero.carnet.app.account.permissions.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.renderservice.ImageManager;

public class PermissionEmptyStateView extends LinearLayout {

    ImageManager imageManager;

    ImageView ivCarImage;

    ImageView ivErrorImage;

    TextView tvHeadline;

    TextView tvContentText;

    public PermissionEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResource(int imageResource) {
        ivErrorImage.setImageResource(imageResource);
        // Setting an error icon hides the car image rather than showing both images side by side.
        ivErrorImage.setVisibility(VISIBLE);
        ivCarImage.setVisibility(GONE);
    }

    public void setHeadlineTextView(final int headline) {
        setHeadlineTextView(getContext().getString(headline));
    }

    public void setHeadlineTextView(final String headline) {
        tvHeadline.setText(headline);
        // Text and visibility are set together, so once a headline is shown it stays visible on
        // later calls.
        tvHeadline.setVisibility(VISIBLE);
    }

    public void setContentTextView(final int content) {
        setContentTextView(getContext().getString(content));
    }

    public void setContentTextView(final String content) {
        tvContentText.setText(content);
        // Same pattern as the headline: the content view becomes visible when it gets text.
        tvContentText.setVisibility(VISIBLE);
    }
}
