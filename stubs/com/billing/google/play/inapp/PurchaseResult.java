// Stand-in for a vendor Google Play billing client (com.billing.google.play.inapp.PurchaseResult): a
// completed purchase as the store reported it; info.receipt.receipt is the store's purchase JSON.
package com.billing.google.play.inapp;

public class PurchaseResult {
    public String sku;
    public String orderId;
    public String purchaseToken;
    public Info info = new Info();

    public static class Info {
        public Receipt receipt = new Receipt();
    }

    public static class Receipt {
        public String receipt;
        public String purchaseTime;
    }
}
