/*
 * Road surfaces, each with grip and speed multipliers; DARK_ROAD leaves both at 1.
 */
package pl.talvolor.racehero.miscs.enums;

public enum RoadType {
	DARK_ROAD(1f,1f),
	LIGHT_ROAD(1.1f,.95f);
	
	
	float gripMultiplier;
	float speedMultiplier;
	
	private RoadType(float gripMultiplier,float speedMultiplier) {
		this.gripMultiplier = gripMultiplier;
		this.speedMultiplier = speedMultiplier;
	}
	
}
