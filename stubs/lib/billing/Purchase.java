// Stands in for the Play billing helper library (IabHelper-style): one purchase as the store signs it.
package lib.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    public final String itemType;
    public final String originalJson;
    public final String signature;
    public final String sku;

    public Purchase(String itemType, String originalJson, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        this.sku = new JSONObject(originalJson).getString("productId");
    }
}
