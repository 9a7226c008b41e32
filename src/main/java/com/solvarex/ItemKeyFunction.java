/*
 * Maps each Song to its name so setSongs can show song names as list rows.
 */
package com.solvarex;

import com.shared.util.base.Transformer;
import com.solvarex.model.Song;

final class ItemKeyFunction implements Transformer {

  ItemKeyFunction(LibraryNavigator navigator) {
    library = navigator;
  }

  @Override
  public final Object transform(Object item) {
    return ((Song) item).getName();
  }

  final LibraryNavigator library;
}
