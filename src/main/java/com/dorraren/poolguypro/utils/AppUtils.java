/*
 * Static helpers used across the app: date formatting, a day-of-week lookup, a connectivity check,
 * CSV quoting and one-way password encoding. None of them keeps state between calls. Each date
 * helper builds its own formatter or Calendar, so calls from different threads share no instance.
 */
package com.dorraren.poolguypro.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Zero-padded yyyy-MM-dd, the form in which dates are stored and compared in the database.
     */
    public static String formatDate(Date date) {
        // A fresh SimpleDateFormat is built on every call because that class keeps mutable state
        // and is not thread-safe. A null date throws from format.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    // For display only, in the given pattern
    public static String formatDisplayDate(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    // Calendar.DAY_OF_WEEK: Sunday = 1 ... Saturday = 7
    public static int getDayOfWeek(Date date) {
        // The Calendar uses the default time zone, so the day returned is the one at that instant
        // on this device.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when no network is active.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    // A field as it stands between the quotes of a CSV cell: each quote inside it is doubled
    public static String escapeCsv(String field) {
        // Only doubles the quotes; the caller adds the surrounding ones. For example, say "6"
        // becomes say ""6"". A null field throws NullPointerException from replace.
        return field.replace("\"", "\"\"");
    }

    /**
     * One-way encoding of a password: the lowercase hex SHA-256 digest of its UTF-8 bytes, safe to
     * send in a URL query as it is.
     */
    public static String encode(String password) {
        try {
            // The digest is always 32 bytes, so the returned string is always 64 characters.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x gives two hex digits per byte, including negative bytes: (byte) -1 gives ff
                // and 10 gives 0a.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch is not expected to run. It
            // rethrows unchecked so that callers need no try block.
            throw new IllegalStateException(e);
        }
    }
}
