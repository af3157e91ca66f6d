/*
 * Shows up to four step bubbles, giving the active step a numbered icon and every other bubble a
 * plain next-step icon. The starting page and colour theme come from XML attributes in the
 * constructor, and the page is stored zero-based. The bubbles are child ImageViews that must exist
 * before init runs. setActivePage and setBubbleBackgroundTheme change the state and repaint all
 * children through updateUI.
 */
package de.tellero.carnet.app.account.enrollment.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import de.tellero.carnet.app.R;
import de.tellero.carnet.app.utils.L;

/**
 * A view rendering numbered step bubbles for a multi-page flow.
 */
public class PageIndicator extends LinearLayout
{
    /**
     * Any theme value other than light blue picks the c01 icon set in getNumberIconForIndex.
     */
    public static final int BUBBLE_BACKGROUND_THEME_LIGHT_BLUE = 0;
    public static final int BUBBLE_BACKGROUND_THEME_DARK_BLUE = 1;

    /**
     * The currently active page with zero based index.
     */
    private int activePage;
    /**
     * Starts as light blue unless attribute index 0 sets another value.
     */
    private int bubbleBackgroundTheme;

    public PageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PageIndicator_);

        // Attribute index 1 holds the one-based page and defaults to 1; index 0 holds the theme.
        activePage = typedArray.getInt(1, 1);
        bubbleBackgroundTheme = typedArray.getInt(0, BUBBLE_BACKGROUND_THEME_LIGHT_BLUE);

        typedArray.recycle();

        // zero based index needed for calculation
        activePage -= 1;

        setGravity(Gravity.CENTER);
        setOrientation(LinearLayout.HORIZONTAL);
    }

    /**
     * Paints the bubbles from the state set in the constructor. It must run after the child
     * ImageViews exist, because updateUI only walks existing children.
     */
    void init()
    {
        updateUI();
    }

    public void setBubbleBackgroundTheme(int bubbleBackgroundTheme)
    {
        this.bubbleBackgroundTheme = bubbleBackgroundTheme;

        updateUI();
    }

    /**
     * Sets the currently active page from a one based value.
     */
    public void setActivePage(int activePage, int numberOfPages)
    {
        // only up to 4 bubbles currently supported
        if (numberOfPages > 4)
        {
            // More than four pages logs an error and returns, leaving the active page, visibility
            // and icons unchanged.
            L.e("PageIndicator currently supports up to 4 steps! numberOfPages = " + numberOfPages);
            return;
        }

        // zero based index needed for calculation
        this.activePage = activePage - 1;

        // Shows the first numberOfPages bubbles and hides the rest. With setActivePage(2, 3), the
        // active index is 1, children 0 to 2 are visible and child 3 is gone.
        for (int i = 0; i < getChildCount(); i++)
        {
            if (i > numberOfPages - 1)
            {
                getChildAt(i).setVisibility(View.GONE);
            }
            else
            {
                getChildAt(i).setVisibility(View.VISIBLE);
            }
        }

        updateUI();
        // Makes the indicator itself visible, not only its bubbles.
        setVisibility(View.VISIBLE);
    }

    private void updateUI()
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            // Every child must be an ImageView, or this cast throws; hidden bubbles are repainted
            // too.
            ImageView child = (ImageView) getChildAt(i);

            if (i == activePage)
            {
                updateIcon(child, getNumberIconForIndex(i));
            }
            else
            {
                updateIcon(child, com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step_next);
            }
        }
    }

    /**
     * Indexes 0 to 3 map to step icons 01 to 04, using the c03 variant for light blue or c01
     * otherwise. Any other index falls back to the next-step icon.
     */
    private int getNumberIconForIndex(int index)
    {
        switch (index)
        {
            case 0:
            {
                if (bubbleBackgroundTheme == BUBBLE_BACKGROUND_THEME_LIGHT_BLUE)
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step01_c03;
                else
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step01_c01;
            }

            case 1:
            {
                if (bubbleBackgroundTheme == BUBBLE_BACKGROUND_THEME_LIGHT_BLUE)
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step02_c03;
                else
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step02_c01;
            }

            case 2:
            {
                if (bubbleBackgroundTheme == BUBBLE_BACKGROUND_THEME_LIGHT_BLUE)
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step03_c03;
                else
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step03_c01;
            }

            case 3:
            {
                if (bubbleBackgroundTheme == BUBBLE_BACKGROUND_THEME_LIGHT_BLUE)
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step04_c03;
                else
                    return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step04_c01;
            }
        }

        return com.cupra.connectedcar.mod2connectapp.R.drawable.icn_step_next;
    }

    private void updateIcon(ImageView imageView, int resourceId)
    {
        imageView.setImageDrawable(ContextCompat.getDrawable(getContext(), resourceId));
    }
}
