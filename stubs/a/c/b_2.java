/*
 * Stand-in for the outside library's Vorbis comment block: b is the list of its comments (a_2).
 * Filled by a.c.d.
 */
package a.c;

import java.util.List;

public final class b_2 {
  public final List b;

  b_2(List comments) {
    this.b = comments;
  }
}
