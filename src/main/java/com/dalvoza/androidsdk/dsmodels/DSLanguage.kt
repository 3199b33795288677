package com.dalvoza.androidsdk.dsmodels

/** The languages that the SDK's signing screens can be shown in, by their language code. */
enum class DSLanguage(val languageCode: String) {
    ENGLISH("en"),
    SPANISH("es"),
    FRENCH("fr"),
    GERMAN("de"),
    ITALIAN("it"),
    PORTUGUESE_BRAZIL("pt_BR"),
    DUTCH("nl"),
    JAPANESE("ja"),
    CHINESE_SIMPLIFIED("zh_CN")
}
