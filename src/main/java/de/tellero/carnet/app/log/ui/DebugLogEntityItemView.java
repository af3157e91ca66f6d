/*
 * Row view for one debug log entry. tvTime and tvText stay null until the subclass binds them, and
 * the formatter prints times to the millisecond.
 */
package de.tellero.carnet.app.log.ui;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DebugLogEntityItemView  extends LinearLayout
{
    public TextView tvTime;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.GERMAN);

    public TextView tvText;

    public DebugLogEntityItemView(Context context) {
        super(context);
    }
}
