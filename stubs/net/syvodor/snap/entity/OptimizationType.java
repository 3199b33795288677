// Stand-in for the scanning SDK's net.syvodor.snap.entity.OptimizationType (a document scanner SDK
// that no registry serves): the image filter applied to a scanned page.
package net.syvodor.snap.entity;

public enum OptimizationType {
    NONE
}
