// Stand-in for ExoPlayer 2.9 (com.google.android.exoplayer2, not served at the API the code calls): the part of a resource to read. a and z are the renamed
// absoluteStreamPosition and key.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import com.google.android.exoplayer2.C;

public class DataSpec {
    public final Uri uri;
    public final long absoluteStreamPosition;
    public final long position;
    public final long length;
    public final String key;
    public final long a;
    public final String z;

    public DataSpec(Uri uri) {
        this(uri, 0, C.LENGTH_UNSET, null);
    }

    public DataSpec(Uri uri, long absoluteStreamPosition, long length, String key) {
        this.uri = uri;
        this.absoluteStreamPosition = absoluteStreamPosition;
        this.position = absoluteStreamPosition;
        this.length = length;
        this.key = key;
        this.a = absoluteStreamPosition;
        this.z = key;
    }

    public DataSpec subrange(long offset) {
        return new DataSpec(uri, absoluteStreamPosition + offset, length == C.LENGTH_UNSET ? C.LENGTH_UNSET : length - offset, key);
    }
}
