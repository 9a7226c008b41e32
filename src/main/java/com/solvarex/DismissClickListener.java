/*
 * Runs the wrapped action's perform method on every click, whichever view was clicked.
 */
package com.solvarex;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
  final SongActions controller;
  private final Action action;

  DismissClickListener(SongActions controller, Action action) {
    this.controller = controller;
    this.action = action;
  }

  @Override
  public final void onClick(View view) {
    action.perform();
  }
}
