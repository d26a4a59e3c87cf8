package app.dialog;

import lib.billing.BillingHelper;

/**
 * Billing listener bound to the shop view it was created for.
 */
public class StateListener implements BillingHelper.BillingListener {
    public final ShopView menu;

    public StateListener(ShopView menu) {
        this.menu = menu;
    }
}
