package com.solvarex;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.solvarex.a.MusicDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Walks a folder tree for .mp3 and .ogg files and writes their tags to MusicDatabase. It then
 * passes the found paths on so stale rows can be dropped.
 */
public class LibraryScanner {

  private String rootPath;
  private static final Object PLACEHOLDER = new Object();

  public LibraryScanner(String path_) {
    rootPath = path_;
  }

  /**
   * Returns the first tag whose key equals tagId exactly, case included, or null when there is
   * none.
   */
  private static a.c.a_2 findTag(String tagId, List tags) {
    for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
      a.c.a_2 tag = (a.c.a_2) iterator.next();
      if (tag.a.equals(tagId)) {
        return tag;
      }
    }

    return null;
  }

  private static void upsertTrack(MusicDatabase database, String artist, String album, String genre,
      String year, String name, String path, long dateModified) {
    // 0 means the path is not stored yet. A stored time older than the file's modification time
    // triggers an update: stored 1000 with file 2000 updates, while stored 2000 with file 2000
    // does nothing. Negative values are left alone.
    long lastCheck = database.getTimeInserted(path);
    if (lastCheck == 0) {
      database.insertSong(dateModified, name, path, artist, album, genre, year);
    } else if (lastCheck > 0 && lastCheck < dateModified) {
      database.updateSong(dateModified, name, path, artist, album, genre, year);
    }
  }

  private void collectAudioFiles(File f, List flist1) {
    if (f.isFile()) {
      // The extension match ignores case, so .MP3 is included.
      if (f.getName().toLowerCase().endsWith(".mp3") || f.getName().toLowerCase().endsWith(".ogg")) {
        flist1.add(f);
      }
    } else if (f.isDirectory()) {
      // listFiles returns null on an I/O error or an unreadable directory; such folders are
      // skipped.
      File afile[] = f.listFiles();
      if (afile != null) {
        for (int i = 0; i < afile.length; i++) {
          collectAudioFiles(afile[i], flist1);
        }

      }
    }
  }

  private static void markAllPaths(List files, MusicDatabase database) {
    // The map serves as a set of paths, with the same placeholder as every value. sqlEscapeString
    // quotes and escapes the keys, so they match only a query built the same way.
    Map markList = com.google.common.collect.Maps.newHashMapWithExpectedSize(files.size());

    for (Iterator iterator = files.iterator(); iterator.hasNext();) {
      File f = (File) iterator.next();
      markList.put(DatabaseUtils.sqlEscapeString(f.getAbsolutePath()), PLACEHOLDER);
    }

    database.deleteMissingSongs(markList);
  }

  private static void readTags(List files, MusicDatabase database) {
    for (Iterator iterator = files.iterator(); iterator.hasNext();) {
      File file = (File) iterator.next();

      if (file.getName().toLowerCase().endsWith(".mp3")) {
        try {
          // the tag reader declares no checked exception; this keeps the IOException handler legal
          if (false) {
            throw (IOException) null;
          }
          new b.a.a.e.z();
          b.a.a.d.a_2 tag = b.a.a.e.z.a(file).a();
          // Artist falls back from tag.b() to tag.a() to the file name. Album falls back from
          // tag.c() to tag.b() to tag.a() to the file name.
          String artist = file.getName();
          String value = tag.b();
          if (!com.google.common.base.Strings.isNullOrEmpty(value) || !com.google.common.base.Strings.isNullOrEmpty(value = tag.a())) {
            artist = value;
          }
          String album = file.getName();
          String albumValue = tag.c();
          if (!com.google.common.base.Strings.isNullOrEmpty(albumValue) || !com.google.common.base.Strings.isNullOrEmpty(albumValue = tag.b())
              || !com.google.common.base.Strings.isNullOrEmpty(albumValue = tag.a())) {
            album = albumValue;
          }
          String genre = com.google.common.base.Strings.nullToEmpty(tag.d());
          String year = com.google.common.base.Strings.nullToEmpty(tag.e());
          String fileName = file.getName();
          // Title falls back to the file name.
          String title = tag.a();
          if (com.google.common.base.Strings.isNullOrEmpty(title)) {
            title = fileName;
          }
          upsertTrack(database, artist, album, genre, year, title,
              com.google.common.base.Strings.nullToEmpty(file.getAbsolutePath()), file.lastModified());
        } catch (IOException e) {
          // An unreadable tag skips only that file. Other exception types end the whole scan.
          Log.w(LibraryScanner.class.getName(), "MP3 ID3 read exception: " + file.toString());
        }
      } else if (file.getName().toLowerCase().endsWith(".ogg")) {
        try {
          a.c.b_2 oggTag = a.c.d.a(file);
          // Missing Ogg comments fall back to the file name, and genre and year to an empty string.
          String artist = file.getName();
          a.c.a_2 artistTag = findTag("ARTIST", oggTag.b);
          if (artistTag != null) {
            artist = artistTag.b;
          }
          String album = file.getName();
          a.c.a_2 albumTag = findTag("ALBUM", oggTag.b);
          if (albumTag != null) {
            album = albumTag.b;
          }
          a.c.a_2 genreTag = findTag("GENRE", oggTag.b);
          String genre = genreTag != null ? genreTag.b : "";
          String title = file.getName();
          a.c.a_2 titleTag = findTag("TITLE", oggTag.b);
          if (titleTag != null) {
            title = titleTag.b;
          }
          a.c.a_2 dateTag = findTag("DATE", oggTag.b);
          String year = dateTag != null ? dateTag.b : "";
          upsertTrack(database, artist, album, genre, year, title,
              com.google.common.base.Strings.nullToEmpty(file.getAbsolutePath()), file.lastModified());
        } catch (IOException e) {
          Log.w(LibraryScanner.class.getName(), "OGG Commend read exception: " + file.toString());
        }
      }
    }
  }

  public final void scan(Context context) {
    MusicDatabase database = new MusicDatabase(context);
    database.refresh();
    File f1 = new File(rootPath);
    ArrayList files = new ArrayList();
    // The file list is built once and shared, so tag reading and the stale-path pass see the same
    // set.
    collectAudioFiles(f1, files);
    readTags(files, database);
    markAllPaths(files, database);
  }
}
