/*
 * A menu entry that opens a URI through ACTION_VIEW in whatever activity handles it.
 * initMoreWebsiteButton installs the click listener; a null URI is logged and leaves the existing
 * listener unchanged.
 */
package de.tellero.carnet.app.main.splitview.content.ui.base;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.tellero.carnet.app.utils.L;

public class MoreWebsiteButton extends MoreButton
{
    public MoreWebsiteButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setOrientation(LinearLayout.VERTICAL);
    }

    public final void initMoreWebsiteButton(final Uri uri)
    {
        if (uri == null)
        {
            L.d("Uri to call is NULL");
            return;
        }

        L.d("Uri to call: " + uri.toString());

        setOnClickListener(view ->
        {
            final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            try
            {
                // If no app can handle the URI, the exception is caught and logged, so the click
                // does nothing instead of crashing.
                getContext().startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                L.e("No activity found for specified URI");
            }
        });
    }
}
