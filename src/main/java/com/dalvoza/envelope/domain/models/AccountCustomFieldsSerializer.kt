/*
 * Lets a DataStore persist AccountEnvelopeCustomFieldsModelProto as protobuf bytes: reads parse
 * the stream, writes serialize the message, and an empty store yields the default instance.
 */
package com.dalvoza.envelope.domain.models

import androidx.datastore.core.CorruptionException
import com.google.protobuf.InvalidProtocolBufferException
import java.io.InputStream
import java.io.OutputStream

/**
 * Serializer implementation for storing/retrieving [AccountEnvelopeCustomFieldsModelProto] to datastore proto
 */
object AccountCustomFieldsSerializer : androidx.datastore.core.Serializer<AccountEnvelopeCustomFieldsModelProto> {
    override val defaultValue: AccountEnvelopeCustomFieldsModelProto
        get() {
            // Returned when nothing has been stored yet, so readers get an empty message rather
            // than null.
            return AccountEnvelopeCustomFieldsModelProto.getDefaultInstance()
        }

    override suspend fun readFrom(inputStream: InputStream): AccountEnvelopeCustomFieldsModelProto {
        try {
            return AccountEnvelopeCustomFieldsModelProto.parseFrom(inputStream)
        } catch (invalidProtocolBufferException: InvalidProtocolBufferException) {
            // Wrapping parse failures in CorruptionException lets DataStore treat unreadable bytes
            // as corruption instead of an ordinary I/O error.
            throw CorruptionException(
                "Cannot read proto.", invalidProtocolBufferException
            )
        }
    }

    override suspend fun writeTo(
        proto: AccountEnvelopeCustomFieldsModelProto,
        outputStream: OutputStream
    ) {
        proto.writeTo(outputStream)
    }
}
