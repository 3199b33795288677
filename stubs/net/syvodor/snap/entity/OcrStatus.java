// Stand-in for the scanning SDK's net.syvodor.snap.entity.OcrStatus (a document scanner SDK that no
// registry serves): where a document stands in text recognition.
package net.syvodor.snap.entity;

public enum OcrStatus {
    NOT_SCHEDULED
}
