/*
 * Fixed catalog of race tracks, each with a display name, a unique name, a file name also returned
 * as the thumbnail name, a stars-required count, a lap count, an award multiplier, three star time
 * thresholds in seconds, three award amounts, three car types and a RoadType. Tracks are looked up
 * by constant name or by index, and findNextFor steps to the next index. getStarsForTime turns a
 * race time in milliseconds into 0 to 3 stars by comparing it against the thresholds, and the Long
 * getters give those thresholds in milliseconds.
 */
package pl.talvolor.racehero.miscs.enums;

public enum TrackType {
	/**
	 * Argument order: index, name, unique name, file name, stars required, laps, award multiplier,
	 * one/two/three-star times in seconds (descending), one/two/three-star awards,
	 * one/two/three-star cars, road type.
	 */
	TRACK_001(0, "Track 01", "Track 01", "track001", 0, 3, 2.3f, 25.67f, 24.82f, 23.13f, 200, 300, 400, CarType.CAR_01, CarType.CAR_01, CarType.CAR_02, RoadType.DARK_ROAD),
	TRACK_002(1, "Track 02", "Track 02", "track002", 0, 3, 3.1f, 34.49f, 33.48f, 31.92f, 300, 450, 600, CarType.CAR_01, CarType.CAR_01, CarType.CAR_02, RoadType.LIGHT_ROAD),
	TRACK_003(2, "Track 03", "Track 03", "track003", 1, 3, 4.3f, 47.30f, 45.08f, 41.95f, 500, 750, 1000, CarType.CAR_01, CarType.CAR_02, CarType.CAR_03, RoadType.DARK_ROAD),
	TRACK_004(3, "Track 04", "Track 04", "track004", 3, 3, 4.5f, 49.76f, 47.43f, 43.73f, 700, 1050, 1400, CarType.CAR_01, CarType.CAR_02, CarType.CAR_03, RoadType.LIGHT_ROAD),
	TRACK_005(4, "Track 05", "Track 05", "track005", 5, 3, 3.1f, 33.23f, 31.09f, 29.06f, 900, 1350, 1800, CarType.CAR_02, CarType.CAR_03, CarType.CAR_04, RoadType.DARK_ROAD),
	TRACK_006(5, "Track 06", "Track 06", "track006", 7, 3, 5.4f, 57.08f, 52.99f, 48.87f, 1200, 1800, 2400, CarType.CAR_02, CarType.CAR_03, CarType.CAR_04, RoadType.LIGHT_ROAD),
	TRACK_007(6, "Track 07", "Track 07", "track007", 9, 3, 5.0f, 50.27f, 47.0f, 43.89f, 1500, 2250, 3000, CarType.CAR_03, CarType.CAR_04, CarType.CAR_05, RoadType.DARK_ROAD),
	TRACK_008(7, "Track 08", "Track 08", "track008", 12, 3, 5.3f, 53.37f, 50.45f, 46.28f, 1800, 2700, 3600, CarType.CAR_03, CarType.CAR_04, CarType.CAR_05, RoadType.LIGHT_ROAD),
	TRACK_009(8, "Track 09", "Track 09", "track009", 14, 3, 6.7f, 63.87f, 59.02f, 54.99f, 2200, 3300, 4400, CarType.CAR_04, CarType.CAR_05, CarType.CAR_06, RoadType.DARK_ROAD),
	TRACK_010(9, "Track 10", "Track 10", "track010", 15, 3, 6.3f, 61.19f, 56.36f, 52.69f, 2600, 3900, 5200, CarType.CAR_04, CarType.CAR_05, CarType.CAR_06, RoadType.LIGHT_ROAD),
	TRACK_011(10, "Track 11", "Track 11", "track011", 18, 3, 5.6f, 49.95f, 46.77f, 44.9f, 3000, 4500, 6000, CarType.CAR_05, CarType.CAR_06, CarType.CAR_06, RoadType.DARK_ROAD),
	TRACK_012(11, "Track 12", "Track 12", "track012", 22, 3, 7.5f, 66.16f, 62.01f, 59.86f, 3500, 5250, 7000, CarType.CAR_05, CarType.CAR_06, CarType.CAR_06, RoadType.LIGHT_ROAD);

	String name;
	/**
	 * The null initializer is always overwritten by the constructor.
	 */
	String uqName = null;
	String fileName;
	int starsRequired;
	int laps;
	private float awardMultiplier;

	int index;

	float timeOneStar;
	float timeTwoStar;
	float timeThreeStar;

	int awardOneStar;
	int awardTwoStar;
	int awardThreeStar;

	CarType carOneStar;
	CarType carTwoStar;
	CarType carThreeStar;

	/**
	 * Returned by getTrackCarModifiers; CarType's efficient power and wheel-angle methods take a
	 * RoadType like this one.
	 */
	RoadType trackCarModifiers;

	private TrackType(int index, String name, String uqName, String fileName, int starsRequired, int laps, float awardMultiplier,
			float timeOneStar, float timeTwoStar, float timeThreeStar, int awardOneStar, int awardTwoStar, int awardThreeStar, 
			CarType carOneStar, CarType carTwoStar, CarType carThreeStar, RoadType trackCarModifiers) {
		this.name = name;
		this.uqName = uqName;
		this.fileName = fileName;
		this.starsRequired = starsRequired;
		this.laps = laps;
		this.awardMultiplier = awardMultiplier;
		this.index = index;
		this.timeOneStar = timeOneStar;
		this.timeTwoStar = timeTwoStar;
		this.timeThreeStar = timeThreeStar;
		this.awardOneStar = awardOneStar;
		this.awardTwoStar = awardTwoStar;
		this.awardThreeStar = awardThreeStar;
		this.carOneStar = carOneStar;
		this.carTwoStar = carTwoStar;
		this.carThreeStar = carThreeStar;
		this.trackCarModifiers = trackCarModifiers; 
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Returns the same value as getFileName.
	 */
	public String getThumbName() {
		return fileName;
	}

	public int getIndex() {
		return index;
	}

	public int getStarsRequired() {
		return starsRequired;
	}	

	public int getLaps() {
		return laps;
	}

	public float getAwardMultiplier() {
		return awardMultiplier;
	}	

	public RoadType getTrackCarModifiers() {
		return trackCarModifiers;
	}	

	/**
	 * Compares against the constant name such as "TRACK_005", not "Track 05"; returns null when
	 * nothing matches.
	 */
	public static TrackType findByName(String name) {
		for (TrackType tracktype : TrackType.values()) {
			if (tracktype.name().equals(name)) {
				return tracktype;
			}
		}
		return null;
	}

	public static TrackType findByIndex(int index) {
		for (TrackType tracktype : TrackType.values()) {
			if (tracktype.getIndex() == index) {
				return tracktype;
			}
		}
		return null;
	}

	/**
	 * Returns null after the last track, e.g. TRACK_012 (index 11) looks up 12.
	 */
	public static TrackType findNextFor(TrackType trackType) {
		return findByIndex(trackType.getIndex() + 1);
	}

	// Time in millis
	public static int getStarsForTime(TrackType current, long time) {
		// Checks the fastest threshold first, and every comparison is strict. For TRACK_001, 24000
		// ms is 24.0 s, which is not under 23.13 but is under 24.82, so it earns 2 stars; 25670 ms
		// equals 25.67 and earns 0.
		float timeSeconds = time / 1000f;
		int starsEarned = 0;
		if (timeSeconds < current.timeThreeStar) {
			starsEarned = 3;
		} else if (timeSeconds < current.timeTwoStar) {
			starsEarned = 2;
		} else if (timeSeconds < current.timeOneStar) {
			starsEarned = 1;
		}
		return starsEarned;
	}


	public String getUqName() {
		return uqName ;
	}


	public float getTimeOneStar() {
		return timeOneStar;
	}


	public float getTimeTwoStar() {
		return timeTwoStar;
	}


	public float getTimeThreeStar() {
		return timeThreeStar;
	}	

	/**
	 * Converts seconds to milliseconds and truncates toward zero, so any fraction left by float
	 * rounding is dropped.
	 */
	public long getTimeOneStarLong() {
		return (long) (timeOneStar * 1000);
	}


	public long getTimeTwoStarLong() {
		return (long) (timeTwoStar * 1000);
	}


	public long getTimeThreeStarLong() {
		return  (long) (timeThreeStar * 1000);
	}


	public int getAwardOneStar() {
		return awardOneStar;
	}


	public int getAwardTwoStar() {
		return awardTwoStar;
	}


	public int getAwardThreeStar() {
		return awardThreeStar;
	}
	
	/**
	 * Each star tier has its own car; TRACK_011 and TRACK_012 use CAR_06 for both the two-star and
	 * the three-star tier.
	 */
	public CarType getCarOneStar() {
		return carOneStar;
	}


	public CarType getCarTwoStar() {
		return carTwoStar;
	}


	public CarType getCarThreeStar() {
		return carThreeStar;
	}	
}
