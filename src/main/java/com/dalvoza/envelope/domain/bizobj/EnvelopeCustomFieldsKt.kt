/*
 * Top-level constants and a map of default custom fields with fixed platform and app values;
 * @JvmName sets the Java class name.
 */
@file:JvmName("EnvelopeCustomFieldsKt")

package com.dalvoza.envelope.domain.bizobj

const val PLATFORM_NAME_CUSTOM_FIELD = "PlatformName"

const val APP_NAME_CUSTOM_FIELD = "AppName"

/**
 * Each key equals its entry's name, so a lookup by field name returns that default.
 */
val defaultCustomFields: Map<String, CustomFieldV2> = mapOf(
    PLATFORM_NAME_CUSTOM_FIELD to
            CustomFieldV2(
                name = PLATFORM_NAME_CUSTOM_FIELD,
                value = "Android"
            ),
    APP_NAME_CUSTOM_FIELD to CustomFieldV2(
        name = APP_NAME_CUSTOM_FIELD,
        value = "DocuSignIt"
    )
)
