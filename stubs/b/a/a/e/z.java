/*
 * Stand-in for the outside MP3 tag reader that LibraryScanner calls under this name: z.a(file)
 * reads the file and a() gives its ID3 tag. The reading is handed on to jaudiotagger.
 */
package b.a.a.e;

import b.a.a.d.a_2;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;

import java.io.File;

public final class z {
  private final a_2 tag;

  public z() {
    this(new a_2(null, null, null, null, null));
  }

  private z(a_2 tag) {
    this.tag = tag;
  }

  /**
   * Reads the file's tag. A file without a readable tag gives a tag whose fields are all null.
   */
  public static z a(File file) {
    Tag tag;
    try {
      tag = AudioFileIO.read(file).getTag();
    } catch (Exception e) {
      tag = null;
    }
    if (tag == null) {
      return new z();
    }
    return new z(new a_2(field(tag, FieldKey.TITLE), field(tag, FieldKey.ARTIST),
        field(tag, FieldKey.ALBUM), field(tag, FieldKey.GENRE), field(tag, FieldKey.YEAR)));
  }

  private static String field(Tag tag, FieldKey key) {
    String value = tag.getFirst(key);
    return value == null || value.isEmpty() ? null : value;
  }

  public a_2 a() {
    return tag;
  }
}
