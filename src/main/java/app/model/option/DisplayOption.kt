package app.model.option

import android.content.Context

/**
 * Interface that represents a particular value and allows for the display of a nice, localized String to the user.
 */
interface DisplayOption {
    /**
     * Callers must handle a null context and a null label.
     */
    val title: Int
    val value: Int
    val sortOrder: Int
    fun getLabel(context: Context?): String?
}
