// Stand-in for the scanning SDK's user message, which the SDK's code imports as workflow.Message
// (a document scanner SDK that no registry serves): a text shown as a dialog or a toast.
package workflow

class Message(val type: Type, val text: String) {
    enum class Type {
        DIALOG, TOAST
    }
}
