/*
 * Empty ViewModel with no state or methods of its own.
 */
package app.solbenia.unlock.listeners

import androidx.lifecycle.ViewModel

class SolbeNiaUnlockViewModel : ViewModel() {}
