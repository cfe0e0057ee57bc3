/*
 * Word boundaries of a text: a word BreakIterator over it, and a check that an offset lies within
 * 0..length.
 */
package text

import java.text.BreakIterator
import java.util.Locale

/** Границы слов текста. */
class WordBoundary(val text: CharSequence, locale: Locale) {
    val breakIterator: BreakIterator = BreakIterator.getWordInstance(locale).also { it.setText(text.toString()) }

    fun checkOffset(offset: Int) {
        require(offset in 0..text.length) { "Invalid offset: $offset. Valid range is [0 , ${text.length}]" }
    }
}
