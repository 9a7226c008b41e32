package com.solvarex;

import com.solvarex.model.Song;

/**
 * Turns each list item into its display name. Every item must be a Song.
 */
final class ItemKeyFunction implements com.a.a.a.a_2 {

  ItemKeyFunction(LibraryNavigator navigator) {
    library = navigator;
  }

  @Override
  public final Object a(Object item) {
    return ((Song) item).getName();
  }

  final LibraryNavigator library;
}
