/*
 * On each tick, copies the service's current playback position into the view's elapsed-time label
 * as minutes and seconds.
 */
package com.solvarex;

final class TrackChangeCallback implements ProgressCallback {
  final NowPlayingPresenter presenter;

  TrackChangeCallback(NowPlayingPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public final void onTick() {
    this.presenter.view.setCurrentTime(this.presenter.service.getCurrentPosition());
  }
}
