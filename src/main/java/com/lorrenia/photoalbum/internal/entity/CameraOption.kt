package com.lorrenia.photoalbum.internal.entity

/**
 * Where the picker's camera saves a shot: isPublic puts it in the shared pictures folder, under
 * directory (and appName); authority is the FileProvider that shares the file with the camera.
 */
data class CameraOption(
    val isPublic: Boolean,
    val authority: String,
    val directory: String? = null,
    val appName: String? = null
)
