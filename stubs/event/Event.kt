// Stand-in for the scanning SDK's unit event, which the SDK's code imports as event.Event (a
// document scanner SDK that no registry serves).
package event

class Event private constructor() {
    companion object {
        private val INSTANCE = Event()

        @JvmStatic
        fun get(): Event = INSTANCE
    }
}
