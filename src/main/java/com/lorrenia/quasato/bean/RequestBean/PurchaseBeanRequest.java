/*
 * Purchase payload of four strings. With no @SerializedName, Gson's default naming uses the field
 * names, mixed casing included, as the keys.
 */
package com.lorrenia.quasato.bean.RequestBean;

public class PurchaseBeanRequest {

    public String sku;
    public String transaction_id;
    public String receipt_data;
    public String developerPayload;

    public PurchaseBeanRequest(String sku, String transaction_id, String receipt_data, String developerPayload) {
        this.sku = sku;
        this.transaction_id = transaction_id;
        this.receipt_data = receipt_data;
        this.developerPayload = developerPayload;
    }
}
