/*
 * Inflates the playlist layout into itself and fills it with one song's details, hiding artist and
 * album fields that would only repeat another name. bindTrack hooks the new-playlist button to run
 * its two actions in order. The done button's listener is set separately, and getNewPlaylistName
 * reads whatever the user typed.
 */
package com.solvarex;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.model.Playlist;
import com.solvarex.model.Song;

public final class PlaylistView extends LinearLayout   {
		
	private Playlist playlist; 
	
	public final Playlist getPlaylist() { return playlist; } 

	public final void setPlaylist(Playlist playlist) { this.playlist = playlist; }
	
	public PlaylistView(Activity activity) {
		
		super(activity);
		LayoutInflater inflater = LayoutInflater.from(activity);
        // Attaching to this view (true) means the findViewById calls below search the inflated
        // children directly.
        inflater.inflate(R.layout.playlist, this, true); 
	}	
	
	public final void setDoneClickListener(OnClickListener doneClickListener) {
		Button doneButton = (Button) findViewById(R.id.playlist_done_button);
		doneButton.setOnClickListener(doneClickListener);
	}
	
	/**
	 * Each call replaces the new-playlist button's listener. Example: song "Intro", artist "X",
	 * album "X" shows the song and artist but hides the album.
	 */
	public final void bindTrack(Song track, Action onNewPlaylist, Action onDone) {
		
		String songName = track.getName();
		TextView songNameView = (TextView) findViewById(R.id.song_name);
		songNameView.setText(songName);
		
		String artist = track.getArtist();
		TextView artistView = (TextView) findViewById(R.id.artist);
		
		// If the track and artist have the same name, the artist info is just
		// adding noise to the interface.
		if(!songName.equals(artist)) {
			artistView.setText(track.getArtist());		
			artistView.setVisibility(View.VISIBLE);
		} else {
			artistView.setVisibility(View.GONE);
		}
		
		String album = track.getAlbum();
		TextView albumView = (TextView) findViewById(R.id.album);

		// If the album has the same name as either the track or artist, it's just
		// adding noise to the interface.
		if(!songName.equals(album) && !artist.equals(album)) {
			albumView.setText(album);
			albumView.setVisibility(View.VISIBLE);
		} else {
			albumView.setVisibility(View.GONE);
		}

		Button newPlaylistButton = (Button) findViewById(R.id.new_playlist_button);
		newPlaylistButton.setOnClickListener(new PlaylistClickListener(this, onNewPlaylist, onDone));
	}
	
	public final String getNewPlaylistName() {
		
		EditText playlistNameEdit = (EditText) findViewById(R.id.new_playlist_name_field);
		// Gives an empty string rather than null when nothing has been typed.
		return playlistNameEdit.getText().toString();
	}
}
