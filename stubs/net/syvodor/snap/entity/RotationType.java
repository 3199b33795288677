// Stand-in for the scanning SDK's net.syvodor.snap.entity.RotationType (a document scanner SDK that
// no registry serves): the rotation of a scanned page.
package net.syvodor.snap.entity;

public enum RotationType {
    ROTATION_0, ROTATION_90, ROTATION_180, ROTATION_270
}
