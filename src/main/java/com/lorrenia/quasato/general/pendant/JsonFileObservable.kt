/*
 * Emits the full text of files[0] as one string on subscribe; callers must pass a non-empty array,
 * as LottiePendantView does.
 */
package com.lorrenia.quasato.general.pendant

import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.io.IOException

class JsonFileObservable(private val files: Array<File>) : ObservableOnSubscribe<String> {
    @Throws(IOException::class)
    override fun subscribe(emitter: ObservableEmitter<String>) {
        val stringBuffer = StringBuilder()
        val reader = BufferedReader(FileReader(files[0]))
        // forEachLine drops line breaks, so lines are joined with nothing between them.
        reader.forEachLine {
            stringBuffer.append(it)
        }
        reader.close()
        emitter.onNext(stringBuffer.toString())
    }
}
