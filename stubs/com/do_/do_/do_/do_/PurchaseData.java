// Stand-in for the Android in-app billing v3 library's purchase data (the store's purchase JSON, read
// into fields): d is the product id, b_10 the developer payload and g the
// purchase's receipt (the store's signed JSON). The name is the stand-in's own;
// the app never names this class.
package com.do_.do_.do_.do_;

public class PurchaseData {
    public String d;
    public String b_10;
    public String g;
}
