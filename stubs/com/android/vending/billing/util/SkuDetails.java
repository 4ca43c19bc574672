// Stand-in for Google's in-app billing sample helper (com.android.vending.billing.util.SkuDetails),
// a product listing; the app only passes it around.
package com.android.vending.billing.util;

public class SkuDetails {
}
