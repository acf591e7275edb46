/*
 * Creation function passed to SingletonHolder; each call constructs a new ItemImpressionManager.
 */
package app.analytics

import android.content.Context

object ImpressionManagerFactory : Function1<Context, ItemImpressionManager> {
    override fun invoke(context: Context): ItemImpressionManager {
        return ItemImpressionManager(context)
    }
}
