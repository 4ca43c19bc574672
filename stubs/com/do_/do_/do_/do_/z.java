// Stand-in for the Android in-app billing v3 library, renamed SkuDetails (com.do_.do_.do_.do_.z): a
// product's store listing; f is the product id, z the price text, b the price and a the currency.
package com.do_.do_.do_.do_;

public class z {
    public String f;
    public String z;
    public double b;
    public String a;
}
