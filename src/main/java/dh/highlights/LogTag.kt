package dh.highlights

/**
 * Holds the log tag, the simple class name of DHSpecificUseCaseImpl.
 */
internal object LogTag {
    val tag: String = DHSpecificUseCaseImpl::class.java.simpleName
}
