/*
 * Defines each power-up as a fixed set of driving modifiers with a duration and cooldown, looked
 * up by name through fromName. Callers read the public fields directly.
 */
package pl.talvolor.racehero.miscs.enums;

public enum PowerUp {
	NITRO(				0,"nitro",0,1.25f,1.25f, 0.0f,  0.0f,	0.25f,	8f),
	COIN(				1,"coin",1,1f,1f,		 	1.00f,  0.0f,	10f,	0f),
	STEER(				2,"steering",0,1f,1f,		1.4f,  0.0f,	10f,	10f), 
	OIL(				3,"oil",0,1f,1f,		 	0f,   	1f,		5f,		5f)
	;
	
	public int group;
	int typeId;
	String name;
	
	//Properties
	public float speedMultiplier;
	public float accelMultiplier;
	public float steerFactor;
	public float slipFactor;
	public float durationSeconds;
	public float cooldown;
	
	/**
	 * The third argument is group, not typeId; COIN is the only constant with group 1.
	 */
	PowerUp(int typeId,String name,int group, float speedFactor,float accelFactor, float steerFactor,float slipFactor, float duration,float cooldown) {
		this.group = group;
		this.typeId = typeId;
		this.name = name;
		this.speedMultiplier = speedFactor;
		this.accelMultiplier = accelFactor;
		this.steerFactor = steerFactor;
		this.slipFactor = slipFactor;
		this.durationSeconds = duration;
		this.cooldown = cooldown;
		
	}
	
	/**
	 * Exact, case-sensitive match: "steering" gives STEER, but "Steering" or an unknown name
	 * returns null, so callers must check the result.
	 */
	public static PowerUp fromName(String name){
		for(PowerUp p : PowerUp.values()) {
			if(p.name.equals(name))
				return p;
		}
		return null;
	}
}
