package com.dalvoza.androidsdk.dsmodels

/**
 * Theme constants to provide a way to use system default,
 * dark and light styles.
 */
enum class DSTheme { DARK, LIGHT, SYSTEM }
