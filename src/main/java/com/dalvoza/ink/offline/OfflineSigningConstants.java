/*
 * Declares a final class with no members, so it holds no constants.
 */
package com.dalvoza.ink.offline;

public final class OfflineSigningConstants {
}
