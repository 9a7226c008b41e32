/*
 * Immutable value holding only a playlist's name, stored exactly as given.
 */
package com.solvarex.model;

/**
 * A stored playlist, known by its name.
 */
public final class Playlist {
  private final String name;

  public Playlist(String name) {
    this.name = name;
  }

  public final String getName() {
    return name;
  }
}
