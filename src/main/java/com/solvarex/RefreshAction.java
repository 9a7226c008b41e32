package com.solvarex;

final class RefreshAction implements Action {
		
	final PodActivity activity;
	
	RefreshAction(PodActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void perform() {
		// Wraps showPlayer so it can go wherever an Action is expected.
		PodActivity.showPlayer(activity);
	}
}
