/*
 * Room uses these pairs to store types that SQLite lacks and to rebuild them when reading, so each
 * from/to pair must undo the other. Enum columns hold positions in values(), so reordering or
 * inserting constants in any of these enums changes what existing rows decode to. Nullable pairs
 * map null to null. The EnvelopeStatus and DSRecipientType pairs accept non-null values only.
 */
package com.dalvoza.androidsdk.domain.db

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.room.TypeConverter
import com.dalvoza.androidsdk.domain.util.CustomFieldType
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.androidsdk.util.SyncStatus
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.util.Date

/**
 * Room type converters of the SDK's tables: dates as epoch milliseconds, enums as their ordinal,
 * bitmaps as PNG bytes, string lists and maps as JSON text.
 */
class Converters {
    /**
     * A single Gson instance serves every JSON converter, in both directions.
     */
    private val gson = Gson()

    /**
     * For example, 0 becomes the Date at the start of the epoch, and null stays null.
     */
    @TypeConverter
    fun fromLong(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun fromBitmap(bitmap: Bitmap?): ByteArray? {
        if (bitmap == null) return null
        val outputStream = ByteArrayOutputStream()
        // PNG is lossless, so the format ignores the quality value of 100 and the whole image is
        // stored.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
        return outputStream.toByteArray()
    }

    /**
     * decodeByteArray returns null when the bytes cannot be decoded, so an undecodable blob reads
     * back as a null bitmap.
     */
    @TypeConverter
    fun fromByteArray(bytes: ByteArray?): Bitmap? =
        bytes?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }

    @TypeConverter
    fun fromArrayList(list: ArrayList<String>?): String? = list?.let { gson.toJson(it) }

    /**
     * The TypeToken keeps the ArrayList<String> element type that erasure would otherwise lose, so
     * Gson builds strings rather than generic objects.
     */
    @TypeConverter
    fun fromString(value: String?): ArrayList<String>? =
        value?.let { gson.fromJson<ArrayList<String>>(it, object : TypeToken<ArrayList<String>>() {}.type) }

    @TypeConverter
    fun fromMap(map: Map<String?, String?>?): String? = map?.let { gson.toJson(it) }

    /**
     * Parsed as a HashMap through the TypeToken. For example, {"a":"1"} reads back as a map with
     * key a and value "1".
     */
    @TypeConverter
    fun toMap(value: String?): Map<String?, String?>? =
        value?.let { gson.fromJson<Map<String?, String?>>(it, object : TypeToken<HashMap<String?, String?>>() {}.type) }

    @TypeConverter
    fun fromEnvelopeStatus(status: EnvelopeStatus): Int = status.ordinal

    /**
     * Indexes values() directly, so the ordinal must be in range. For example, 5 for an enum with
     * three constants throws ArrayIndexOutOfBoundsException.
     */
    @TypeConverter
    fun toEnvelopeStatus(ordinal: Int): EnvelopeStatus = EnvelopeStatus.values()[ordinal]

    @TypeConverter
    fun fromRecipientStatus(status: RecipientStatus?): Int? = status?.ordinal

    /**
     * The same lookup for a nullable column: null stays null, and any other ordinal must be in
     * range.
     */
    @TypeConverter
    fun toRecipientStatus(ordinal: Int?): RecipientStatus? = ordinal?.let { RecipientStatus.values()[it] }

    @TypeConverter
    fun fromDSRecipientType(type: DSRecipientType): Int = type.ordinal

    /**
     * Non-null like the EnvelopeStatus pair, so the column must always hold a valid ordinal.
     */
    @TypeConverter
    fun toDSRecipientType(ordinal: Int): DSRecipientType = DSRecipientType.values()[ordinal]

    @TypeConverter
    fun fromDSTabType(type: DSTabType?): Int? = type?.ordinal

    @TypeConverter
    fun toDSTabType(ordinal: Int?): DSTabType? = ordinal?.let { DSTabType.values()[it] }

    @TypeConverter
    fun fromStampType(type: DSStampType?): Int? = type?.ordinal

    @TypeConverter
    fun toStampType(ordinal: Int?): DSStampType? = ordinal?.let { DSStampType.values()[it] }

    @TypeConverter
    fun fromCustomFieldType(type: CustomFieldType?): Int? = type?.ordinal

    @TypeConverter
    fun toCustomFieldType(ordinal: Int?): CustomFieldType? = ordinal?.let { CustomFieldType.values()[it] }

    @TypeConverter
    fun fromDownloadStatus(status: DownloadStatus?): Int? = status?.ordinal

    @TypeConverter
    fun toDownloadStatus(ordinal: Int?): DownloadStatus? = ordinal?.let { DownloadStatus.values()[it] }

    @TypeConverter
    fun fromSyncStatus(status: SyncStatus?): Int? = status?.ordinal

    @TypeConverter
    fun toSyncStatus(ordinal: Int?): SyncStatus? = ordinal?.let { SyncStatus.values()[it] }

    @TypeConverter
    fun fromIpsType(type: IpsType?): Int? = type?.ordinal

    /**
     * Like the other nullable enum pairs, each value must be a position that exists in the current
     * IpsType.values().
     */
    @TypeConverter
    fun toIpsType(ordinal: Int?): IpsType? = ordinal?.let { IpsType.values()[it] }
}
