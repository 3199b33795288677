/*
 * Plain holder of commenting flags, comment and character limits, and agreement text.
 */
package com.dalvoza.ink.signing.comments;

public class DSSigningApiCommentsEnablement {

    public boolean enabled;
    public boolean canPublish;
    public boolean agreedToCommenting;
    public int commentLimit;
    public int characterLimit;
    public String agreementText;
}
