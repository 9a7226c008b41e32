package com.solvarex;

import java.util.List;

/**
 * Queries MenuController uses to fill each menu level. getArtists, getAlbums and getAlbumsByArtist
 * results get "All" inserted, so they must be mutable.
 */
public interface LibraryDataSource {

    List getPlaylistNames();

    List getSongsByArtist(String artist);

    List getArtists();

    List getAlbumsByArtist(String artist);

    List getAlbums();

    List getSongsByAlbum(String album);

    List getAllSongs();
}
