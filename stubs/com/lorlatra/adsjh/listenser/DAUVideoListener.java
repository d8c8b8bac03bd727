/*
 * Stand-in for the DAU ad aggregator's rewarded video listener (com.lorlatra.adsjh): what
 * DAUAdzManager reports to the game about its video.
 */
package com.lorlatra.adsjh.listenser;

public interface DAUVideoListener {
    void onVideoStarted();

    void onVideoRewarded(String content);

    void onVideoCompleted();

    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoAdClosed();
}
