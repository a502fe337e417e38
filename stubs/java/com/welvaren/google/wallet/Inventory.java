// Stand-in for Google's in-app billing sample helper (Inventory), package renamed.
package com.welvaren.google.wallet;

import java.util.ArrayList;
import java.util.List;

/** The purchases a player owns and has not consumed. */
public class Inventory {
    private final List<Purchase> purchases = new ArrayList<Purchase>();

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchases);
    }

    void addPurchase(Purchase p) {
        purchases.add(p);
    }
}
