/*
 * Static URI adjustments: applyFlags passes the URI through, and resolve refuses a relative URI
 * before lower-casing the scheme.
 */
package com.mivorio.dev601399.app1026793;

import android.net.Uri;

public final class UriTransformer {

    private UriTransformer() {
    }

    /** No flag is defined yet, so the URI is handed on unchanged. */
    public static Uri applyFlags(Uri uri, int flags) {
        return uri;
    }

    /** The absolute URI with its scheme normalised; a relative URI is refused. */
    public static Uri resolve(Uri uri) {
        if (!uri.isAbsolute()) {
            throw new IllegalArgumentException("Not an absolute URI: " + uri);
        }
        return uri.normalizeScheme();
    }
}
