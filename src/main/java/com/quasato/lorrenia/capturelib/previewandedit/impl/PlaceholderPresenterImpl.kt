package com.quasato.lorrenia.capturelib.previewandedit.impl

import com.quasato.lorrenia.capturelib.previewandedit.PlaceholderPresenter

class PlaceholderPresenterImpl : PlaceholderPresenter()
