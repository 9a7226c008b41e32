/*
 * Wraps the app's SQLite music database. Songs live in MY_MUSIC and are looked up by file
 * location; MY_PLAYLISTS holds playlists, and MY_PLAYLIST_SONGS links playlist names to song
 * locations. Reads go through two cursor helpers, queryColumn for a single string column and
 * querySongs for full rows, and each closes its cursor in a finally block. Inserts compile
 * parameterized statements and log failures instead of throwing, while filter, update and delete
 * clauses splice in values quoted by escapeSql. refresh replaces a database the helper has just
 * created with the bundled copy, overwriting anything written to that new file before the call.
 */
package com.solvarex.a;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.a.a.immutable.ImmutableListUtil;
import com.solvarex.model.Playlist;
import com.solvarex.model.Song;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MusicDatabase {

  /**
   * The only helper; every method reaches the database through getWritableDatabase, which
   * SQLiteOpenHelper keeps open between calls.
   */
  private final MusicDatabaseHelper helper;

  public MusicDatabase(Context context) {
    helper = new MusicDatabaseHelper(this, context);
  }

  /**
   * Helper method to join all items in a list.
   */
  private static String joinWithCommas(List<String> list) {
    // Example: [A, B, C] gives "A, B, C"; an empty list gives an empty string.
    String returnValue = "";
    for (int i = 0; i < list.size(); i++) {
      returnValue += list.get(i);
      if (i != list.size() - 1) {
        returnValue += ", ";
      }
    }
    return returnValue;
  }
  
  /**
   * Helper method to query a Single Column
   */
  private List<String> queryColumn(String sql, String column) {
    Cursor cursor = null;
    List<String> returnValue = new ArrayList<String>();
    try {
      cursor = helper.getWritableDatabase().rawQuery(sql, null);
      // moveToFirst is false on an empty result, which leaves the list empty.
      if (cursor != null && cursor.moveToFirst()) {
        do {
          String item = cursor.getString(cursor.getColumnIndex(column));
          // Null column values are dropped, so the list can be shorter than the row count.
          if (item != null) {
            returnValue.add(item);
          }                    
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();  
      }      
    }
    return returnValue;
  }
  
  private List<Song> querySongs(String sql) {
    Cursor cursor = null;
    List<Song> returnValue = new ArrayList<Song>();
    try {
      cursor = helper.getWritableDatabase().rawQuery(sql, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {  
          // Every query passed here must select all seven columns under these names, since each
          // column is found by name.
          long timeInserted = cursor.getLong(cursor.getColumnIndex("TIME_INSERTED"));
          String name = cursor.getString(cursor.getColumnIndex("SONG_NAME"));
          String location = cursor.getString(cursor.getColumnIndex("SONG_LOCATION"));
          String artist = cursor.getString(cursor.getColumnIndex("SONG_ARTIST"));
          String album = cursor.getString(cursor.getColumnIndex("SONG_ALBUM"));
          String genre = cursor.getString(cursor.getColumnIndex("SONG_GENRE"));
          String composer = cursor.getString(cursor.getColumnIndex("SONG_COMPOSER"));
          
          Song song = new Song(name, location, artist, album, genre, composer);
          returnValue.add(song);
        } while (cursor.moveToNext());
      }
    } finally {
      if (cursor != null) {
        cursor.close();  
      }      
    }
    return returnValue;
  }

  private static String escapeSql(String input) {
    // Null becomes the empty string. The result is wrapped in single quotes with inner quotes
    // doubled, so O'Neil becomes 'O''Neil'.
    if (input == null) {
      input = "";
    }
    return DatabaseUtils.sqlEscapeString(input);
  }
  
  public long getTimeInserted(String songLocation) {
    Cursor cursor = null;
    String sql = "select TIME_INSERTED from MY_MUSIC where SONG_LOCATION = " + escapeSql(songLocation);
    // Stays 0 when the location matches no row or more than one.
    long returnVal = 0;
    try {
      cursor = helper.getWritableDatabase().rawQuery(sql, null);
      int numResults = cursor.getCount();
      if (numResults == 1) {
        cursor.moveToFirst();
        returnVal = cursor.getLong(cursor.getColumnIndex("TIME_INSERTED"));
      }
    } finally {
      if (cursor != null) {
        cursor.close();  
      }      
    }
    return returnVal;
  }
  
  /**
   * Copies the bundled database into place if it was just created.
   */
  public void refresh() {
    helper.copyBundledDatabase();
  }
  
  public Playlist insertPlaylist(long timeInserted, String name) {
    SQLiteStatement insertStatement = null;
    Playlist playlist = null;
    try {
      // Values are bound by position in table column order: time, then name.
      insertStatement = helper.getWritableDatabase().compileStatement("INSERT INTO MY_PLAYLISTS VALUES (?,?)");
      insertStatement.bindLong(1, timeInserted);
      insertStatement.bindString(2, name);
      long checkRowNumber = insertStatement.executeInsert();
      // The Playlist is built once executeInsert returns, even when it reports -1; only an
      // exception leaves the result null.
      playlist = new Playlist(name);
      if (checkRowNumber == -1) {
        Log.w(MusicDatabase.class.getName(), "Playlist Insertion: checkRowNumber == -1");        
      }
    } catch (Exception e) {
      Log.w(MusicDatabase.class.getName(), "Exception occurred while inserting: " + name);
    } finally {
      if (insertStatement != null) {
        insertStatement.close();
      }      
    }
    return playlist;
  }
  
  public void insertPlaylistSong(long timeInserted, String playlistName, String songLocation) {
    SQLiteStatement insertStatement = null;
    try {
      // Values go in table column order: time, playlist name, song location. A null string makes
      // bindString throw, and the catch turns that into a log entry.
      insertStatement = helper.getWritableDatabase().compileStatement("INSERT INTO MY_PLAYLIST_SONGS VALUES (?, ?, ?)");
      insertStatement.bindLong(1, timeInserted);
      insertStatement.bindString(2, playlistName);
      insertStatement.bindString(3, songLocation);
      long checkRowNumber = insertStatement.executeInsert();
      if (checkRowNumber == -1) {
        Log.w(MusicDatabase.class.getName(), "Playlist Sog=ng Insertion: checkRowNumber == -1");        
      }
    } catch (Exception e) {
      Log.w(MusicDatabase.class.getName(), "Exception occurred while playlist inserting song: " + songLocation);
    } finally {
      if (insertStatement != null) {
        insertStatement.close();
      }      
    }
  }
  
  public void insertSong(long timeInserted, String name, String location, String artist, String album, String genre, String composer) {
    SQLiteStatement insertStatement = null;
    try {
      // Seven values in MY_MUSIC column order; a null in any string field throws in bindString and
      // is only logged.
      insertStatement = helper.getWritableDatabase().compileStatement("INSERT INTO MY_MUSIC VALUES (?,?,?,?,?,?,?)");
      insertStatement.bindLong(1, timeInserted);
      insertStatement.bindString(2, name);
      insertStatement.bindString(3, location);
      insertStatement.bindString(4, artist);
      insertStatement.bindString(5, album);
      insertStatement.bindString(6, genre);
      insertStatement.bindString(7, composer);
      long checkRowNumber = insertStatement.executeInsert();
      if (checkRowNumber == -1) {
        Log.w(MusicDatabase.class.getName(), "Jordan Sample knows what to do: checkRowNumber == -1");        
      }
    } catch (Exception e) {
      Log.w(MusicDatabase.class.getName(), "Exception occurred while inserting: " + location);
    } finally {
      if (insertStatement != null) {
        insertStatement.close();
      }      
    }
    
  }
  
  public void deleteMissingSongs(Map<?, ?> songMap) {
    // Removes each MY_MUSIC row whose location is absent from songMap. The map is probed with the
    // escaped, quoted form, so its keys must include the surrounding single quotes.
    List<String> songsInDb = this.queryColumn("select SONG_LOCATION from MY_MUSIC", "SONG_LOCATION");
    for (String song: songsInDb) {
      String songEscaped = escapeSql(song);
      if (songMap.get(songEscaped) == null) {
        String sql = "delete from MY_MUSIC where SONG_LOCATION=" + songEscaped;
        // One delete statement runs per missing song, with no explicit transaction around them.
        helper.getWritableDatabase().execSQL(sql);        
      }
    }
  }
  
  public List<String> getPlaylistNames() {
    // DISTINCT collapses duplicate playlist names into one entry, sorted alphabetically.
    String sql = String.format("SELECT DISTINCT %s FROM %s ORDER BY %s", "PLAYLIST_NAME", "MY_PLAYLISTS", "PLAYLIST_NAME");
    List<String> returnValue = this.queryColumn(sql, "PLAYLIST_NAME");
    return returnValue;
  }
  
  public List<Song> getSongsByArtist(String artist) {
    List<String> columns = ImmutableListUtil.asList(new String[]{"TIME_INSERTED", "SONG_NAME", "SONG_LOCATION", "SONG_ARTIST", "SONG_ALBUM", "SONG_GENRE", "SONG_COMPOSER"});
    // Matches the escaped artist exactly and sorts the results by song name.
    String sql = "select " + joinWithCommas(columns) + " from MY_MUSIC where SONG_ARTIST = " + escapeSql(artist) +  " ORDER BY SONG_NAME";
    List<Song> returnValue = this.querySongs(sql);
    return returnValue;
  }

  public void updateSong(long timeInserted, String name, String location, String artist, String album, String genre, String composer) {
    ContentValues contentValues = new ContentValues();
    // SONG_LOCATION is left out because it selects the row; every other column is overwritten,
    // including the timestamp.
    contentValues.put("TIME_INSERTED", timeInserted);
    contentValues.put("SONG_NAME", name);
    contentValues.put("SONG_ARTIST", artist);
    contentValues.put("SONG_ALBUM", album);
    contentValues.put("SONG_GENRE", genre);
    contentValues.put("SONG_COMPOSER", composer);
    // Every row with this location is updated; if none matches, nothing happens and nothing is
    // reported.
    helper.getWritableDatabase().update("MY_MUSIC", contentValues, "SONG_LOCATION = " + escapeSql(location), null);
  }
  
  public List<Song> getAllSongs() {
    List<String> columns = ImmutableListUtil.asList(new String[]{"TIME_INSERTED", "SONG_NAME", "SONG_LOCATION", "SONG_ARTIST", "SONG_ALBUM", "SONG_GENRE", "SONG_COMPOSER"});
    String sql = String.format("SELECT %s FROM %s ORDER BY %s", joinWithCommas(columns), "MY_MUSIC", "SONG_NAME");
    List<Song> returnValue = this.querySongs(sql);
    return returnValue;
  }
  
  public List<Song> getSongsByAlbum(String album) {
    List<String> columns = ImmutableListUtil.asList(new String[]{"TIME_INSERTED", "SONG_NAME", "SONG_LOCATION", "SONG_ARTIST", "SONG_ALBUM", "SONG_GENRE", "SONG_COMPOSER"});
    String sql = "select " + joinWithCommas(columns) + " from MY_MUSIC where SONG_ALBUM = " + escapeSql(album) +  " ORDER BY SONG_NAME";
    List<Song> returnValue = this.querySongs(sql);
    return returnValue;
  }
  
  public List<String> getAlbums() {
    // GROUP BY yields one row per distinct album; queryColumn drops the null-album group.
    List<String> returnValue = this.queryColumn("select SONG_ALBUM from MY_MUSIC group by SONG_ALBUM ORDER BY SONG_ALBUM", "SONG_ALBUM");
    return returnValue;
  }
  
  public List<String> getAlbumsByArtist(String artist) {
    // Same grouping as getAlbums, limited to rows whose artist equals the escaped value.
    List<String> returnValue = this.queryColumn("select SONG_ALBUM from MY_MUSIC where SONG_ARTIST = " + escapeSql(artist) + " group by SONG_ALBUM ORDER BY SONG_ALBUM", "SONG_ALBUM");
    return returnValue;
  }

  public List<String> getArtists() {
    // One row per distinct artist, sorted; queryColumn drops a null artist.
    List<String> returnValue = this.queryColumn("select SONG_ARTIST from MY_MUSIC group by SONG_ARTIST ORDER BY SONG_ARTIST", "SONG_ARTIST");
    return returnValue;
  }
}
