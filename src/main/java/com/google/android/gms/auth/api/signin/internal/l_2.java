/*
 * Abstract subclass of d_2 whose constructor always passes auth.b.a.e to super, leaving subclasses
 * to supply only the api client.
 */
package com.google.android.gms.auth.api.signin.internal;

abstract class l_2<R extends com.google.android.gms.common.api.h_2>
        extends com.google.android.gms.common.api.internal.d_2<R, g_2> {
    public l_2(com.google.android.gms.common.api.d_2 apiClient) {
        super(com.google.android.gms.auth.b.a.e, apiClient);
    }
}
