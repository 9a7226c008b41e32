/*
 * Two playback orders; MenuController saves the constant's name, not its label, as a preference.
 */
package com.solvarex;

public enum PlaybackMode
{
    SHUFFLE("Shuffle"),
    SEQUENTIAL("Sequential");


    private PlaybackMode(String value)
    {
        label = value;
    }

    private String label;
}
