/*
 * Unchecked argument exception that only passes its detail message upward.
 */
package com.dalvoza.common;

public class DSPasswordProtectedPDFException extends IllegalArgumentException
{
    public DSPasswordProtectedPDFException(String detailMessage)
    {
        super(detailMessage);
    }
}
