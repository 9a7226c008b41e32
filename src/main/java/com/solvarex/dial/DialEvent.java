/*
 * Where a touch landed, as ClickWheel.placeOf sorts it.
 */
package com.solvarex.dial;

/**
 * The places on the click wheel: its centre button and the four quarters of the ring.
 */
public enum DialEvent {
    CENTER, NORTH, SOUTH, WEST, EAST;
}
