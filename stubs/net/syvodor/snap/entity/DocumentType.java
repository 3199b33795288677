// Stand-in for the scanning SDK's net.syvodor.snap.entity.DocumentType (a document scanner SDK that
// no registry serves).
package net.syvodor.snap.entity;

public enum DocumentType {
    UNKNOWN
}
