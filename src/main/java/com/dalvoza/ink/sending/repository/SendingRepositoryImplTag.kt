@file:JvmName("SendingRepositoryImplKt")

package com.dalvoza.ink.sending.repository

/**
 * Shared log tag used by every SendingRepositoryImpl extension body in this package.
 */
val TAG = SendingRepositoryImpl::class.java.simpleName
