// Stand-in for the app's Google Play billing helper (package billing): the outcome of a billing call.
package billing;

public class BillingResult {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    private final int response;

    public BillingResult(int response) {
        this.response = response;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }
}
