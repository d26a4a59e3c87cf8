package app.dialog;

import lib.billing.BillingHelper;
import lib.billing.BillingResult;

/**
 * Billing listener bound to the shop view it was created for. When billing cannot be set up the
 * shop drops its helper, so no purchase starts.
 */
public class StateListener implements BillingHelper.BillingListener {
    public final ShopView menu;

    public StateListener(ShopView menu) {
        this.menu = menu;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        if (!result.isSuccess()) {
            menu.billingHelper = null;
        }
    }
}
