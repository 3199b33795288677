/*
 * Three permission name strings as constants, each prefixed with the app package and referenced as
 * Manifest.permission.NAME.
 */
package com.dalvoza.ink;

/**
 * Permission names declared by the app
 */
public final class Manifest {
    public static final class permission {
        public static final String BROADCAST = "com.dalvoza.ink.permission.BROADCAST";
        public static final String C2D_MESSAGE = "com.dalvoza.ink.permission.C2D_MESSAGE";
        public static final String CONTENT_PROVIDER = "com.dalvoza.ink.permission.CONTENT_PROVIDER";
    }
}
