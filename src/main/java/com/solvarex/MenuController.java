/*
 * Runs a dial-driven menu. onDialPress turns the highlighted row into a MenuEntry pushed on
 * backStack, activateEntry renders whatever the top entry means, and goBack pops it. The stack is
 * the only navigation state: activateEntry rescans it from the bottom to work out which artist,
 * album, song or playlist has been chosen and what to list next. viewState decides whether dial
 * input moves the list cursor, changes volume and seeks in Now Playing, or drives the Snake game.
 * The constructor registers two battery receivers, which unregisterReceivers must release, and
 * reads the current charge once.
 */
package com.solvarex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.a.a.immutable.ImmutableList;
import com.a.a.immutable.ImmutableListUtil;
import com.a.a.immutable.ImmutableMap;
import com.a.a.immutable.ImmutableMapBuilder;
import com.google.common.base.Strings;
import com.solvarex.dial.DialEvent;
import com.solvarex.games.SnakeView;
import com.solvarex.model.Playlist;
import com.solvarex.model.Song;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class MenuController {
  private final Activity activity;
  private final ScreenView screen;
  private final MusicService musicService;
  private final LibraryNavigator libraryNavigator;
  private final NowPlayingPresenter playerView;
  private final SnakeView snakeGame;
  private LibraryDataSource dataSource;
  private PlaybackMode playbackMode;
  /**
   * Run on a center event in checkDialPosition while in PLAY, so setCallback must have been called
   * before then.
   */
  private Action callback;

  private final BroadcastReceiver batteryLowReceiver = new BatteryLowReceiver(this);
  private final BroadcastReceiver batteryOkayReceiver = new BatteryOkayReceiver(this);

  /**
   * Path from the root menu, with one entry per opened row; an empty stack means the root list is
   * showing.
   */
  private List backStack = new ArrayList();

  /**
   * Makes sure the Now Playing view is handed to the screen only once.
   */
  private boolean nowPlayingViewAdded = false;
  private boolean snakeStarted = false;

  /**
   * Root rows. onDialPress matches each one by exact text, so renaming a row here needs the
   * matching branch there too.
   */
  private static final ImmutableList rootMenuItems = ImmutableList.of("Music",
      "Settings",
      "Shuffle Songs",
      "Backlight",
      "Extras",
      "Now Playing");

  public static final ImmutableList settingsMenuItems = ImmutableList.of(
      "Settings",
      "Backlight",
      "Shuffle Songs");

  public static final ImmutableList snakeMenuItems = ImmutableList.of("Snake");
  /**
   * Row text to category type; these rows open as category entries with the all flag set, from any
   * depth.
   */
  private static final ImmutableMap categoryMap = new ImmutableMapBuilder().put("Artists", EntryType.ALL_ARTISTS).put("Albums", EntryType.ALL_ALBUMS).put("Songs", EntryType.ALL_SONGS).build();

  private ViewState viewState = ViewState.LIST;

  public MenuController(Activity activity, ScreenView screen) {
    this.activity = activity;
    this.screen = screen;
    this.musicService = MusicService.getInstance();
    this.libraryNavigator = new LibraryNavigator(activity, screen.getLibraryListView());
    this.playerView = new NowPlayingPresenter(activity);
    this.snakeGame = new SnakeView(activity);
    screen.setWrapperHighlight(true);
    this.activity.registerReceiver(batteryLowReceiver,
        new IntentFilter("android.intent.action.BATTERY_LOW"));
    this.activity.registerReceiver(batteryOkayReceiver,
        new IntentFilter("android.intent.action.BATTERY_OKAY"));
    Intent batteryStatus =
        activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
    // Gives a fraction from 0 to 1: level 50 and scale 100 give 0.5, and missing extras give -1 /
    // -1 = 1.0.
    float batteryPct = level / (float) scale;
    setBatteryLevel(batteryPct);
  }

  void setBatteryLevel(float level) {
    this.screen.setBatteryLevel(level);
  }

  public final void checkDialPosition(DialEvent dialEvent) {
    // West and east land in an empty branch, so this method ignores them.
    if (dialEvent == DialEvent.WEST || dialEvent == DialEvent.EAST) {
    } else if (dialEvent == DialEvent.CENTER) {
      if (viewState == ViewState.PLAY) {
        callback.perform();
      }
    }
  }

  private void activateEntry() {
    // Only the top of the stack decides what to show; callers push or pop before calling.
    MenuEntry entry = (MenuEntry) backStack.get(backStack.size() - 1);

    if (entry.type == EntryType.NOW_PLAYING) {
      if (playerView.hasSong()) {
        screen.showNowPlayingView();
        viewState = ViewState.PLAY;
      } else {
        // With no song loaded the entry is popped at once, so Now Playing never stays on the stack
        // and the list stays as it was.
        backStack.remove(backStack.size() - 1);
      }
      return;
    }

    if ("__settings__".equals(entry.name)) {
      // The settings, shuffle and backlight rows each pop their own entry, so going back from the
      // list never returns to them.
      backStack.remove(backStack.size() - 1);
      Intent launchSettings = new Intent(activity, SettingsActivity.class);
      activity.startActivity(launchSettings);
    } else if ("__snake__".equals(entry.name)) {
      screen.setStateText("Snake");
      // The snake view is handed to the screen on the first visit only; later visits just reset
      // its state and restart it.
      if (!snakeStarted) {
        screen.setSnakeView(snakeGame);
        snakeStarted = true;
      }
      snakeGame.setState(screen.getSnakeStateText());
      screen.showSnakeView();
      snakeGame.start();
      viewState = ViewState.SNAKE;
    } else if ("__shuffle_songs__".equals(entry.name)) {
      PlaybackMode shuffleMode = PlaybackMode.SHUFFLE;
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
      SharedPreferences.Editor prefsEditor = prefs.edit();
      // The mode goes into the editor now but is committed only when songs exist, so an empty
      // library leaves the stored mode unchanged.
      prefsEditor.putString("playback_mode", shuffleMode.toString());
      setPlaybackMode(shuffleMode);

      List songs = dataSource.getAllSongs();
      if (songs == null || songs.isEmpty()) {
        Toast.makeText(activity, "Your music library contains no music.", Toast.LENGTH_LONG).show();
      } else {
        libraryNavigator.setSongs(songs);
        // The service gets shuffle mode before the playlist, then starts playing.
        musicService. // queue audio to play in music service
        setPlaybackMode(shuffleMode).setPlaylist(songs).playNext();
        showPlaying();
        prefsEditor.commit();
      }

      backStack.remove(backStack.size() - 1);
    } else if ("__backlight__".equals(entry.name)) {
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
      boolean backlightOn = prefs.getBoolean("display_backlight", true);
      boolean newBacklight = !backlightOn;
      SharedPreferences.Editor prefsEditor = prefs.edit();
      prefsEditor.putBoolean("display_backlight", newBacklight);
      screen.setWrapperHighlight(newBacklight);
      prefsEditor.commit();

      backStack.remove(backStack.size() - 1);
    } else {
      // State text uses the type label first, then the row name; an entry with neither throws.
      if (entry.type != null) {
        screen.setStateText(entry.type.getLabel());
      } else if (Strings.isNullOrEmpty(entry.name)) {
        throw new IllegalStateException("Unable to provide appropriate state text.");
      } else {
        screen.setStateText(entry.name);
      }

      // Music and Extras carry their own fixed rows; every other level is queried from dataSource.
      if (entry.items.size() > 0) {
        libraryNavigator.setItems(ImmutableListUtil.copyOf(entry.items));
      } else {
        boolean inShowArtists = false;
        boolean inShowAlbums = false;
        boolean inShowPlaylists = false;
        boolean inShowSongs = false;

        String selectedArtist = null;
        String selectedAlbum = null;
        String selectedSong = null;
        String selectedPlaylist = null;

        // Scans the stack from bottom to top, so later entries override earlier ones. Example:
        // ALL_ARTISTS followed by ARTIST "X" sets inShowArtists and selectedArtist = X, which
        // lists X's albums with an All row.
        for (Iterator iter = backStack.iterator(); iter.hasNext();) {
          MenuEntry item = (MenuEntry) iter.next();
          boolean isSelection = item.name != null;

          if (item.type == EntryType.ALL_ARTISTS) {
            inShowArtists = item.all;
          } else if (!isSelection && item.type == EntryType.ARTIST && item.all) {
            // "All" under Artists pushes a nameless ARTIST entry with all set, and this branch
            // turns it into the full album list.
            inShowAlbums = true;
          } else if (item.type == EntryType.ARTIST && isSelection) {
            selectedArtist = item.name;
          } else if (item.type == EntryType.ALL_ALBUMS) {
            inShowAlbums = item.all;
          } else if (!isSelection && item.type == EntryType.ALBUM && item.all) {
            // "All" under Albums, or under one artist's albums, pushes a nameless ALBUM entry with
            // all set, which leads to a song list. When an artist has been chosen, that list holds
            // only the artist's songs.
            inShowSongs = true;
          } else if (item.type == EntryType.ALBUM && isSelection) {
            selectedAlbum = item.name;
          } else if (item.type == EntryType.ALL_SONGS) {
            inShowSongs = item.all;
          } else if (item.type == EntryType.SONG && isSelection) {
            selectedSong = item.name;
          } else if (item.type == EntryType.ALL_PLAYLISTS) {
            inShowPlaylists = item.all;
          } else if (item.type == EntryType.PLAYLIST && isSelection) {
            selectedPlaylist = item.name;
          }
        }

        // Only the first matching branch runs, so the deepest choice wins and a chosen song plays
        // before album or artist are considered. When only a playlist name has been chosen, no
        // branch applies and the rows stay as they are.
        if (selectedSong != null) {
          // The song is read from the navigator's cursor, not from selectedSong, so the rows on
          // screen must still be the song list.
          Song song = libraryNavigator.getSelectedSong();
          if (song == null) {
            throw new IllegalStateException("No selected song found.");
          }
          musicService.
          setPlaybackMode(playbackMode).
          setPlaylist(libraryNavigator.getItems()).
          playTrack(song);
          showPlaying();
        } else if (selectedAlbum != null) {
          libraryNavigator.setSongs(dataSource.getSongsByAlbum(selectedAlbum));
        } else if (selectedArtist != null && (inShowAlbums || inShowSongs)) {
          libraryNavigator.setSongs(dataSource.getSongsByArtist(selectedArtist));
        } else if (selectedArtist != null && inShowAlbums == false) {
          List items = dataSource.getAlbumsByArtist(selectedArtist);
          // Put at index 0 so getSelectedName reports it as __all__.
          items.add(0, "All");
          libraryNavigator.setItems(items);
        } else if (inShowSongs) {
          libraryNavigator.setSongs(dataSource.getAllSongs());
        } else if (inShowAlbums) {
          List items = dataSource.getAlbums();
          items.add(0, "All");
          libraryNavigator.setItems(items);
        } else if (inShowArtists) {
          List items = dataSource.getArtists();
          items.add(0, "All");
          libraryNavigator.setItems(items);
        } else if (selectedPlaylist == null) {
          if (!inShowPlaylists) {
            throw new IllegalStateException("Fallthrough at SVC.uDFQS()");
          }
          libraryNavigator.setItems(dataSource.getPlaylistNames());
        }
      }
    }
  }

  private void showPlaying() {
    if (!nowPlayingViewAdded) {
      screen.setNowPlayingView(playerView.getNowPlayingView());
      nowPlayingViewAdded = true;
    }
    screen.showNowPlayingView();
    viewState = ViewState.PLAY;
  }

  /**
   * Leaves Snake or Now Playing first, then pops one level and re-activates the new top. The
   * popped entry's name is reselected so the cursor returns to the row that was opened. Its type
   * label is used instead when the name is null or empty.
   */
  private void goBack() {
    if (viewState == ViewState.SNAKE) {
      snakeGame.stop();
    }

    if (viewState == ViewState.PLAY || viewState == ViewState.SNAKE) {
      screen.showLibraryView();
      viewState = ViewState.LIST;
    }

    MenuEntry entry = null;
    String entryName = null;
    // Pops at most one entry. If the stack is then empty, the branch below shows the root.
    if (backStack.isEmpty() == false) {
      entry = (MenuEntry) backStack.remove(backStack.size() - 1);
    }

    if (backStack.isEmpty()) {
      showRoot();
    } else {
      activateEntry();
      // Reselection comes after activateEntry rebuilds the rows, because setItems resets the
      // cursor to row 0.
      entryName = entry.name;
      if (Strings.isNullOrEmpty(entryName) && entry.type != null) {
        entryName = entry.type.getLabel();
      }
      libraryNavigator.selectByName(entryName);
    }
  }

  public final void unregisterReceivers() {
    // Pairs with the two registerReceiver calls in the constructor.
    activity.unregisterReceiver(batteryLowReceiver);
    activity.unregisterReceiver(batteryOkayReceiver);
  }

  public final void scroll(int value) {
    if (viewState == ViewState.SNAKE) {
      // Any exception from the game ends it and leaves through goBack.
      try {
        snakeGame.move(value);
      } catch (Exception e) {
        e.printStackTrace();
        goBack();
      }
    } else if (value >= -10 && value <= 10) {
      // Steps beyond 10 in either direction are ignored. In the list the index is clamped: from
      // row 2 of 5, a step of -4 gives 0 and +4 gives 4.
      if (viewState == ViewState.LIST) {
        int selectedIndex = libraryNavigator.getSelectedIndex();
        LibraryListView listView = libraryNavigator.getListView();
        int count = listView.getCount();
        int nextIndex = selectedIndex + value;
        if (nextIndex >= 0) {
          if (nextIndex >= count) {
            nextIndex = count - 1;
          }
        } else {
          nextIndex = 0;
        }
        libraryNavigator.select(nextIndex);
      } else {
        // The only state left here is PLAY, where scrolling changes volume.
        playerView.changeVolume(value);
      }
    }
  }

  public final void setCallback(Action callback) {
    this.callback = callback;
  }

  public final void onDialPress(DialEvent dialEvent) {
    if (dialEvent == DialEvent.CENTER && viewState == ViewState.SNAKE) {
      snakeGame.togglePause();
    } else if (dialEvent == DialEvent.CENTER && viewState == ViewState.LIST) {
      String selectedName = libraryNavigator.getSelectedName();
      if (selectedName != null) {
        EntryType selectType = null;
        boolean isAll = false;
        Collection menuItems = Collections.emptyList();

        // Category rows open from any depth, with the category's type and no name.
        if (categoryMap.containsKey(selectedName)) {
          MenuEntry entry = new MenuEntry(true, (EntryType) categoryMap.get(selectedName), null, menuItems);
          backStack.add(entry);
        } else {
          // == matches because getSelectedName returns the same interned "__all__" literal; a copy
          // of the text would not match.
          isAll = "__all__" == selectedName;
          if (isAll) {
            selectedName = null;
          }
          // Below the root, the new entry's type follows from the type on top of the stack.
          // Example: a row picked in an artist's album list becomes an ALBUM entry.
          if (backStack.isEmpty() == false) {
            MenuEntry lastEntry = (MenuEntry) backStack.get(backStack.size() - 1);

            if (lastEntry.type == EntryType.ALL_ARTISTS) {
              selectType = EntryType.ARTIST;
            } else if (lastEntry.type == EntryType.ALL_ALBUMS) {
              selectType = EntryType.ALBUM;
            } else if (lastEntry.type == EntryType.ALL_SONGS) {
              selectType = EntryType.SONG;
            } else if (lastEntry.type == EntryType.ARTIST) {
              selectType = EntryType.ALBUM;
            } else if (lastEntry.type == EntryType.ALBUM) {
              selectType = EntryType.SONG;
            } else if (lastEntry.type == EntryType.ALL_PLAYLISTS) {
              selectType = EntryType.PLAYLIST;
            } else if (selectedName.equals("Snake")) {
              // Extras' only row, Snake, is reached here because the Extras entry has no type.
              selectedName = "__snake__";
            } else {
              throw new IllegalStateException("Fallthrough: " + selectedName);
            }
          } else if (categoryMap.containsKey(selectedName)) {
            selectType = (EntryType) categoryMap.get(selectedName);
          } else if (selectedName.equals("Music")) {
            // Music lists the category names as fixed rows, and Extras does the same with
            // snakeMenuItems. The action rows become __ tokens that activateEntry acts on.
            menuItems = categoryMap.keySet();
          } else if (selectedName.equals("Settings")) {
            selectedName = "__settings__";
          } else if (selectedName.equals("Shuffle Songs")) {
            selectedName = "__shuffle_songs__";
          } else if (selectedName.equals("Backlight")) {
            selectedName = "__backlight__";
          } else if (selectedName.equals("Now Playing")) {
            selectType = EntryType.NOW_PLAYING;
          } else if (selectedName.equals("Extras")) {
            menuItems = MenuController.snakeMenuItems;
          } else {
            throw new IllegalStateException("Fallthrough: " + selectedName);
          }

          // type may be null here, as for Music or Extras; activateEntry then shows the name as
          // the state text.
          MenuEntry entry = new MenuEntry(isAll, selectType, selectedName, menuItems);
          backStack.add(entry);
        }

        activateEntry();
      }
    } else if (dialEvent == DialEvent.CENTER && viewState == ViewState.PLAY) {
      playerView.toggleVolumeMode();
    } else if (dialEvent == DialEvent.NORTH) {
      // North goes back in every view state.
      goBack();
    } else if (dialEvent == DialEvent.SOUTH) {
      if (playerView != null) {
        playerView.pausePlayback();
      }
    } else if (dialEvent == DialEvent.WEST) {
      musicService.playPrevious();
    } else if (dialEvent == DialEvent.EAST) {
      musicService.playNext();
    }
  }

  public final void setDataSource(LibraryDataSource dataSource) {
    this.dataSource = dataSource;
  }

  public final void setPlaybackMode(PlaybackMode playbackMode) {
    this.playbackMode = playbackMode;
    // Keeps the presenter in step with the mode used for the next list playback.
    playerView.setShuffleMode(playbackMode);
  }

  /**
   * Hooks the screen and presenter to the music service's play and prepared events.
   */
  public final void bindControllers() {
    playerView.bindProgress();
    musicService.addPlayListener(screen);
    musicService.addPreparedListener(playerView);
  }

  public final Playlist getNowPlayingPlaylist() {
    Playlist nowPlaying = null;
    // In the list, a highlighted playlist is returned first; otherwise the service's current track
    // list is returned.
    if (viewState == ViewState.LIST) {
      nowPlaying = libraryNavigator.getSelectedPlaylist();
      if (nowPlaying != null) {
        return nowPlaying;
      }
    }
    nowPlaying = MusicService.getCurrentTrackList();
    return nowPlaying;
  }

  public final void onDialTurn(DialEvent dialEvent) {
    // Dial turns seek only outside the list, by 250 in either direction.
    if (viewState == ViewState.LIST) {
    } else {
      if (dialEvent == DialEvent.WEST) {
        playerView.seekTo(-250);
      } else if (dialEvent == DialEvent.EAST) {
        playerView.seekTo(250);
      }
    }
  }

  public final Song getCurrentSong() {
    // Snake view yields null.
    return viewState == ViewState.PLAY
        ? playerView.getSong()
        : viewState == ViewState.LIST ? libraryNavigator.getSelectedSong() : null;
  }

  public final void showRoot() {
    // setItems selects row 0, so the root always opens on Music.
    libraryNavigator.setItems(rootMenuItems);
    screen.setStateText("SolvaRex+");
  }
}
