/*
 * Pairs a service error code with an optional activity result code and renders both as text
 * through ErrorCodeStrings.
 */
package unnamed;

public final class SignInFailureReason {
    public int serviceErrorCode;
    public int activityResultCode;
    /**
     * Single-argument form for failures that have no activity result.
     */
    public SignInFailureReason(int serviceErrorCode) {
        this(serviceErrorCode, -100);
    }
    public SignInFailureReason(int serviceErrorCode, int activityResultCode) {
        super();
        this.serviceErrorCode = 0;
        this.activityResultCode = -100;
        this.serviceErrorCode = serviceErrorCode;
        this.activityResultCode = activityResultCode;
    }
    /**
     * Example: new SignInFailureReason(4) closes right after the service error text, while (4, 0)
     * also appends the activityResultCode part.
     */
    public final String toString() {
        // -100 means no activity result code was given
        return "SignInFailureReason(serviceErrorCode:" + ErrorCodeStrings.fromServiceError(this.serviceErrorCode) + (this.activityResultCode == -100 ? ")" : ",activityResultCode:" + ErrorCodeStrings.fromActivityResult(this.activityResultCode) + ")");
    }
}
