/*
 * Unchecked exception type with no fields or message of its own.
 */
package com.dalvoza.common;

public class EvernoteImportException extends IllegalArgumentException {
}
