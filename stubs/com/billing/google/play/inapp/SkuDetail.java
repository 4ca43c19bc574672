// Stand-in for a vendor Google Play billing client (com.billing.google.play.inapp.SkuDetail): a
// product's store listing.
package com.billing.google.play.inapp;

public class SkuDetail {
    public String sku;
    public String priceText;
    public double price;
    public String currency;
}
