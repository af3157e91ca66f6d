package de.tellero.carnet.app.base;

import de.tellero.carnet.app.base.ui.ClickableTextView;

/**
 * Base class for fragments whose layout is a single clickable textView.
 * The overwritten method should fill the clickabletextview.
 */
public abstract class SimpleTextBaseFragment
    extends BaseFragment
{
    protected ClickableTextView clickableTextView;

    /**
     * Always false, leaving back handling to the caller.
     */
    @Override
    public boolean handleBackPress() {
        return false;
    }

    /**
     * Final, so subclasses fill the text view only through initSimpleTextFragment.
     */
    protected final void initSimpleTextBaseFragment() {
        initSimpleTextFragment();
    }

    abstract protected void initSimpleTextFragment();
}
