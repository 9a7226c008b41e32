/*
 * Runs LibraryScanner on temporary folders filled with the test audio and checks what it stores.
 * It reads the MY_MUSIC table of the MUSIC database both directly and through
 * DatabaseLibrarySource. Each test scans before it reads, since the rows come only from a scan.
 */
package com.solvarex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solvarex.model.Song;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryScanTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Rows come back sorted by song name, one line per song with the fields joined by |. Only the
     * file name of the stored location is kept, so the expected values don't depend on where the
     * temporary folder lies.
     */
    private List<String> rows() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("MUSIC").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> rows = new ArrayList<>();
        try (Cursor c = db.rawQuery("select SONG_NAME, SONG_LOCATION, SONG_ARTIST, SONG_ALBUM, SONG_GENRE, SONG_COMPOSER"
                + " from MY_MUSIC order by SONG_NAME", null)) {
            while (c.moveToNext()) {
                // A SQL NULL would print as null here, so the empty fields in the expected rows
                // mean the scan stores empty strings.
                rows.add(c.getString(0) + "|" + new File(c.getString(1)).getName() + "|" + c.getString(2) + "|"
                        + c.getString(3) + "|" + c.getString(4) + "|" + c.getString(5));
            }
        } finally {
            db.close();
        }
        return rows;
    }

    @Test
    public void scanStoresTagsAndFallsBackToFileNames() throws Exception {
        File music = temp.newFolder("music");
        File sub = new File(music, "sub");
        sub.mkdir();
        // tagged.ogg goes in a subfolder so the scan must descend into folders; the three text
        // files, two of them with audio extensions, must give no rows.
        DeviceHost.withAudio(music, "tagged.mp3", "untagged.mp3", "untagged.ogg");
        DeviceHost.withAudio(sub, "tagged.ogg");
        Files.write(new File(music, "notes.txt").toPath(), "not audio".getBytes());
        Files.write(new File(music, "broken.ogg").toPath(), "not audio either".getBytes());
        Files.write(new File(music, "broken.mp3").toPath(), "no frames".getBytes());

        new LibraryScanner(music.getPath()).scan(RuntimeEnvironment.getApplication());

        // Untagged files use their file name for name, artist and album and leave genre and
        // composer empty.
        assertEquals(Arrays.asList(
                "Ogg Song|tagged.ogg|Ogg Artist|Ogg Album|Jazz|1999",
                "Tagged Song|tagged.mp3|Mp3 Artist|Mp3 Album|Rock|2001",
                "untagged.mp3|untagged.mp3|untagged.mp3|untagged.mp3||",
                "untagged.ogg|untagged.ogg|untagged.ogg|untagged.ogg||"), rows());
    }

    @Test
    public void rescanUpdatesChangedFilesAndDropsGoneOnes() throws Exception {
        File music = DeviceHost.withAudio(temp.newFolder("music"), "tagged.mp3", "untagged.ogg");
        new LibraryScanner(music.getPath()).scan(RuntimeEnvironment.getApplication());

        File changed = new File(music, "untagged.ogg");
        long before = changed.lastModified();
        Files.copy(getClass().getResourceAsStream("/audio/tagged.ogg"), changed.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // Both the contents and the modification time change, the time by a minute. The rescan
        // must then store the new tags under the old file name and drop the deleted mp3's row.
        changed.setLastModified(before + 60000);
        new File(music, "tagged.mp3").delete();
        new LibraryScanner(music.getPath()).scan(RuntimeEnvironment.getApplication());

        assertEquals(Arrays.asList("Ogg Song|untagged.ogg|Ogg Artist|Ogg Album|Jazz|1999"), rows());
    }

    @Test
    public void dataSourceServesTheMenusLists() throws Exception {
        File music = DeviceHost.withAudio(temp.newFolder("music"), "tagged.mp3", "tagged.ogg", "untagged.mp3");
        new LibraryScanner(music.getPath()).scan(RuntimeEnvironment.getApplication());
        // A plain activity serves as the context.
        LibraryDataSource source = new DatabaseLibrarySource(Robolectric.buildActivity(Activity.class).create().get());

        // the calls MenuController makes for Artists, an artist, an album and Songs
        assertEquals(Arrays.asList("Mp3 Artist", "Ogg Artist", "untagged.mp3"), source.getArtists());
        assertEquals(Arrays.asList("Ogg Album"), source.getAlbumsByArtist("Ogg Artist"));
        // Untagged files fall back to the file name, so untagged.mp3 appears among the artists and
        // the albums as well.
        assertEquals(Arrays.asList("Mp3 Album", "Ogg Album", "untagged.mp3"), source.getAlbums());
        assertEquals(Arrays.asList("Tagged Song"), names(source.getSongsByAlbum("Mp3 Album")));
        assertEquals(Arrays.asList("Tagged Song"), names(source.getSongsByArtist("Mp3 Artist")));
        assertEquals(Arrays.asList("Ogg Song", "Tagged Song", "untagged.mp3"), names(source.getAllSongs()));
    }

    /**
     * Each element is cast to Song, so any other element type fails the test with a
     * ClassCastException.
     */
    private static List<String> names(List songs) {
        List<String> names = new ArrayList<>();
        for (Object song : songs) {
            names.add(((Song) song).getName());
        }
        return names;
    }
}
