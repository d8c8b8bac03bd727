/*
 * Stand-in for the DAU ad aggregator's per-platform config (com.lorlatra.adsjh): which ad
 * platform serves a position, and its ids as one comma-separated string (adIdVals).
 */
package com.lorlatra.adsjh.config;

public class DAUAdPlatDistribConfig {
    public int platId;
    public String adIdVals;

    public DAUAdPlatDistribConfig(int platId, String adIdVals) {
        this.platId = platId;
        this.adIdVals = adIdVals;
    }
}
