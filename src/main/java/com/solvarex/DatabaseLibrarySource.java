package com.solvarex;

import android.app.Activity;

import com.solvarex.a.MusicDatabase;

import java.util.List;

/**
 * Each method forwards to a MusicDatabase query with a different name. MenuController depends on
 * this mapping; for example, getAlbums() supplies the list opened from Artists.
 */
public final class DatabaseLibrarySource implements LibraryDataSource {

    public DatabaseLibrarySource(Activity activity) {
        database = new MusicDatabase(activity);
        database.refresh();
    }

    @Override
    public final List getArtists() {
        return database.getPlaylistNames();
    }

    @Override
    public final List getAlbumsByArtist(String s) {
        return database.getSongsByArtist(s);
    }

    @Override
    public final List getAlbums() {
        return database.getArtists();
    }

    @Override
    public final List getSongsByAlbum(String s) {
        return database.getAlbumsByArtist(s);
    }

    @Override
    public final List getSongs() {
        return database.getAlbums();
    }

    @Override
    public final List getSongsByArtist(String s) {
        return database.getSongsByAlbum(s);
    }

    @Override
    public final List getAllSongs() {
        return database.getAllSongs();
    }

    private MusicDatabase database;
}
