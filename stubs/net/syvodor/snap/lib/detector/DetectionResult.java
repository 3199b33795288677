// Stand-in for the scanning SDK's net.syvodor.snap.lib.detector.DetectionResult (a document scanner
// SDK that no registry serves): the outcomes of page detection on a camera frame.
package net.syvodor.snap.lib.detector;

public enum DetectionResult {
    OK, OK_BUT_TOO_SMALL, OK_BUT_BAD_ANGLES, OK_BUT_BAD_ASPECT_RATIO, OK_OFF_CENTER,
    ERROR_NOTHING_DETECTED, ERROR_TOO_NOISY, ERROR_TOO_DARK
}
