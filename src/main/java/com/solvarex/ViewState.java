/*
 * Which screen MenuController shows: the library list, Now Playing, or Snake.
 */
package com.solvarex;

enum ViewState {
    LIST, PLAY, SNAKE;
}
