/*
 * Three filter choices, each paired with a lowercase description string.
 */
package com.dalvoza.template.domain.models

enum class UserFilter(val description: String) {
    USER_FILTER_OWNED_BY_ME("owned_by_me"),
    USER_FILTER_SHARED_WITH_ME("shared_with_me"),
    USER_FILTER_ALL("all"),
}
