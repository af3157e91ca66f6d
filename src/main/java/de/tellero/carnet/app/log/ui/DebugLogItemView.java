/*
 * Row view for one debug log record, with component, time and status texts and an interface icon.
 * These stay null until the subclass binds them, and times format to the millisecond.
 */
package de.tellero.carnet.app.log.ui;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DebugLogItemView extends LinearLayout
{
    public TextView debug_log_component;
    public TextView debug_log_time;
    public TextView debug_log_status;
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss.SSS", Locale.GERMAN);

    public ImageView debug_log_interface;


    public DebugLogItemView(Context context) {
        super(context);
    }

}
