/*
 * Stateless URI helpers that classify links by scheme and rewrite them for dialling or for
 * display.
 */
package com.mivorio.dev601399.app1026793;

import android.net.Uri;
import android.telephony.PhoneNumberUtils;

public final class LinkUtils {

    private LinkUtils() {
    }

    public static boolean isMivorioLink(Uri uri) {
        return "mivorio".equals(uri.getScheme());
    }

    public static boolean isLocalLink(Uri uri) {
        return "file".equals(uri.getScheme());
    }

    public static Uri normalizePhoneUri(Uri uri) {
        // getSchemeSpecificPart decodes the escapes and normalizeNumber drops the formatting, so
        // tel:+1%20(555)%20010-9999 becomes tel:+15550109999.
        return Uri.parse("tel:" + PhoneNumberUtils.normalizeNumber(uri.getSchemeSpecificPart()));
    }

    /** The URI decoded, as a person reads it. */
    public static String toDisplayUrl(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /** A local link is shown by its file name. */
    public static String formatForDisplay(String url) {
        // Keeps the text after the last slash, so .../Html154396/other.html gives other.html. A
        // URL with no slash comes back whole, because lastIndexOf gives -1 and the substring
        // starts at 0.
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
