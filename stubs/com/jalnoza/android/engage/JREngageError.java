// Stand-in for the social sign-in library's com.jalnoza.android.engage.JREngageError (the Engage
// sign-in SDK, not served by any registry): an error with a code and a message.
package com.jalnoza.android.engage;

public class JREngageError {
    public static final int CODE_DIALOG_NOT_SHOWN = 100;

    private final int code;
    private final String message;

    public JREngageError(String message, int code) {
        this.message = message;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
