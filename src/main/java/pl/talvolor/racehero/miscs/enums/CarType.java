/*
 * Fixed catalog of cars, each with an index, display name, texture region name, price, award
 * multiplier, body size, power, max speed, max wheel angle and drift factor. The constructor
 * scales length and width when it stores them. Cars are looked up by constant name or by index,
 * and findNextFor steps to the next index. The power and wheel-angle getters that take a RoadType
 * scale the stored values by that road's multipliers.
 */
package pl.talvolor.racehero.miscs.enums;

public enum CarType {
	CAR_01(0, "Car 01", "car01", 0, 1.0f, 4.4f, 1.69f, 130f, 160f, 25f, 0.1f),
	CAR_02(1, "Car 02", "car02", 2500, 1.3f, 4.6f, 1.89f, 145f, 170f, 22f, 0.4f),
	CAR_03(2, "Car 03", "car03", 5000, 1.7f, 4.55f, 1.73f, 160f, 180f, 24f, 0.5f),
	CAR_04(3, "Car 04", "car04", 10000, 2.2f, 4.9f, 2.13f, 210f, 200f, 20f, 0.4f),
	CAR_05(4, "Car 05", "car05", 16000, 2.8f, 4.7f, 2.08f, 225f, 220f, 23f, 0.5f),
	CAR_06(5, "Car 06", "car06", 25000, 3.5f, 4.65f, 1.89f, 240f, 220f, 22f, 0.3f),
	CAR_07(6, "Car 07", "car07", 40000, 4.3f, 4.5f, 1.96f, 250f, 250f, 25f, 0.5f);
	/**
	 * The initial value 1 is always replaced by the constructor's last argument.
	 */
	float driftFactor = 1;

	String name;
	String regionName;

	int index;
	int price;
	float awardMultiplier;
	float length;
	float width;
	float power;
	float maxSpeed;
	float maxWheelAngle;

	/**
	 * Field initializers run before the constructor body, so this is already 0.75 when the size
	 * scaling uses it.
	 */
	private float SIZE_SCALE = 0.75f;
	private float POWER_SCALE = 1.0f;

	private CarType(int index, String name, String regionName, int price, float awardMultiplier, 
			float length, float width,	float power, float maxSpeed, float maxWheelAngle, float drift_multiplier) {
		this.index = index;
		this.name = name;
		this.regionName = regionName;		
		this.price = price;
		this.awardMultiplier = awardMultiplier;
		// e.g. CAR_01 stores length 4.4 × 0.75 = 3.3 and width (0.25 + 1.69) × 0.75 = 1.455.
		this.length = SIZE_SCALE * length;
		this.width = SIZE_SCALE * (0.25f + width);
		this.power = power;
		this.maxSpeed = maxSpeed;
		this.maxWheelAngle = maxWheelAngle;
		this.driftFactor = drift_multiplier;
	}

	/**
	 * Changing the index of a constant changes what findByIndex and findNextFor return for the
	 * whole program.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public String getRegionName() {
		return regionName;
	}

	public int getIndex() {
		return index;
	}

	public float getAwardMultiplier() {
		return awardMultiplier;
	}

	public float getLength() {
		return length;
	}

	public float getWidth() {
		return width;
	}
	
	public float getPower() {		
		return power;
	}
	
	/**
	 * POWER_SCALE is 1.0, so CAR_04 on a road with grip multiplier g yields 210 × g.
	 */
	public float getEfficientPower(RoadType roadType) {
		return POWER_SCALE * power * roadType.gripMultiplier;
	}

	public float getMaxSpeed() {		
		return maxSpeed;
	}

	public float getMaxWheelAngle() {		
		return maxWheelAngle;
	}

	public float getEfficientMaxWheelAngle(RoadType roadType) {
		return maxWheelAngle * roadType.speedMultiplier;
	}	

	public int getPrice() {
		return price;
	}

	/**
	 * Compares against the constant name such as "CAR_03", not the display name "Car 03"; returns
	 * null when nothing matches.
	 */
	public static CarType findByName(String name) {
		for (CarType carType : CarType.values()) {
			if (carType.name().equals(name)) {
				return carType;
			}
		}
		return null;
	}

	public static CarType findByIndex(int index) {
		for (CarType carType : CarType.values()) {
			if (carType.getIndex() == index) {
				return carType;
			}
		}
		return null;
	}

	public float getDriftFactor() {
		return driftFactor;
	}

	/**
	 * Returns null for the last car, e.g. CAR_07 (index 6) looks up 7.
	 */
	public static CarType findNextFor(CarType carType) {
		return findByIndex(carType.getIndex() + 1);
	}
}
