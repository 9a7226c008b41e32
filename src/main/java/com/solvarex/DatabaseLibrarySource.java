/*
 * Adapts MusicDatabase to LibraryDataSource so MenuController can fill its menus from it. One
 * database is built and refreshed at construction and then serves every query.
 */
package com.solvarex;

import android.app.Activity;

import com.solvarex.a.MusicDatabase;

import java.util.List;

/**
 * Each method forwards to the MusicDatabase query of the same name.
 */
public final class DatabaseLibrarySource implements LibraryDataSource {

    public DatabaseLibrarySource(Activity activity) {
        database = new MusicDatabase(activity);
        // Runs once, before any forwarding method; the query methods below never call it again.
        database.refresh();
    }

    @Override
    public final List getPlaylistNames() {
        return database.getPlaylistNames();
    }

    @Override
    public final List getSongsByArtist(String artist) {
        return database.getSongsByArtist(artist);
    }

    @Override
    public final List getArtists() {
        return database.getArtists();
    }

    @Override
    public final List getAlbumsByArtist(String artist) {
        return database.getAlbumsByArtist(artist);
    }

    @Override
    public final List getAlbums() {
        return database.getAlbums();
    }

    @Override
    public final List getSongsByAlbum(String album) {
        return database.getSongsByAlbum(album);
    }

    @Override
    public final List getAllSongs() {
        return database.getAllSongs();
    }

    /**
     * Set once in the constructor; it is the only state and every query method reads it.
     */
    private MusicDatabase database;
}
