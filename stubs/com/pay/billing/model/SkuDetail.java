// Stand-in for a vendor billing library's product listing (com.pay.billing.model.SkuDetail); the
// app only passes it around.
package com.pay.billing.model;

public class SkuDetail {
}
