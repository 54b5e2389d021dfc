/*
 * Lifecycle states an Actor moves through, from INACTIVE via LIVE, DAYING and DEAD to
 * WAIT_FOR_REMOVAL.
 */
package pl.talvolor.racehero.game.actor;

public enum ActorState {
	INACTIVE("inactive", 0x1),
	LIVE("live", 0x2),
	DAYING("dying", 0x3),
	DEAD("dead", 0x4),
	WAIT_FOR_REMOVAL("wait_for_remove", 0x64);

	String	label;
	int		code;

	private ActorState(String label, int code) {
		this.label = label;
		this.code = code;
	}
}
