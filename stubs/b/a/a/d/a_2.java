/*
 * Stand-in for the outside library's ID3 tag: title, artist, album, genre and year, each null
 * where the file has none. Filled by b.a.a.e.z.
 */
package b.a.a.d;

public final class a_2 {
  private final String title;
  private final String artist;
  private final String album;
  private final String genre;
  private final String year;

  public a_2(String title, String artist, String album, String genre, String year) {
    this.title = title;
    this.artist = artist;
    this.album = album;
    this.genre = genre;
    this.year = year;
  }

  public String a() {
    return title;
  }

  public String b() {
    return artist;
  }

  public String c() {
    return album;
  }

  public String d() {
    return genre;
  }

  public String e() {
    return year;
  }
}
