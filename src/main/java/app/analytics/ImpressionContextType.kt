/*
 * Enumerates the screen contexts an impression is recorded in; serialization uses the annotated
 * name.
 */
package app.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.app.tgtg.services.analytics.ImpressionContextType")
enum class ImpressionContextType {
    DISCOVER, LIST, MAP, FAVORITE_LIST, DETAIL, BUCKET
}
