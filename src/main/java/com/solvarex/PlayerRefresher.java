/*
 * Forwards one tick to the service's current progress listener, reached through the updater.
 */
package com.solvarex;

final class PlayerRefresher implements Runnable {
  final ProgressUpdater updater;

  PlayerRefresher(ProgressUpdater progressUpdater) {
    this.updater = progressUpdater;
  }

  @Override
  public final void run() {
    this.updater.service.listener.onTick();
  }
}
