/*
 * Declares an empty class with no fields or behaviour.
 */
package com.lorrenia.quasato.search.model

class SearchAllFeedbackViewModel
