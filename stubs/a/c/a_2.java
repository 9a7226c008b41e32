/*
 * Stand-in for the outside library's Vorbis comment: a is its name as stored, such as "ARTIST",
 * and b its value. Filled by a.c.d.
 */
package a.c;

public final class a_2 {
  public final String a;
  public final String b;

  a_2(String name, String value) {
    this.a = name;
    this.b = value;
  }
}
