package com.seldevel.user;

/**
 * A vendor list screen that acts on the rows selected in it.
 */
public interface VendorMainActivity {
    void startPrepareData(String type);
}
