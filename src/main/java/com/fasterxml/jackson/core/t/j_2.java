package com.fasterxml.jackson.core.t;

import java.io.Serializable;

public class j_2 implements Serializable {

    @Override
    public String toString() {
        // Returns the default Object representation.
        return super.toString();
    }
    
}
