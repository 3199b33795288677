// Stand-in for the scanning SDK's workflow validation error, which the SDK's code imports as
// validation.ValidationError (a document scanner SDK that no registry serves).
package validation;

public class ValidationError {
    private final String message;

    public ValidationError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
