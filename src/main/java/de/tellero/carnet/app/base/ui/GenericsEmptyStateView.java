/*
 * Shows an empty or error state made of an optional image, a headline, two content texts and two
 * buttons, each of which becomes visible only when one of the setters fills it. Resource ids from
 * XML attributes are read in the constructor, but they can only be applied once the child views
 * exist. initBaseEmptyStateView must therefore run after the view fields are bound, and it then
 * passes every id above zero to the matching setter. Callers can hide every child with
 * hideAllViews and then reveal just the parts they set.
 */
package de.tellero.carnet.app.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.renderservice.ImageManager;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleMetadata;
import de.tellero.carnet.app.state.vehicle.metadata.VehicleModel;
import de.tellero.carnet.app.utils.LayoutUtils;

/**
 * Error message view with title and content.
 * */
public class GenericsEmptyStateView extends LinearLayout {
    /**
     * Bound from the inflated layout and null until then, like the other view fields below, so
     * every setter must run after binding.
     */
    ImageView ivErrorImage;

    TextView tvHeadline;

    ClickableTextView ctvContentText;

    ClickableTextView ctvAdditionalContentText;

    Button btnConfirmPrimaryButton;

    Button btnCancelSecondaryButton;

    /**
     * Loads vehicle images for loadCarImageViewWithDefault and must be assigned before that method
     * is called.
     */
    ImageManager imageManager;

    /**
     * The value 200 is passed through convertDPToPixel, so it is used as a dp size for both the
     * width and the height of the image.
     */
    private final int CAR_ICON_SIZE_IN_PX = 200;
    /**
     * A value of -1 means "not set": initAttributeSet applies only ids above zero, so both the
     * default and a missing attribute leave that part hidden.
     */
    private int imageResourceId = -1;
    private int headlineResourceId = -1;
    private int contentResourceId = -1;
    private int additionalContentResourceId = -1;


    /**
     * Reads no attributes, so all ids stay -1 and initBaseEmptyStateView shows nothing beyond what
     * the layout itself shows.
     */
    public GenericsEmptyStateView(Context context) {
        super(context);
    }

    public GenericsEmptyStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAttributeSet(context, attrs);
    }

    public GenericsEmptyStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAttributeSet(context, attrs);
    }

    /**
     * Reads the styleable by raw index: 0 is the image, 3 the headline, 2 the content and 1 the
     * additional content, each defaulting to -1. The TypedArray is recycled once the values are
     * copied out.
     */
    private void setAttributeSet(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GenericsEmptyStateView);
        imageResourceId = ta.getResourceId(0, -1);
        headlineResourceId = ta.getResourceId(3, -1);
        contentResourceId = ta.getResourceId(2, -1);
        additionalContentResourceId = ta.getResourceId(1, -1);
        ta.recycle();
    }

    /**
     * Must be called after the view fields are bound, since the setters it triggers dereference
     * them; setClickable(true) makes this view consume touch events itself.
     */
    void initBaseEmptyStateView() {
        setOrientation(VERTICAL);
        setClickable(true);
        initAttributeSet();
    }

    private void initAttributeSet() {
        if (imageResourceId > 0) {
            setImageViewResource(imageResourceId);
        }
        if (headlineResourceId > 0) {
            setHeadlineTextView(headlineResourceId);
        }
        if (contentResourceId > 0) {
            setContentClickableTextView(contentResourceId);
        }
        if (additionalContentResourceId > 0) {
            setContentAdditionalClickableTextView(additionalContentResourceId);
        }
    }

    /**
     * Hides only direct children, and any setter called afterwards makes its own view visible
     * again, so hide first and then set.
     */
    public void hideAllViews() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    /**
     * Also makes the image view visible again if hideAllViews had hidden it.
     */
    public void setImageViewResource(int imageViewResourceId) {
        ivErrorImage.setImageResource(imageViewResourceId);
        ivErrorImage.setVisibility(VISIBLE);
    }

    /**
     * Resolves the string resource and hands it to the String overload, which sets the headline
     * and shows it.
     */
    public void setHeadlineTextView(int textResourceId) {
        setHeadlineTextView(getContext().getString(textResourceId));
    }

    public void setHeadlineTextView(String textHeadline) {
        tvHeadline.setText(textHeadline);
        tvHeadline.setVisibility(VISIBLE);
    }

    public void setContentClickableTextView(int textResourceId) {
        ctvContentText.setText(getContext().getString(textResourceId));
        ctvContentText.setVisibility(VISIBLE);
    }

    /**
     * Passes the full text id, the id of the clickable part and the span on to the
     * ClickableTextView, then shows the view.
     */
    public void setContentClickableTextView(int textResourceId, int clickableTextResourceId, ClickableSpan runnable) {
        ctvContentText.setText(textResourceId, clickableTextResourceId, runnable);
        ctvContentText.setVisibility(VISIBLE);
    }

    public void setContentAdditionalClickableTextView(int textResourceId) {
        ctvAdditionalContentText.setText(getContext().getString(textResourceId));
        ctvAdditionalContentText.setVisibility(VISIBLE);
    }

    public void setContentAdditionalClickableTextView(int textResourceId, int clickableTextResourceId, ClickableSpan runnable) {
        ctvAdditionalContentText.setText(textResourceId, clickableTextResourceId, runnable);
        ctvAdditionalContentText.setVisibility(VISIBLE);
    }

    public void setOnConfirmButtonLabel(int buttonLabelResource) {
        btnConfirmPrimaryButton.setText(getContext().getString(buttonLabelResource));
        btnConfirmPrimaryButton.setVisibility(VISIBLE);
    }

    /**
     * Sets the label from a resource id, then attaches the action and shows the button through the
     * other overload.
     */
    public void setSecondaryButtonAction(int labelResourceid, final Runnable runnable) {
        btnCancelSecondaryButton.setText(labelResourceid);
        setSecondaryButtonAction(runnable);
    }

    /**
     * The runnable must be non-null, because the listener calls it without a check when the button
     * is tapped; a later call replaces the earlier listener.
     */
    public void setSecondaryButtonAction(final Runnable runnable) {
        btnCancelSecondaryButton.setOnClickListener(view -> {
            runnable.run();
        });
        btnCancelSecondaryButton.setVisibility(VISIBLE);
    }

    /**
     * Changes the image view's existing layout params in place to the fixed icon size and centres
     * the image inside without enlarging it. It then lets imageManager load the vehicle image,
     * passing imagePlaceHolderId along.
     */
    public void loadCarImageViewWithDefault(VehicleMetadata metadata, VehicleModel.ImageSuffix suffix,
            int imagePlaceHolderId) {
        ViewGroup.LayoutParams layoutParams = ivErrorImage.getLayoutParams();
        layoutParams.height = (int) LayoutUtils.convertDPToPixel(getContext(), CAR_ICON_SIZE_IN_PX);
        layoutParams.width = (int) LayoutUtils.convertDPToPixel(getContext(), CAR_ICON_SIZE_IN_PX);
        ivErrorImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageManager.loadImageIntoViewWithDefault(ivErrorImage, metadata, suffix, imagePlaceHolderId);
    }

    /**
     * The view must be attached with LinearLayout.LayoutParams, otherwise the cast throws; only
     * the top margin changes, and the other three keep their current values.
     */
    public void setTopMargin(int topMarginInDp) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin,
                (int) LayoutUtils.convertDPToPixel(getContext(), topMarginInDp), layoutParams.rightMargin,
                layoutParams.bottomMargin);
    }

}
