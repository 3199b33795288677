// Stand-in for the scanning SDK's licence manager io.gallero.sap.SapManager (a commercial SDK that
// no registry serves). No licence is installed and none is made here, so the licence is never
// active.
package io.gallero.sap;

public class SapManager {
    public boolean isLicenseActive() {
        return false;
    }
}
