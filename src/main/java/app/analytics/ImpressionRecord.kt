package app.analytics

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One impression of an item: a row of the impressions table (ImpressionDao) until it is posted,
 * and the data of an IMPRESSIONS tracking event. id is the row id, 0 until the row is stored;
 * itemPositionHorizontal is the page and itemPositionVertical the index within it.
 */
@Serializable
class ImpressionRecord(
    @JvmField @SerialName("session_id") var sessionId: String?,
    @JvmField @SerialName("timestamp_utc") var timeStampUtc: String?,
    @JvmField @SerialName("timestamp_local") var timeStampLocal: String?,
    @JvmField @SerialName("item_id") var itemId: String?,
    @JvmField @SerialName("context_type") var contextType: ImpressionContextType?,
    @JvmField @SerialName("item_stock") var itemStock: Int,
    @JvmField @SerialName("discover_bucket_id") var discoverBucketId: String?,
    @JvmField @SerialName("item_position_horizontal") var itemPositionHorizontal: Int?,
    @JvmField @SerialName("item_position_vertical") var itemPositionVertical: Int?,
    @JvmField @SerialName("cover_picture_id") var coverPictureId: String?,
    @JvmField @SerialName("logo_picture_id") var logoPictureId: String?,
    @JvmField @SerialName("deeplink_id") var deeplinkId: String?,
    @JvmField @SerialName("store_name") var storeName: String?,
) {
    @JvmField
    var id: Long = 0
}
