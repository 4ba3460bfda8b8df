// Plain stand-in for the Play billing client 3 API (not served by Maven Central): there is no store
// here, so nothing is ever bought and every answer is unpaid.
package com.android.billingclient.api;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, java.util.List<Purchase> purchases);
}
