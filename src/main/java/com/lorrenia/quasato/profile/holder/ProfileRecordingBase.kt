/*
 * Abstract base for the profile recording types. Its copy constructor takes seven fields from an
 * existing Recordings, and the other constructors only delegate.
 */
package com.lorrenia.quasato.profile.holder

import android.os.Parcel
import com.lorrenia.quasato.general.bean.Recordings

abstract class ProfileRecordingBase : Recordings {
    constructor() : super()
    constructor(src: Parcel) : super(src)
    constructor(src: Recordings) : super() {
        this.recording = src.recording
        this.user = src.user
        this.song = src.song
        this.shared_by = src.shared_by
        this.user_invite = src.user_invite
        this.contest = src.contest
        this.star = src.star
    }
}
