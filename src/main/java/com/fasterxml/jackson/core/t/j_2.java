package com.fasterxml.jackson.core.t;

import java.io.Serializable;

public class j_2 implements Serializable {

    @Override
    public String toString() {
        // throw null raises a NullPointerException on every toString call.
        throw null;
    }
    
}
