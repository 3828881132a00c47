/*
 * create returns a watcher bound to one edit text; on every change, afterTextChanged rebuilds the
 * whole text from its digits.
 */
package util

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Puts the digits typed into an edit text into a mask's '#'s, the mask's other characters between
 * them, up to the last digit.
 */
object PhoneFormatter {

    fun create(mask: String, editText: EditText): TextWatcher = object : TextWatcher {
        // Set while the text is replaced, since replace fires afterTextChanged again on this same
        // watcher.
        private var formatting = false

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            if (formatting || s == null) return
            val digits = s.filter { it.isDigit() }
            val formatted = StringBuilder()
            var next = 0
            for (c in mask) {
                // With mask (###) ###-#### and digits 55512, the loop gives (555) 12. With no
                // digits it stops at once and clears the text, and digits past the last # are
                // dropped.
                if (next == digits.length) break
                formatted.append(if (c == '#') digits[next++] else c)
            }
            if (formatted.toString() == s.toString()) return
            formatting = true
            s.replace(0, s.length, formatted)
            formatting = false
            editText.setSelection(editText.length())
        }
    }
}
