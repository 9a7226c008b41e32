package com.solvarex;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

  CallStateListener(MusicService musicService) {
    super();
    service = musicService;
  }

  @Override
  public final void onCallStateChanged(int callState, String s) {
    boolean startedState = false;
    boolean stoppedState = false;
    if (service.player != null) {
      if (callState == TelephonyManager.CALL_STATE_RINGING
          || callState == TelephonyManager.CALL_STATE_OFFHOOK) {
        startedState = true;
      } else if (callState == TelephonyManager.CALL_STATE_IDLE) {
        stoppedState = true;
      }
      if (service.player.isPlaying() && startedState) {
        service.pause();
        pausedByCall = true;
      } else if (stoppedState && pausedByCall) {
        // Only playback that a call paused resumes.
        pausedByCall = false;
        service.play();
      }
    }
    // The base handler still runs for every state.
    super.onCallStateChanged(callState, s);
  }

  final MusicService service;

  private boolean pausedByCall = false;
}
