package com.dalvoza.commenting;

/**
 * An exception class specific to Participant issues.
 */
public class ParticipantException extends Exception
{
    /**
     * Parameterized constructor
     * @param message The error message
     */
    ParticipantException (String message)
    {
        // The constructor is package-private, so only this package creates these exceptions.
        super(message);
    }
}
