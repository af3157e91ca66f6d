/*
 * Packs the debug log file from the logs folder of the external cache into a zip and opens an
 * email chooser with that zip attached. The zip is written next to the log file and shared through
 * a FileProvider URI with read permission granted. The recipient comes from the DebugPreferences
 * shared preferences, with a built-in default, and the subject carries a timestamp. If zipping
 * fails, a toast and a warning are shown and no mail is started.
 */
package de.tellero.carnet.app.log;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cupra.connectedcar.mod2connectapp.R;
import com.google.common.io.ByteStreams;

import de.tellero.carnet.app.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipLogSender {

    /**
     * Formats hours, minutes, seconds and milliseconds for the subject line, for example
     * 14:05:09:042.
     */
    private static final DateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS", Locale.GERMANY);

    public static void sendLogMail(Context context, String mailBody) {
        // The path ends with a separator; both the log file and the zip live in this folder.
        String logDirPath = context.getExternalCacheDir() + File.separator + "logs" + File.separator;
        File logFile = new File(logDirPath, "DEBUG_com.cupra.connectedcar.mod2connectapp_MOD.log");

        File zipFile = new File(logDirPath, "log v1.11.2-release-example.zip");
        // Removes any archive left from an earlier call before it is rewritten; a missing file is
        // not an error here, since the return value is ignored.
        zipFile.delete();


        // Try-with-resources closes both streams, which also finishes the zip; the log file is
        // stored as a single entry under its own name.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile)); InputStream in = new FileInputStream(logFile)) {
            out.putNextEntry(new ZipEntry(logFile.getName()));
            ByteStreams.copy(in, out);
            out.closeEntry();
            out.flush();
        } catch (IOException e) {
            // Reached if the log file is missing or unreadable or the zip can't be written; the
            // user sees a toast and no mail is sent.
            String content = "Failed to create log-zip from:" + logFile;
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
            L.w(e, content, new Object[0]);
            return;
        }

        // The mail app gets a content URI rather than a file path so it can read a file in this
        // app's cache; the authority has to match the FileProvider declared for the app.
        Uri uri = FileProvider.getUriForFile(context, "com.cupra.connectedcar.mod2connectapp", zipFile);

        SharedPreferences sharedPreferences = context.getSharedPreferences("DebugPreferences", Context.MODE_PRIVATE);
        // The recipient is read under the key held in a string resource and falls back to the
        // default address when nothing is stored.
        String mailrecipients = sharedPreferences.getString(context.getString(R.string.pref_debug_log_mail), "debug-logs@mail.example");

        Intent mailLog = new Intent(Intent.ACTION_SEND, Uri.parse("mailto:"));
        mailLog.setType("message/rfc822");
        // Read permission lets the chosen mail client open the attached content URI.
        mailLog.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mailLog.putExtra(Intent.EXTRA_EMAIL, new String[]{mailrecipients});
        mailLog.putExtra(Intent.EXTRA_SUBJECT, "Android-Log Example App v1.11.2-release-example   " + formatter.format(new Date()));
        mailLog.putExtra(Intent.EXTRA_TEXT, mailBody);
        mailLog.putExtra(Intent.EXTRA_STREAM, uri);
        context.startActivity(Intent.createChooser(mailLog, "Select an email client"));
    }

}
