package com.lorrenia.quasato.user.kit

import org.junit.Assert.assertEquals
import org.junit.Test

/** How the chosen content languages are stored: codes joined, names cut before their bracket. */
class CodeListUtilsTest {

    @Test
    fun joinsCodesAndCutsNamesBeforeTheBracket() {
        assertEquals("en,hi", joinCodes(arrayListOf("en", "hi")))
        assertEquals("", joinCodes(arrayListOf()))
        assertEquals("English ,Hindi", joinNameCodes(arrayListOf("English (US)", "Hindi")))
    }
}
