/*
 * Binder holding a reference to the MusicService passed at construction.
 */
package com.solvarex;

import android.os.Binder;

final class ServiceBinder extends Binder {

  ServiceBinder(MusicService musicService) {
    super();
    service = musicService;
  }

  final MusicService service;
}
