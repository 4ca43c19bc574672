// Stand-in for the Android in-app billing v3 library's purchase info: f is the store's purchase
// JSON, c its signature and d the JSON read into fields. The name is the stand-in's own; the app
// never names this class.
package com.do_.do_.do_.do_;

public class PurchaseInfo {
    public String f;
    public String c;
    public PurchaseData d = new PurchaseData();
}
