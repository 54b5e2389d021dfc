/*
 * Entity kinds with a label and a priority; Entity.compareByPriority calls equal labels equal and
 * otherwise orders by priority.
 */
package pl.talvolor.racehero.game.actor;

public enum EntityType {
	PLAYER_CAR("player_car", 10),
	PLAYER_AI("player_ai", 20),
	ITEM("item", 3),
	BULLET("bullet", 4),
	TRACK("wall", 5),
	CHECKPOINT("checkpoint", 6),
	FINISH("finish", 7),
	GHOST("ghost", 8),
	NOT_DEFINED("not_defined", 100);

	String label;
	int priority;

	EntityType(String label, int priority) {
		this.label = label;
		this.priority = priority;
	}

}
