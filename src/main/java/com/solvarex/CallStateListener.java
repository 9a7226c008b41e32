/*
 * Pauses the music service when a call rings or is answered, and resumes it when the line goes
 * idle, but only if this listener did the pausing. The pausedByCall flag keeps that fact between
 * callbacks. Nothing happens while the service has no player.
 */
package com.solvarex;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

  CallStateListener(MusicService musicService) {
    super();
    service = musicService;
  }

  @Override
  public final void onCallStateChanged(int callState, String incomingNumber) {
    boolean callStarted = false;
    boolean callEnded = false;
    if (service.player != null) {
      if (callState == TelephonyManager.CALL_STATE_RINGING
          || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
        callStarted = true;
      } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
        callEnded = true;
      }
      if (service.player.isPlaying() && callStarted) {
        service.pause();
        pausedByCall = true;
      } else if (callEnded && pausedByCall) {
        // Only playback that a call paused resumes.
        pausedByCall = false;
        service.play();
      }
    }
    super.onCallStateChanged(callState, incomingNumber);
  }

  final MusicService service;

  /**
   * Set only when a call paused active playback, and cleared when playback resumes.
   */
  private boolean pausedByCall = false;
}
