/*
 * Declares a final class with no members, so it cannot be subclassed.
 */
package com.dalvoza.restapi;

public final class RecipientsModel {
}
