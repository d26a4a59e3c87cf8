// Stands in for the Play billing helper library (IabHelper-style): there is no store here, so it answers unpaid.
package lib.billing;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setup succeeds; every purchase flow reports "Billing Unavailable" to its listener unless a test
 * called answerPaidForTests(true); then the flow reports the sku as bought straight to the
 * listener, as an owned purchase would be. Nothing signed ever comes from here, so the signature
 * check of an activity result stays in force.
 */
public class BillingHelper {
    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final String[] RESPONSE_TEXTS = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/"
            + "4:Item unavailable/5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
    private static boolean paidForTests;

    public int requestCode;
    public String itemType;
    public String publicKey;
    public PurchaseListener purchaseListener;
    private boolean setupDone;
    private boolean disposed;
    private boolean asyncInProgress;

    public interface BillingListener {
        void onSetupFinished(BillingResult result);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public BillingHelper(Context context, String publicKey) {
        this.publicKey = publicKey;
    }

    /** Test hook: only a test's own call makes purchase flows answer paid. */
    public static void answerPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    public void startSetup(BillingListener listener) {
        checkNotDisposed();
        setupDone = true;
        if (listener != null) {
            listener.onSetupFinished(new BillingResult(0, "Setup successful."));
        }
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener) {
        checkNotDisposed();
        checkSetupDone("launchPurchaseFlow");
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start launchPurchaseFlow because another async operation is in progress.");
        }
        asyncInProgress = true;
        this.requestCode = requestCode;
        this.itemType = ITEM_TYPE_INAPP;
        this.purchaseListener = listener;
        BillingResult result = new BillingResult(3, "Billing service unavailable on device.");
        Purchase purchase = null;
        if (paidForTests) {
            try {
                purchase = new Purchase(itemType, new JSONObject().put("productId", sku).toString(), "");
                result = new BillingResult(0, "Success");
            } catch (JSONException e) {
                result = new BillingResult(-1002, "Failed to parse purchase data.");
            }
        }
        endAsync();
        if (listener != null) {
            listener.onPurchaseFinished(result, purchase);
        }
    }

    public void dispose() {
        disposed = true;
        purchaseListener = null;
    }

    public void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("BillingHelper was disposed of, so it cannot be used.");
        }
    }

    public void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("BillingHelper is not set up. Can't perform operation: " + operation);
        }
    }

    public void endAsync() {
        asyncInProgress = false;
    }

    public static String responseText(int code) {
        return code >= 0 && code < RESPONSE_TEXTS.length ? RESPONSE_TEXTS[code] : code + ":Unknown";
    }
}
