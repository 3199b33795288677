package com.dalvoza.androidsdk.pdf.domain.models

/**
 * Enum class representing the different types of PDF widgets.
 *
 * @property TEXT Represents a text widget.
 * @property IMAGE Represents an image widget.
 * @property DROP_DOWN Represents a drop-down widget.
 * @property HIGHLIGHT Represents a highlight widget.
 */
enum class DSMPDFWidgetType(value: String) { TEXT("text"), IMAGE("image"), DROP_DOWN("dropdown"), HIGHLIGHT("highlight")}
