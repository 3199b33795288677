/*
 * Lists the two ways of exiting: saving a draft or sending.
 */
package com.dalvoza.ink.sending.home

enum class ExitSending {
    SAVE_DRAFT,
    SEND,
}
