/*
 * Runnable that, when run, calls onWaitEnded on the WaitingForPlayers it was built with; that
 * class posts it to the application thread.
 */
package pl.talvolor.racehero.multiplayer;

final class WaitEndTask implements Runnable {
	final WaitingForPlayers owner;
	
	WaitEndTask(WaitingForPlayers owner) {
		this.owner=owner;
	}
	
	@Override
	public final void run() {
		owner.onWaitEnded();
	}

}
