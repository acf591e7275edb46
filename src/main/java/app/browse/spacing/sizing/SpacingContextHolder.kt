/*
 * Wraps one Android Context in a read-only property.
 */
package app.browse.spacing.sizing

import android.content.Context

class SpacingContextHolder(val context: Context)
