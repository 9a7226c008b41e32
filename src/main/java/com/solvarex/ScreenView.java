/*
 * Hosts the player screen, inflated from screen_view, and switches its central area between the
 * library list, an optional now-playing view and an optional snake game. The now-playing and snake
 * views are added later through their setters, so each show method checks them for null and leaves
 * absent ones alone. The library list always comes from the layout. As a playback callback, it
 * swaps the play and pause state icons.
 */
package com.solvarex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvarex.games.SnakeView;

public class ScreenView extends LinearLayout implements PlaybackCallback  {

	private NowPlayingView nowPlaying;
	private FrameLayout snakeWrapper;
	
	public ScreenView(Context context, AttributeSet ats) {
        super(context, ats);
        
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.screen_view, this, true);
      
        // Starts in the stopped state so the pause icon shows before any playback callback
        // arrives.
        onStop();
    }
	
	@Override
	public final void onStart() {
		ImageView stateIcon = (ImageView) findViewById(R.id.state_icon);
		stateIcon.setImageResource(R.drawable.icon_play);
	}
	
	@Override
	public final void onStop() {
		ImageView stateIcon = (ImageView) findViewById(R.id.state_icon);
		stateIcon.setImageResource(R.drawable.icon_pause);
	}
	
	/**
	 * Set the battery icon image to correctly represent device battery level.
	 */
	public final void setBatteryLevel(float batteryLevel) {
	 	// There are only two states: 0.14 gives the low icon, and 0.15 or more gives the full one.
	 	int batteryIconResource = batteryLevel < 0.15 ?
			R.drawable.icon_battery_c_low : R.drawable.icon_battery_c_full;
		
		((ImageView) findViewById(R.id.device_battery)).setImageResource(  batteryIconResource);
	
	}
	
	public final void setSnakeView(SnakeView snake) {
		LinearLayout snakePlaceholder = (LinearLayout) findViewById(R.id.snake_placeholder);
		snakePlaceholder.addView(snake);
		// Only after this call is snakeWrapper non-null and affected by the show methods.
		this.snakeWrapper = (FrameLayout) findViewById(R.id.snake_wrapper);
	}
	
	public final void showSnakeView() {
		getLibraryListView().setVisibility(GONE);

		if(nowPlaying != null) 
			nowPlaying.setVisibility(GONE);
		
		if(snakeWrapper != null)
			snakeWrapper.setVisibility(VISIBLE);
	}
	
	public final void setNowPlayingView(NowPlayingView nowPlaying) {
		if(this.nowPlaying != null) {
			// A second call would add another child into the placeholder, so a repeat call throws
			// instead.
			throw new IllegalStateException("Should not add now playing view multiple times.");
		}
		
		this.nowPlaying = nowPlaying;
		LinearLayout nowPlayingPlaceholder = (LinearLayout) findViewById(R.id.now_playing_placeholder);
		nowPlayingPlaceholder.addView(nowPlaying);
	}
	
	public final void setStateText(String stateText) {		
		TextView stateTextView = (TextView) findViewById(R.id.state_text);
		stateTextView.setText(stateText);
	}
	
	public final void setWrapperHighlight(boolean doHighlight) {
		LinearLayout wrapper = (LinearLayout) findViewById(R.id.screen_view_wrapper);
		if(doHighlight) {
			wrapper.setBackgroundColor(0xFF92C4FD);
		} else {
			// Turning the highlight off restores the textured drawable rather than a plain color.
			Drawable texture = getResources().getDrawable(R.drawable.bg_textured);
			wrapper.setBackgroundDrawable(texture);
		}
		
					
	}
	
	public final void showNowPlayingView() {
		getLibraryListView().setVisibility(GONE);
			
		if(nowPlaying != null) 
			nowPlaying.setVisibility(VISIBLE);
		
		if(snakeWrapper != null) 
			snakeWrapper.setVisibility(GONE);
	}
	
	/**
	 * Looked up on each call rather than cached in a field.
	 */
	public final LibraryListView getLibraryListView( ) {
		return (LibraryListView) findViewById(R.id.library_list_view);
	}

	public final void showLibraryView() {
		getLibraryListView().setVisibility(VISIBLE);
		
		if(nowPlaying != null) 
			nowPlaying.setVisibility(GONE);
		
		if(snakeWrapper != null) 
			snakeWrapper.setVisibility(GONE);
	}

	public final TextView getSnakeStateText() {
		return (TextView) findViewById(R.id.snake_state_text);
	}
}
