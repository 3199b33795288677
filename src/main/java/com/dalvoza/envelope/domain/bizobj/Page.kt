package com.dalvoza.envelope.domain.bizobj

/**
 * @property pageId id of the page
 * @property height height of the page
 * @property width width of the page
 * @property dpi dpi of the page
 * @property sequence sequence of the page
 */
data class Page(
    var pageId: String? = null,
    var height: Int? = null,
    var width: Int? = null,
    var dpi: Int? = null,
    var sequence: String? = null
)
