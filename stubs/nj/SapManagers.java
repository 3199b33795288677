// Stand-in for the scanning SDK's licence manager holder, which the SDK's code imports as
// nj.SapManagers (a commercial SDK that no registry serves).
package nj;

import io.gallero.sap.SapManager;

public final class SapManagers {
    private static final SapManager INSTANCE = new SapManager();

    private SapManagers() {
    }

    public static SapManager get() {
        return INSTANCE;
    }
}
