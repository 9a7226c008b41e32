/*
 * Stand-in for the outside Ogg Vorbis reader that LibraryScanner calls under this name: d.a(file)
 * gives the file's Vorbis comments. The reading is handed on to jaudiotagger.
 */
package a.c;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.TagTextField;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class d {

  private d() {
  }

  /**
   * Reads the comments of an Ogg Vorbis file; a file that can't be read throws IOException.
   */
  public static b_2 a(File file) throws IOException {
    Tag tag;
    try {
      tag = AudioFileIO.read(file).getTag();
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
    List comments = new ArrayList();
    if (tag != null) {
      for (Iterator it = tag.getFields(); it.hasNext();) {
        TagField field = (TagField) it.next();
        if (field instanceof TagTextField) {
          comments.add(new a_2(field.getId(), ((TagTextField) field).getContent()));
        }
      }
    }
    return new b_2(comments);
  }
}
