// Stands in for the outside ad, analytics and billing SDK.
package unnamed;

public class ErrorInfo {
    private final String message;

    public ErrorInfo(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
