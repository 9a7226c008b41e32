package com.solvarex;

import java.util.List;

/**
 * Queries MenuController uses to fill each menu level. getAlbums, getSongs and getSongsByAlbum
 * results get "All" inserted, so they must be mutable.
 */
public interface LibraryDataSource {

    List getArtists();

    List getAlbumsByArtist(String s);

    List getAlbums();

    List getSongsByAlbum(String s);

    List getSongs();

    List getSongsByArtist(String s);

    List getAllSongs();
}
