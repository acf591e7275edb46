/*
 * TextWatcher that reports only finished edits: afterTextChanged hands the Editable to the given
 * consumer, and the before and during hooks do nothing.
 */
package app.util2

import android.text.Editable
import android.text.TextWatcher
import androidx.core.util.Consumer

class TextChangedWatcher(
  val onTextChangedBehavior: Consumer<Editable>,
) : TextWatcher {

  override fun afterTextChanged(s: Editable) {
    onTextChangedBehavior.accept(s)
  }

  override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
  }

  override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
  }
}
