/*
 * Watches content changes and, for URIs under external images, looks up the newest image whose
 * display name starts with "Screenshot". It passes that image's add time and name to L.d only when
 * the image was added within ten seconds of now. Each lookup opens a cursor that is closed in all
 * cases. Failures are swallowed, so observing never throws from a lookup.
 */
package de.tellero.carnet.app.legacy.log;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import de.tellero.carnet.app.ModApp_;
import de.tellero.carnet.app.utils.L;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScreenshotContentObserver extends ContentObserver {

    private static final String TAG = "ScreenshotContentObserver";

    /**
     * Matches the external images URI followed by anything, such as an item URI with an appended
     * id.
     */
    private static final String EXTERNAL_CONTENT_URI_MATCHER = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + ".*";
    private static final String[] PROJECTION = new String[]{

            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,

    };

    /**
     * Built when the observer is created, so the ModApp_ instance must already exist; it formats
     * with the app's configured locale.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss", ModApp_.getInstance().getResources().getConfiguration().locale);

    public ScreenshotContentObserver(Handler handler) {
        super(handler);
    }

    @Override
    public boolean deliverSelfNotifications() {
        return super.deliverSelfNotifications();
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        if (uri.toString().matches(EXTERNAL_CONTENT_URI_MATCHER)) {
            Cursor cursor = null;
            try {
                // Query the DB for information about the new image that has arrived
                cursor = ModApp_.getInstance().getContentResolver().query(uri, PROJECTION, MediaStore.Images.ImageColumns.DISPLAY_NAME + " like 'Screenshot%'", null,
                        MediaStore.Images.ImageColumns.DATE_ADDED + " desc limit 1");

                // Check the cursor is not empty...
                if (cursor != null && cursor.moveToFirst()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                    // DATE_ADDED holds seconds since the epoch, which is why the current time
                    // below is divided by 1000 and multiplied back for formatting.
                    long addedSeconds = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    long currentSeconds = System.currentTimeMillis() / 1000;
                    // Example: added at 1000 and now 1008 gives 8, which is logged; now 1015 gives
                    // 15, which is skipped. The absolute value also lets a slightly future
                    // timestamp pass.
                    if (Math.abs(currentSeconds - addedSeconds) <= 10) {
                        L.d(dateFormat.format(new Date(addedSeconds * 1000)) + " phone screenshot: " + displayName);
                    }
                }
            } catch (Exception e) {
                // a failed lookup only skips the log entry
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }
        // Runs after the lookup for every URI, matching or not.
        super.onChange(selfChange, uri);
    }
}
