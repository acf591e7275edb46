package base.app.core.utils

import app.util2.DisplayFormatter
import com.app.tgtg.model.remote.payment.Price

/**
 * The price as the checkout shows it, or the formatter's default text when there is none.
 */
fun Price?.formatWithDefault(): String = DisplayFormatter.formatPrice(this)
