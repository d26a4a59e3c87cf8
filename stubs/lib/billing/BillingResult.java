// Stands in for the Play billing helper library (IabHelper-style): the result of a billing call.
package lib.billing;

public class BillingResult {
    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
