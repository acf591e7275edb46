/*
 * Wraps one Android Context in a read-only property.
 */
package app.browse.spacing.measure

import android.content.Context

class DecorationContextHolder(val context: Context)
