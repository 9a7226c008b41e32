/*
 * Types of menu levels; MenuController shows getLabel as the state text and uses it to reselect a
 * row on back.
 */
package com.solvarex;

public enum EntryType
{
    NOW_PLAYING("Now Playing"),
    ALL_ARTISTS("Artists"),
    ARTIST("Artist"),
    ALL_ALBUMS("Albums"),
    ALBUM("Album"),
    ALL_SONGS("Songs"),
    SONG("Now Playing"),
    ALL_PLAYLISTS("Playlists"),
    PLAYLIST("Playlist");


    private EntryType(String value)
    {
        label = value;
    }

    final String getLabel()
    {
        return label;
    }

    private String label;
}
