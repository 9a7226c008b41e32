/*
 * Immutable value for one track; every field is set once in the constructor and read through the
 * getters.
 */
package com.solvarex.model;

/**
 * One MY_MUSIC row: a track's tags and the path of its file.
 */
public final class Song {
  private final String name;
  private final String location;
  private final String artist;
  private final String album;
  private final String genre;
  private final String composer;

  /**
   * Argument order matters because all six are Strings: name, location, artist, album, genre, then
   * composer; none of them is checked for null.
   */
  public Song(String name, String location, String artist, String album, String genre, String composer) {
    this.name = name;
    this.location = location;
    this.artist = artist;
    this.album = album;
    this.genre = genre;
    this.composer = composer;
  }

  public final String getName() {
    return name;
  }

  public final String getLocation() {
    return location;
  }

  public final String getArtist() {
    return artist;
  }

  public final String getAlbum() {
    return album;
  }
}
