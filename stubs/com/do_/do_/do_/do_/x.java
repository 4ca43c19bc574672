// Stand-in for the Android in-app billing v3 library, renamed TransactionDetails
// (com.do_.do_.do_.do_.x): an owned purchase; f is the product id, c the order id, d the purchase
// token and a the purchase info.
package com.do_.do_.do_.do_;

public class x {
    public String f;
    public String c;
    public String d;
    public PurchaseInfo a = new PurchaseInfo();
}
