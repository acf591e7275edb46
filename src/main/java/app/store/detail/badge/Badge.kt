package app.store.detail.badge

import app.model.option.DisplayOption

/**
 * A store milestone badge (meals saved, months on the platform): it is earned once the store's
 * milestone value reaches minValue.
 */
interface Badge : DisplayOption {
    val minValue: Int
}
