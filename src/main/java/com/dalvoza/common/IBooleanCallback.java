package com.dalvoza.common;

/**
 * A callback for generic actions that return a true or false value
 * The caller of the callback would provide behavior corresponding to either choice
 */
public interface IBooleanCallback
{
    // call when action passed or returned true, often a YES/NO question
    public void onTrue();

    // call when action failed or returned false, often a YES/NO question
    public void onFalse();
}
