/*
 * Wraps an optional prefilled-tabs model in a mutable, nullable property.
 */
package com.dalvoza.envelope.domain.models

data class DocumentTabsModel(var prefillTabs: PrefilledTabsModel?)
