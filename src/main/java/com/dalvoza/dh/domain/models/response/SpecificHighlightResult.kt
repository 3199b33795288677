/*
 * A HashMap from String keys to ClauseResponse, given its own type with no added members.
 */
package com.dalvoza.dh.domain.models.response

class SpecificHighlightResult : HashMap<String, ClauseResponse>()
