/*
 * View type with no callbacks beyond those Viewer declares.
 */
package com.quasato.lorrenia.capturelib.previewandedit

import com.lorrenia.framework.base.mvp.Viewer

interface PlaceholderView : Viewer
