/*
 * Reads every email row from the Android contacts provider and keeps the rows whose display name
 * or address contains a filter string, ignoring case, and whose trimmed address passes
 * StringUtils.isValidEmail. The two query methods use the same projection, filter and avatar
 * fallback. They differ only in the ContactDetail subtype they build for each match. Each query
 * closes its cursor through safeClose in a finally block, so an early return or an exception still
 * releases it.
 */
package de.tellero.carnet.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cupra.connectedcar.mod2connectapp.R;

import de.tellero.carnet.app.account.permissions.model.ContactDetail;
import de.tellero.carnet.app.account.permissions.model.SecondaryUserContactDetail;
import de.tellero.carnet.app.evreza.ui.model.MobileKeyContactDetail;
import de.tellero.carnet.app.main.GeoCoderManager;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class ContactsFinder {

    /**
     * Stays null in this class; ContactsFinder_.init_ assigns it from GeoCoderManager_ when the
     * singleton is built.
     */
    public GeoCoderManager geoCoderManager;

    public static List<ContactDetail> queryByNameAndEmail(Context context, String filterString) {
        Cursor contactsCursor = null;
        final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI
        };

        List<ContactDetail> contactDetails = new ArrayList<>();
        try {
            // No selection, arguments or sort order are passed, so the provider returns all email
            // rows in its default order and the filtering happens in Java, one row at a time.
            contactsCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    PROJECTION,
                    null,
                    null,
                    null);

            // A null cursor yields an empty list; the finally block still runs, and safeClose
            // ignores null.
            if (contactsCursor == null) {
                return contactDetails;
            }

            int displayNameColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
            int emailColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            int imageUriColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI);

            while (contactsCursor.moveToNext()) {
                String name = contactsCursor.getString(displayNameColIdx);
                String email = contactsCursor.getString(emailColIdx);

                // An empty filterString matches every row, because contains("") is true. The
                // address is trimmed only for the validity check; the untrimmed value is the one
                // stored.
                if ((name.toLowerCase().contains(filterString.toLowerCase()) || email.toLowerCase().contains(filterString.toLowerCase()))
                        && StringUtils.isValidEmail(email.trim())) {

                    String imageUriString = contactsCursor.getString(imageUriColIdx);
                    // The default avatar is the bundled icn_user_c01 drawable. It is replaced only
                    // when the row has a thumbnail URI that is neither null nor the literal text
                    // "null".
                    Uri imageUri = AndroidUtils.getUriFromDrawableSource(context, R.drawable.icn_user_c01);
                    if(imageUriString != null && !"null".equals(imageUriString)) {
                        imageUri = Uri.parse(imageUriString);
                    }

                    SecondaryUserContactDetail contactDetail =
                            new SecondaryUserContactDetail(name, email, imageUri);

                    contactDetails.add(contactDetail);
                }
            }
        } finally {
            safeClose(contactsCursor);
        }
        return contactDetails;
    }

    /**
     * Same scan and filter as queryByNameAndEmail, but each match becomes a
     * MobileKeyContactDetail, so the two methods return different ContactDetail subtypes for
     * identical rows.
     */
    public static List<ContactDetail> queryContact(Context context, String filterString) {
        Cursor contactsCursor = null;
        final String[] PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Email.DATA,
                ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI
        };

        List<ContactDetail> contactDetails = new ArrayList<>();
        try {
            contactsCursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    PROJECTION,
                    null,
                    null,
                    null);

            if (contactsCursor == null) {
                return contactDetails;
            }

            int displayNameColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);
            int emailColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
            int imageUriColIdx = contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.PHOTO_THUMBNAIL_URI);

            while (contactsCursor.moveToNext()) {
                String name = contactsCursor.getString(displayNameColIdx);
                String email = contactsCursor.getString(emailColIdx);

                if ((name.toLowerCase().contains(filterString.toLowerCase()) || email.toLowerCase().contains(filterString.toLowerCase()))
                        && StringUtils.isValidEmail(email.trim())) {

                    String imageUriString = contactsCursor.getString(imageUriColIdx);
                    Uri imageUri = AndroidUtils.getUriFromDrawableSource(context, R.drawable.icn_user_c01);
                    if(imageUriString != null && !"null".equals(imageUriString)) {
                        imageUri = Uri.parse(imageUriString);
                    }

                    MobileKeyContactDetail contactDetail =
                            new MobileKeyContactDetail(name, email, imageUri);

                    contactDetails.add(contactDetail);
                }
            }
        } finally {
            safeClose(contactsCursor);
        }
        return contactDetails;
    }

    /**
     * Null is a no-op and any exception from close is swallowed, so a close failure in a finally
     * block never replaces the caller's result or its original exception.
     */
    public static void safeClose(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignore
        }
    }
}
