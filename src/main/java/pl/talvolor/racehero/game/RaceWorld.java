package pl.talvolor.racehero.game;

import com.badlogic.gdx.e.b.k;
import com.badlogic.gdx.g;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.ac;
import com.badlogic.gdx.math.ak;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;

import pl.talvolor.racehero.config.TestTrackConfig;
import pl.talvolor.racehero.game.car.AiCar;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.car.PlayerCar2;
import pl.talvolor.racehero.game.actor.pickup.CoinPickup;
import pl.talvolor.racehero.game.actor.pickup.ItemPickup;
import pl.talvolor.racehero.game.actor.pickup.Pickup;
import pl.talvolor.racehero.game.collision.ContactHandler;
import pl.talvolor.racehero.game.effects.TrailRenderer;
import pl.talvolor.racehero.game.ghost.GhostHolder;
import pl.talvolor.racehero.game.map.ObjectLoader;
import pl.talvolor.racehero.game.map.PhysicsLoader;
import pl.talvolor.racehero.game.map.PrioritizedPosition;
import pl.talvolor.racehero.game.map.ShadowLayer;
import pl.talvolor.racehero.game.level.FocusTarget;
import pl.talvolor.racehero.game.level.MapLayer;
import pl.talvolor.racehero.game.race.RaceConfig;
import pl.talvolor.racehero.game.race.RaceEntry;
import pl.talvolor.racehero.game.checkpoint.CheckpointManager;
import pl.talvolor.racehero.game.waypoint.TrackWaypoints;
import pl.talvolor.racehero.miscs.AudioManager;
import pl.talvolor.racehero.miscs.GameAssets;
import pl.talvolor.racehero.miscs.GameUtils;
import pl.talvolor.racehero.miscs.RaceSession;
import pl.talvolor.racehero.miscs.Settings;
import pl.talvolor.racehero.miscs.enums.CarType;
import pl.talvolor.racehero.miscs.enums.DetailLevel;
import pl.talvolor.racehero.miscs.enums.Difficulty;
import pl.talvolor.racehero.miscs.enums.GameMode;
import pl.talvolor.racehero.miscs.enums.OpponentMode;
import pl.talvolor.racehero.miscs.enums.PowerUp;
import pl.talvolor.racehero.multiplayer.MultiplayerManager;

/**
 * Builds a race: loads the track map, its markers, items and physics, and spawns the cars
 * for the selected game mode.
 */
public class RaceWorld {

    public static final String TAG = RaceWorld.class.getName();

    public ak viewport;

    public float cameraZoom;

    public float cameraScale;

    //--------------------------------------------
    //  Track properties and race configurations
    //--------------------------------------------
    public float timeLimit;
    public float elapsed;

    public boolean shadowsEnabled;
    public boolean highQuality;
    public boolean effectsEnabled;

    //--------------------------------------------
    //  Track data, loaded from map and TiledMap reference
    //--------------------------------------------
    public ShadowLayer trackData;
    com.badlogic.gdx.e.b.a_2 tiledMap;
    public Vector2 startPosition;
    public int[] trackLayerIndices;
    public int[] objectLayerIndex;
    TrackWaypoints trackPath;
    public TrailRenderer carModel;

    //--------------------------------------------
    //  Dynamic content: markers, items, physics
    //--------------------------------------------
    /**
     * Start position markers, loaded from map.
     */
    com.badlogic.gdx.utils.a_2<PrioritizedPosition> startPoints;
    PrioritizedPosition cameraMarker;
    public com.badlogic.gdx.utils.a_2<Pickup> itemBoxes;
    ContactHandler eventListener;
    /**
     * A list of car actors, with player actor field kept for convenience.
     */
    public com.badlogic.gdx.utils.a_2<PlayerCar> cars = new com.badlogic.gdx.utils.a_2<>();
    public PlayerCar playerCar;

    /**
     * Other static bodies created from the physics layer.
     */
    com.badlogic.gdx.utils.a_2<Body> bodies = new com.badlogic.gdx.utils.a_2<>();

    //--------------------------------------------
    //  Manager objects used to control race mechanics
    //--------------------------------------------
    public RaceController gameContext;
    public RaceConfig trackSettings;
    public CheckpointManager raceEvents;
    public RaceSession raceSettings;
    public World physicsWorld;

    public boolean finished = false;
    public GhostHolder ghost = null;

    public boolean canRespawn = true;
    public float spawnDelay = 0;

    /**
     * Fields are assigned before initLevel because loading reads trackSettings and physicsWorld.
     * The physics loader's callback also adds checkpoints to raceEvents, so raceEvents must
     * already exist.
     */
    public RaceWorld(World physicsWorld, RaceController gameContext, RaceConfig trackSettings, RaceSession context) {
        this.gameContext = gameContext;
        this.trackSettings = trackSettings;
        this.raceEvents = new CheckpointManager();
        this.raceSettings = context;
        this.physicsWorld = physicsWorld;

        initLevel();
    }

    /**
     * Loads the tiled map, creates cars, item boxes etc.
     */
    private void initLevel() {

        // Switch on proper background music
        AudioManager.INSTANCE.playMusic(GameAssets.Assets.music.race);

        // Load the TiledMap of the selected track
        tiledMap = new ObjectLoader().a(
                "maps/" + trackSettings.track.getFileName() + ".tmx",
                new k()
        );

        // Get map configuration flags from setup
        highQuality = DetailLevel.HIGH == DetailLevel.fromValue(Settings.getInstance().detailsLevel);
        // Shadows and effects stay on for every detail level except LOW, while highQuality needs
        // HIGH.
        shadowsEnabled = DetailLevel.LOW != DetailLevel.fromValue(Settings.getInstance().detailsLevel);
        effectsEnabled = DetailLevel.LOW != DetailLevel.fromValue(Settings.getInstance().detailsLevel);

        // ================================================
        // Look up the map layers
        // ================================================
        com.badlogic.gdx.e.b.e tmpGround = (com.badlogic.gdx.e.b.e) tiledMap.a.a(MapLayer.GROUND.name);
        com.badlogic.gdx.e.e itemsLayer = tiledMap.a.a(MapLayer.ITEMS.name);
        com.badlogic.gdx.e.e waypointsLayer = tiledMap.a.a(MapLayer.WAYPOINTS.name);
        com.badlogic.gdx.e.e markersLayer = tiledMap.a.a(MapLayer.MARKERS.name);
        startPosition = new Vector2(tmpGround.f, tmpGround.g);

        // -----------------------------------------------
        // Prepare the shadow layer
        // -----------------------------------------------
        trackData = new ShadowLayer(tiledMap, shadowsEnabled);
        trackData.prepareShadows();

        // ================================================
        // Parse markers, waypoints and items
        // ================================================
        loadMarkers(markersLayer);

        // The waypoints are parsed before placeItemBoxes and spawnCars, since both read them.
        trackPath = new TrackWaypoints();
        trackPath.parseLayer(waypointsLayer);

        // The list is created before loadItems and placeItemBoxes, because both add to it.
        itemBoxes = new com.badlogic.gdx.utils.a_2<>();
        loadItems(itemsLayer);
        placeItemBoxes();

        // This is created before spawnCars because every RaceEntry is given this renderer.
        carModel = new TrailRenderer(highQuality);
        spawnCars(trackPath);

        com.badlogic.gdx.utils.a_2<Integer> indices = new com.badlogic.gdx.utils.a_2<>();
        // This is a one-element array. It keeps 0 if the map has no OBJECTS layer, and holds the
        // last matching index if there are several.
        objectLayerIndex = new int[1];

        // -----------------------------------------------
        // Collect the ground/track layer indices and the objects layer index
        // -----------------------------------------------
        for (int i = 0; i < trackData.map.a.a.b; i++) {
            com.badlogic.gdx.e.e layer = trackData.map.a.a(i);
            if (MapLayer.GROUND.name.equals(layer.a) || MapLayer.TRACK.name.equals(layer.a)) {
                indices.a(Integer.valueOf(i));

            } else if (MapLayer.OBJECTS.name.equals(layer.a)) {
                objectLayerIndex[0] = i;
            }
        }

        trackLayerIndices = new int[indices.b];
        for (int i = 0; i < indices.b; i++) {
            trackLayerIndices[i] = indices.a(i);
        }

        // ================================================
        // Load the physics layer into the physics world
        // ================================================
        PhysicsLoader physicsLoader = new PhysicsLoader(physicsWorld, g.e.b("maps/physics.json"), new TrackContactListener(this));
        physicsLoader.loadLayer(tiledMap, MapLayer.PHYSICS.name);

        raceEvents.validate();

        // ================================================
        // Assign contact listener
        // ================================================
        eventListener = new ContactHandler();
        physicsWorld.a(eventListener);

        // Update can respawn property
        canRespawn = (trackSettings.difficulty != GameMode.TIME_TRIAL);
    }

    /**
     * Creates the cars for the mode held in trackSettings.difficulty. A marker weight becomes a
     * body angle as 180 minus the weight in degrees, then radians. Weight 90 gives 90 degrees,
     * about 1.571 rad; weight 0 gives 180 degrees, about 3.142 rad.
     */
    private void spawnCars(TrackWaypoints path) {
        switch (trackSettings.difficulty) {
            // A single AI car is placed on the first start point with the fixed test
            // configuration.
            case TEST_TRACKS:
                cars.a(new AiCar(physicsWorld, gameContext.session, raceEvents, gameContext, trackPath, 5,
                        new Vector2(startPoints.a(0).position.x, startPoints.a(0).position.y),
                        (float) Math.toRadians(180 - startPoints.a(0).weight),
                        new RaceEntry(TestTrackConfig.car, carModel, TestTrackConfig.track), 10.0F, 1.0F));
                break;

            case TIME_TRIAL:
                // Only the player's car is created. Null goes where the other modes pass a lap
                // count or time limit.
                cars.a(new PlayerCar2(physicsWorld, gameContext.session, raceEvents, gameContext, path, null,
                        trackSettings.track, trackSettings.mode, new Vector2(startPoints.a(0).position.x, startPoints.a(0).position.y),
                        (float) Math.toRadians(180 - startPoints.a(0).weight),
                        new RaceEntry(trackSettings.car, carModel, trackSettings.track)));
                break;

            case MULTIPLAYER_SERVER: {
                // Create player from data
                int index = GameUtils.getInstance().random.nextInt(startPoints.b);
                PrioritizedPosition playerStartPoint = startPoints.b(index);
                MultiplayerManager.localPlayer().position.set(playerStartPoint.position);
                // The local player's angle is stored already converted, as 180 minus the weight,
                // still in degrees.
                MultiplayerManager.localPlayer().angle = (180 - playerStartPoint.weight);

                cars.a(new PlayerCar2(physicsWorld, gameContext.session, raceEvents, gameContext, path, MultiplayerManager.lapsCount,
                        trackSettings.track, trackSettings.mode, new Vector2(MultiplayerManager.localPlayer().position), (float) Math.toRadians(MultiplayerManager.localPlayer().angle),
                        new RaceEntry(trackSettings.car, carModel, trackSettings.track)));

                // Create ghost from data
                playerStartPoint = startPoints.b(GameUtils.getInstance().random.nextInt(startPoints.b));
                MultiplayerManager.remotePlayer().position.set(playerStartPoint.position);
                // The remote angle is left as the raw marker weight. The client branch applies 180
                // minus the angle to its own local player.
                MultiplayerManager.remotePlayer().angle = playerStartPoint.weight;

                CarType carType = MultiplayerManager.remotePlayer().carType;
                ghost = new GhostHolder(carType);
                break;
            }

            case MULTIPLAYER_CLIENT: {
                // Create player from data
                MultiplayerManager.localPlayer().angle = (180 - MultiplayerManager.localPlayer().angle);
                cars.a(new PlayerCar2(physicsWorld, gameContext.session, raceEvents, gameContext, path, MultiplayerManager.lapsCount,
                        trackSettings.track, trackSettings.mode, new Vector2(MultiplayerManager.localPlayer().position), (float) Math.toRadians(MultiplayerManager.localPlayer().angle),
                        new RaceEntry(trackSettings.car, carModel, trackSettings.track)));

                // Create ghost from data
                CarType carType = MultiplayerManager.remotePlayer().carType;
                ghost = new GhostHolder(carType);
                break;
            }

            default: {
                // Put the player on a random start point and fill the remaining ones with AI opponents
                int index = GameUtils.getInstance().random.nextInt(startPoints.b);
                PrioritizedPosition playerStartPoint = startPoints.a(index);
                cars.a(new PlayerCar2(physicsWorld, gameContext.session, raceEvents, gameContext, path, trackSettings.timeLimit,
                        trackSettings.track, trackSettings.mode, new Vector2(playerStartPoint.position.x, playerStartPoint.position.y),
                        (float) Math.toRadians(180 - playerStartPoint.weight), new RaceEntry(trackSettings.car, carModel, trackSettings.track)));

                for (int i = 0; i < startPoints.b; i++) {
                    // Skip player car marker and add AI racers
                    if (i != index) {
                        PrioritizedPosition position = startPoints.a(i);

                        int maxIndex = 0;
                        for (CarType type : CarType.values()) {
                            if (maxIndex < type.getIndex()) {
                                maxIndex = type.getIndex();
                            }
                        }

                        // The opponent car index range is inclusive at both ends and starts as 0
                        // to CAR_07. The mode held in trackSettings.tyres narrows it around the
                        // player's car.
                        int minVal = 0;
                        int maxVal = CarType.CAR_07.getIndex();

                        if (trackSettings.tyres == OpponentMode.SAME_AS_MINE) {
                            minVal = trackSettings.car.getIndex();
                            maxVal = trackSettings.car.getIndex();

                        } else if (trackSettings.tyres == OpponentMode.SAME_OR_WORSE) {
                            maxVal = trackSettings.car.getIndex();

                        } else if (trackSettings.tyres == OpponentMode.SAME_OR_BETTER) {
                            minVal = trackSettings.car.getIndex();
                        }

                        // Pick a random car type within the allowed range
                        CarType type = CarType.findByIndex(GameUtils.getInstance().random.nextInt(maxVal - minVal + 1) + minVal);

                        Difficulty level = trackSettings.opponentDifficulty;
                        RaceEntry entry = new RaceEntry(type, carModel, trackSettings.track);
                        level.skillRange.random();
                        // Speed and grip are drawn separately for each opponent from the
                        // difficulty's ranges.
                        float speed = level.speedRange.random();
                        float grip = level.gripRange.random();

                        AiCar actor = new AiCar(physicsWorld, gameContext.session, raceEvents, gameContext, path,
                                trackSettings.timeLimit, new Vector2(position.position.x, position.position.y),
                                (float) Math.toRadians(180 - position.weight), entry, speed, grip);
                        cars.a(actor);
                    }
                }
                break;
            }
        }

    }

    //--------------------------------------------
    //  Loaders for layer data
    //--------------------------------------------

    private void loadItems(com.badlogic.gdx.e.e layer) {
        for (com.badlogic.gdx.e.g object : layer.d) {
            // Only objects of this type become item pickups; any other map object is logged and
            // skipped.
            if (object instanceof com.badlogic.gdx.e.a.f) {
                com.badlogic.gdx.e.a.f mapObject = (com.badlogic.gdx.e.a.f) object;

                // Determine item type, and create an item pickup for this spawn point
                String itemName = mapObject.c.a("item").toString();
                ItemPickup pickup = new ItemPickup(physicsWorld, GameUtils.scaledPosition(mapObject, 0.041666668F), mapObject.i, PowerUp.fromName(itemName));
                itemBoxes.a(pickup);


            } else {
                g.a.b(TAG, "Parsowanie warstwy itemow - nieznany obiekt mapy: " + object);
            }
        }
    }

    private void placeItemBoxes() {
        // This uses integer division: 71 waypoints give (71 - 11) / 6 = 10 coins, and a track with
        // fewer than 17 waypoints gets none. Each coin blocks its own index and both neighbours,
        // so 10 coins block at most 30 of the 71 indices.
        int count = (trackPath.count - 11) / 6;
        Vector2 resVec = new Vector2();
        com.badlogic.gdx.utils.a_2<Integer> indices = new com.badlogic.gdx.utils.a_2<>();

        for (int i = 0; i < count; i++) {
            Integer randNum = null;
            // Pick a waypoint that is neither taken nor next to a taken one
            do {
                randNum = ac.a(trackPath.count - 11) + 5;
            } while (indices.a(randNum, false)
                    || indices.a(randNum - 1, false)
                    || indices.a(randNum + 1, false));

            indices.a(randNum);
            resVec.set(trackPath.getWaypoint(randNum));
            resVec.x = ac.a(resVec.x - 0.5f, resVec.x + 0.5f);
            resVec.y = ac.a(resVec.y - 0.5f, resVec.y + 0.5f);

            // create coin actor
            CoinPickup coin = new CoinPickup(physicsWorld, resVec);
            itemBoxes.a(coin);
        }
    }

    /**
     * Reads the start position markers and the camera marker.
     */
    private void loadMarkers(com.badlogic.gdx.e.e layer) {
        com.badlogic.gdx.utils.a_2<PrioritizedPosition> positions = new com.badlogic.gdx.utils.a_2<>();
        PrioritizedPosition tmpMarker;

        for (com.badlogic.gdx.e.g object : layer.d) {
            if (object instanceof com.badlogic.gdx.e.a.f) {
                com.badlogic.gdx.e.a.f mapObject = (com.badlogic.gdx.e.a.f) object;

                // Create offset vector rotated by the object's rotation
                Vector2 offset = new Vector2(2.75f, 2.75f);
                // The offset is about 3.89 long and starts at 45 degrees. Subtracting mapObject.h
                // turns it with the marker: with h = 90 the angle becomes -45 degrees, giving
                // about (2.75, -2.75).
                offset.setAngle((float) Math.toDegrees(offset.angleRad()) - mapObject.h);

                // Apply the offset to the object's map position
                Vector2 position = new Vector2(mapObject.d, mapObject.e);
                position.add(offset);

                // ===============================================
                // Load markers based on their type
                // ===============================================
                FocusTarget type = FocusTarget.fromName((String)object.c.a("type"));
                switch (type) {
                    case PLAYER:
                        // Extract number from object name to determine its position
                        String objName = object.a;
                        int index = 0;

                        // Only the last character of the name is read, so "start3" and "start13"
                        // both give 3. A name ending in a non-digit, or an empty or null name,
                        // gives 0. Duplicate indices are kept.
                        if (objName != null && objName.length() > 0) {
                            try {
                                index = Integer.parseInt(objName.substring(objName.length() - 1, objName.length()));
                            } catch (Exception e) {
                                index = 0;
                            }
                        }

                        // Add marker to starting points
                        positions.a(new PrioritizedPosition(position, mapObject.h, index));
                        break;

                    case CAMERA:
                        // If the layer has several camera markers, the last one wins.
                        cameraMarker = new PrioritizedPosition(position, mapObject.h, 0);
                        break;

                    default:
                        g.a.b(TAG, "Parsowanie warstwy markerow - nieznany typ obiektu markera: " + type);
                        break;
                }
            } else {
                g.a.b(TAG, "Parsowanie warstwy markerow - nieznany obiekt mapy: " + object);
            }
        }

        // Derive the start points from the sorted markers, depending on the configured count
        positions.e();
        startPoints = new com.badlogic.gdx.utils.a_2<>();
        Vector2 vector = new Vector2();

        // How many markers are read depends on laps. 5 takes every marker, 4 and 3 read markers 0
        // to 5, and 2 and 1 read markers 0 to 2. These produce five, four, three and two start
        // points for laps 4, 3, 2 and 1. Any other laps value leaves startPoints empty, so
        // spawnCars finds no start point.
        switch (trackSettings.laps) {

            case 5:
                startPoints.a(positions);
                break;

            case 4:
                startPoints.a(positions.a(0));
                startPoints.a(positions.a(1));
                startPoints.a(positions.a(2));

                tmpMarker = positions.a(3);
                PrioritizedPosition marker = positions.a(4);

                // Midpoints average both position and weight. Markers at (0, 0) with weight 10 and
                // (4, 2) with weight 20 give (2, 1) with weight 15.
                vector = new Vector2(tmpMarker.position).add(marker.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (tmpMarker.weight + marker.weight)/2, 3));

                tmpMarker = positions.a(4);
                marker = positions.a(5);

                vector = new Vector2(tmpMarker.position).add(marker.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (tmpMarker.weight + marker.weight)/2, 4));
                break;

            case 3:
                // Each new point lies halfway between two markers and gets a new index from 0 to
                // 3.
                PrioritizedPosition marker01 = positions.a(1);
                PrioritizedPosition marker21 = positions.a(0);
                vector = new Vector2(marker01.position).add(marker21.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (marker01.weight + marker21.weight)/2, 0));

                PrioritizedPosition marker10 = positions.a(0);
                PrioritizedPosition marker12 = positions.a(2);
                vector = new Vector2(marker10.position).add(marker12.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (marker10.weight + marker12.weight)/2, 1));

                PrioritizedPosition marker33 = positions.a(3);
                PrioritizedPosition marker43 = positions.a(4);
                vector = new Vector2(marker33.position).add(marker43.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (marker33.weight + marker43.weight)/2, 2));

                PrioritizedPosition marker34 = positions.a(4);
                PrioritizedPosition marker54 = positions.a(5);
                vector = new Vector2(marker34.position).add(marker54.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (marker34.weight + marker54.weight)/2, 3));
                break;

            case 2:
                PrioritizedPosition marker0 = positions.a(0);
                PrioritizedPosition marker1 = positions.a(1);
                PrioritizedPosition marker2 = positions.a(2);

                startPoints.a(marker0);
                startPoints.a(marker1);
                startPoints.a(marker2);
                break;

            case 1:
                marker01 = positions.a(1);
                marker21 = positions.a(0);
                vector = new Vector2(marker01.position).add(marker21.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (marker01.weight + marker21.weight)/2, 0));

                marker10 = positions.a(0);
                marker12 = positions.a(2);
                vector = new Vector2(marker10.position).add(marker12.position);
                vector.scl_2(0.5f);
                startPoints.a(new PrioritizedPosition(vector, (marker10.weight + marker12.weight)/2, 1));
                break;
        }

        if (trackSettings.laps == 4) {
            positions.b(4);

        } else if (trackSettings.laps == 3) {
            positions.b(5);
            positions.b(3);

        } else if (trackSettings.laps == 2) {
            positions.b(5);
            positions.b(4);
            positions.b(3);

        } else if (trackSettings.laps == 1) {
            positions.b(5);
            positions.b(4);
            positions.b(3);
            positions.b(1);
        }
        startPoints.e();
    }

    //--------------------------------------------
    //  Getters
    //--------------------------------------------

    /**
     * Returns the first player-controlled car, or null if there is none.
     */
    public final PlayerCar2 getTimeTrialCar() {
        PlayerCar2 car = null;
        // Cars are checked in insertion order, and every mode that makes a PlayerCar2 adds it
        // first.
        for (PlayerCar player: cars) {
            if (player instanceof PlayerCar2) {
                car = (PlayerCar2) player;
                break;
            }
        }
        return car;
    }
}
