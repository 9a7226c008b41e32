/*
 * Callbacks from ClickWheel: a scroll for each batch of whole steps, and a press, hold or release
 * for each gesture.
 */
package com.solvarex.dial;

/**
 * Receives what the click wheel reports.
 */
public interface DialListener {

    /**
     * The ring was turned by delta steps, positive clockwise.
     */
    void onDialScroll(int delta);

    void onDialPress(DialEvent e);

    void onDialHold(DialEvent e);

    void onDialRelease(DialEvent e);
}
