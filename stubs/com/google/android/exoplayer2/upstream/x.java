// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): DataSpec under its renamed name x.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

public class x extends DataSpec {
    public x(Uri uri) {
        super(uri);
    }

    public x(Uri uri, long absoluteStreamPosition, long length, String key) {
        super(uri, absoluteStreamPosition, length, key);
    }
}
