package com.dalvoza.ink.signing;

/**
 * The signing page's answer to a finish request: whether signing was finished.
 */
public class DSSigningApiFinish {
    public boolean finished;
}
