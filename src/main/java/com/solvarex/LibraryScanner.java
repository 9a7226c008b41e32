/*
 * Walks the directory tree under the root path and collects .mp3 and .ogg files. It reads each
 * file's tags with jaudiotagger into MusicDatabase, then has the database drop songs whose paths
 * were not found. scan fixes that order, and the deletion step gets the same complete file list
 * the tag step used. Each file is inserted, updated or left alone by comparing its modification
 * time with the time stored for its path. A read that throws one of the caught IO or tag
 * exceptions is logged and only that file is skipped.
 */
package com.solvarex;

import android.content.Context;
import android.database.DatabaseUtils;
import android.util.Log;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.solvarex.a.MusicDatabase;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagTextField;
import org.jaudiotagger.tag.vorbiscomment.VorbisCommentTag;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LibraryScanner {

  private String rootPath;
  /**
   * One shared dummy value; only the map's keys matter.
   */
  private static final Object PLACEHOLDER = new Object();

  public LibraryScanner(String path) {
    rootPath = path;
  }

  /**
   * Returns the first field whose id equals tagId exactly, case included, or null when none does.
   */
  private static TagTextField findTag(String tagId, List tags) {
    for (Iterator iterator = tags.iterator(); iterator.hasNext();) {
      TagTextField tag = (TagTextField) iterator.next();
      if (tag.getId().equals(tagId)) {
        return tag;
      }
    }

    return null;
  }

  private static void upsertTrack(MusicDatabase database, String artist, String album, String genre,
      String year, String name, String path, long dateModified) {
    // Example: stored time 1000 and file modified at 2000 gives an update, and stored 2000 with
    // modified 2000 changes nothing. A stored 0 gives an insert, and a negative value does
    // nothing.
    long lastCheck = database.getTimeInserted(path);
    if (lastCheck == 0) {
      database.insertSong(dateModified, name, path, artist, album, genre, year);
    } else if (lastCheck > 0 && lastCheck < dateModified) {
      database.updateSong(dateModified, name, path, artist, album, genre, year);
    }
  }

  /**
   * Recursive and depth-first. The extension test lowercases the name, so TRACK.MP3 counts.
   */
  private void collectAudioFiles(File f, List files) {
    if (f.isFile()) {
      if (f.getName().toLowerCase().endsWith(".mp3") || f.getName().toLowerCase().endsWith(".ogg")) {
        files.add(f);
      }
    } else if (f.isDirectory()) {
      File children[] = f.listFiles();
      // listFiles returns null when a directory can't be read, so that folder is skipped instead
      // of failing the walk.
      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          collectAudioFiles(children[i], files);
        }

      }
    }
  }

  private static void markAllPaths(List files, MusicDatabase database) {
    // Keys are absolute paths passed through sqlEscapeString, which wraps them in single quotes
    // and doubles inner quotes. An empty file list still reaches deleteMissingSongs as an empty
    // map.
    Map markList = Maps.newHashMapWithExpectedSize(files.size());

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
          Tag tag = AudioFileIO.read(file).getTagOrCreateDefault();
          // Artist falls back from the ARTIST tag to TITLE to the file name. Album falls back from
          // ALBUM to ARTIST to TITLE to the file name.
          String artist = file.getName();
          String value = tag.getFirst(FieldKey.ARTIST);
          // The assignment in the condition runs only when ARTIST is empty, since ||
          // short-circuits. Example: ARTIST "" and TITLE "Intro" gives artist "Intro".
          if (!Strings.isNullOrEmpty(value) || !Strings.isNullOrEmpty(value = tag.getFirst(FieldKey.TITLE))) {
            artist = value;
          }
          String album = file.getName();
          String albumValue = tag.getFirst(FieldKey.ALBUM);
          if (!Strings.isNullOrEmpty(albumValue) || !Strings.isNullOrEmpty(albumValue = tag.getFirst(FieldKey.ARTIST))
              || !Strings.isNullOrEmpty(albumValue = tag.getFirst(FieldKey.TITLE))) {
            album = albumValue;
          }
          // Genre and year are stored as empty strings rather than null.
          String genre = Strings.nullToEmpty(tag.getFirst(FieldKey.GENRE));
          String year = Strings.nullToEmpty(tag.getFirst(FieldKey.YEAR));
          String fileName = file.getName();
          String title = tag.getFirst(FieldKey.TITLE);
          if (Strings.isNullOrEmpty(title)) {
            title = fileName;
          }
          upsertTrack(database, artist, album, genre, year, title,
              Strings.nullToEmpty(file.getAbsolutePath()), file.lastModified());
        } catch (IOException | CannotReadException | TagException | ReadOnlyFileException
            | InvalidAudioFrameException e) {
          Log.w(LibraryScanner.class.getName(), "MP3 ID3 read exception: " + file.toString());
        }
      } else if (file.getName().toLowerCase().endsWith(".ogg")) {
        try {
          // findTag searches this list of comment fields by id.
          List comments = ((VorbisCommentTag) AudioFileIO.read(file).getTagOrCreateDefault()).getAll();
          // Missing Ogg comments fall back to the file name, and genre and year to an empty string.
          String artist = file.getName();
          TagTextField artistTag = findTag("ARTIST", comments);
          if (artistTag != null) {
            artist = artistTag.getContent();
          }
          String album = file.getName();
          TagTextField albumTag = findTag("ALBUM", comments);
          if (albumTag != null) {
            album = albumTag.getContent();
          }
          TagTextField genreTag = findTag("GENRE", comments);
          String genre = genreTag != null ? genreTag.getContent() : "";
          String title = file.getName();
          TagTextField titleTag = findTag("TITLE", comments);
          if (titleTag != null) {
            title = titleTag.getContent();
          }
          TagTextField dateTag = findTag("DATE", comments);
          // The DATE comment is stored unchanged as the year, so a full date string stays whole.
          String year = dateTag != null ? dateTag.getContent() : "";
          upsertTrack(database, artist, album, genre, year, title,
              Strings.nullToEmpty(file.getAbsolutePath()), file.lastModified());
        } catch (IOException | CannotReadException | TagException | ReadOnlyFileException
            | InvalidAudioFrameException e) {
          Log.w(LibraryScanner.class.getName(), "OGG Commend read exception: " + file.toString());
        }
      }
    }
  }

  /**
   * A new MusicDatabase is opened and refreshed on every call, before readTags looks up stored
   * times.
   */
  public final void scan(Context context) {
    MusicDatabase database = new MusicDatabase(context);
    database.refresh();
    File root = new File(rootPath);
    ArrayList files = new ArrayList();
    collectAudioFiles(root, files);
    readTags(files, database);
    markAllPaths(files, database);
  }
}
