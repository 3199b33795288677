@file:JvmName("k0")

package kotlinx.coroutines

import kotlinx.coroutines.j1.m_2

// Marker symbols: a removed task and a closed, empty queue
private val a = m_2("REMOVED_TASK")
private val b = m_2("CLOSED_EMPTY")

/**
 * Returns the CLOSED_EMPTY symbol, not the one held in property a.
 */
fun a(): m_2 = b

/**
 * Returns the REMOVED_TASK symbol, not the one held in property b.
 */
fun b(): m_2 = a
