/*
 * Opens the MUSIC database at version 2 without creating any tables itself; onCreate and onUpgrade
 * only record that they ran. copyBundledDatabase checks the created flag to decide whether to
 * replace the new file with the db/MUSIC.sql asset. It closes the helper before the copy and
 * reopens it afterwards.
 */
package com.solvarex.a;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.solvarex.c.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;

final class MusicDatabaseHelper extends SQLiteOpenHelper {

  /**
   * The file SQLiteOpenHelper opens, the copy's target.
   */
  private final String DB_FILE;
  
  private boolean created = false;
  private boolean upgraded = false;
  
  final MusicDatabase database;
  
  private final Context myContext;

  public MusicDatabaseHelper(MusicDatabase musicDatabase, Context context) {
    super(context, "MUSIC", null, 2);
    this.database = musicDatabase;
    this.myContext = context;
    this.DB_FILE = context.getDatabasePath("MUSIC").getPath();
  }
        
  @Override
  public void onCreate(SQLiteDatabase db) {        
    created = true;
  }

  public final void copyBundledDatabase() {
    // Opening runs onCreate when the file did not exist, which sets the flag checked next.
    getWritableDatabase();
    if (created) {
      try {
        // Overwrite the freshly created database with the bundled copy.
        close();
        FileUtils.copy(myContext.getAssets().open("db/MUSIC.sql"), new FileOutputStream(DB_FILE));
        // Reopening and closing makes the helper read the copied file on its next open.
        getWritableDatabase().close();
      } catch (IOException e) {
        // A failed copy becomes an unchecked Error, so callers need no catch.
        throw new Error("Error copying database");
      }
    }
  }

  @Override
  public void onOpen(SQLiteDatabase db) {        
    super.onOpen(db);                
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {        
    upgraded = true;
  }
}
