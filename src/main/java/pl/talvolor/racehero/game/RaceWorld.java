package pl.talvolor.racehero.game;

import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.utils.Array;

import pl.talvolor.racehero.config.TestTrackConfig;
import pl.talvolor.racehero.game.car.AiCar;
import pl.talvolor.racehero.game.car.PlayerCar;
import pl.talvolor.racehero.game.car.LocalPlayerCar;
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

    public Rectangle viewBounds;

    public float cameraZoom;

    public float cameraScale;

    //--------------------------------------------
    //  Track properties and race configurations
    //--------------------------------------------
    public float timeLimit;
    public float elapsed;

    /**
     * Edges of viewBounds, which GameScreen sets every frame to cull what it draws.
     */
    public float viewLeft;
    public float viewRight;
    public float viewBottom;
    public float viewTop;

    public boolean shadowsEnabled;
    public boolean highQuality;
    public boolean effectsEnabled;

    //--------------------------------------------
    //  Track data, loaded from map and TiledMap reference
    //--------------------------------------------
    public ShadowLayer mapRenderer;
    TiledMap tiledMap;
    public Vector2 mapSize;
    public int[] trackLayerIndices;
    public int[] objectLayerIndex;
    TrackWaypoints trackPath;
    public TrailRenderer trails;

    //--------------------------------------------
    //  Dynamic content: markers, items, physics
    //--------------------------------------------
    /**
     * Start position markers, loaded from map.
     */
    Array<PrioritizedPosition> spawnPoints;
    PrioritizedPosition cameraMarker;
    public Array<Pickup> pickups;
    ContactHandler contactHandler;
    /**
     * A list of car actors, with player actor field kept for convenience.
     */
    public Array<PlayerCar> cars = new Array<>();
    public PlayerCar followedCar;

    /**
     * Other static bodies created from the physics layer.
     */
    Array<Body> staticBodies = new Array<>();

    //--------------------------------------------
    //  Manager objects used to control race mechanics
    //--------------------------------------------
    public RaceController controller;
    public RaceConfig trackSettings;
    public CheckpointManager checkpoints;
    public RaceSession session;
    public World physicsWorld;

    public boolean raceOver = false;
    public GhostHolder ghost = null;

    public boolean highlightPlayer = true;
    public float highlightTime = 0;

    /**
     * Fields are assigned before initLevel because loading reads trackSettings and physicsWorld.
     * The physics loader's callback also adds each checkpoint to checkpoints, so checkpoints must
     * already exist.
     */
    public RaceWorld(World physicsWorld, RaceController controller, RaceConfig trackSettings, RaceSession session) {
        this.controller = controller;
        this.trackSettings = trackSettings;
        this.checkpoints = new CheckpointManager();
        this.session = session;
        this.physicsWorld = physicsWorld;

        initLevel();
    }

    /**
     * Loads the tiled map, creates cars, item boxes etc.
     */
    private void initLevel() {

        // Switch on proper background music
        AudioManager.INSTANCE.playMusic(GameAssets.INSTANCE.musicAssets.gameMusic);

        // Load the TiledMap of the selected track
        tiledMap = new ObjectLoader().load(
                "maps/" + trackSettings.track.getFileName() + ".tmx",
                new TmxMapLoader.Parameters()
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
        TiledMapTileLayer tmpGround = (TiledMapTileLayer) tiledMap.getLayers().get(MapLayer.GROUND.name);
        com.badlogic.gdx.maps.MapLayer itemsLayer = tiledMap.getLayers().get(MapLayer.ITEMS.name);
        com.badlogic.gdx.maps.MapLayer waypointsLayer = tiledMap.getLayers().get(MapLayer.WAYPOINTS.name);
        com.badlogic.gdx.maps.MapLayer markersLayer = tiledMap.getLayers().get(MapLayer.MARKERS.name);
        mapSize = new Vector2(tmpGround.getWidth(), tmpGround.getHeight());

        // -----------------------------------------------
        // Prepare the shadow layer
        // -----------------------------------------------
        mapRenderer = new ShadowLayer(tiledMap, shadowsEnabled);
        mapRenderer.prepareShadows();

        // ================================================
        // Parse markers, waypoints and items
        // ================================================
        loadMarkers(markersLayer);

        // The waypoints are parsed before placeItemBoxes and spawnCars, since both read them.
        trackPath = new TrackWaypoints();
        trackPath.parseLayer(waypointsLayer);

        // The list is created before loadItems and placeItemBoxes, because both add to it.
        pickups = new Array<>();
        loadItems(itemsLayer);
        placeItemBoxes();

        // This is created before spawnCars because every RaceEntry is given this renderer.
        trails = new TrailRenderer(highQuality);
        spawnCars(trackPath);

        Array<Integer> indices = new Array<>();
        // This is a one-element array. It keeps 0 if the map has no OBJECTS layer, and holds the
        // last matching index if there are several.
        objectLayerIndex = new int[1];

        // -----------------------------------------------
        // Collect the ground/track layer indices and the objects layer index
        // -----------------------------------------------
        for (int i = 0; i < mapRenderer.getMap().getLayers().getCount(); i++) {
            com.badlogic.gdx.maps.MapLayer layer = mapRenderer.getMap().getLayers().get(i);
            if (MapLayer.GROUND.name.equals(layer.getName()) || MapLayer.TRACK.name.equals(layer.getName())) {
                indices.add(Integer.valueOf(i));

            } else if (MapLayer.OBJECTS.name.equals(layer.getName())) {
                objectLayerIndex[0] = i;
            }
        }

        trackLayerIndices = new int[indices.size];
        for (int i = 0; i < indices.size; i++) {
            trackLayerIndices[i] = indices.get(i);
        }

        // ================================================
        // Load the physics layer into the physics world
        // ================================================
        PhysicsLoader physicsLoader = new PhysicsLoader(physicsWorld, Gdx.files.internal("maps/physics.json"), new TrackContactListener(this));
        physicsLoader.loadLayer(tiledMap, MapLayer.PHYSICS.name);

        checkpoints.validate();

        // ================================================
        // Assign contact listener
        // ================================================
        contactHandler = new ContactHandler();
        physicsWorld.setContactListener(contactHandler);

        // Update can respawn property
        highlightPlayer = (trackSettings.gameMode != GameMode.TIME_TRIAL);
    }

    /**
     * Creates the cars for the mode held in trackSettings.gameMode. A marker rotation becomes a
     * body angle as 180 minus the rotation in degrees, then radians. Rotation 90 gives 90 degrees,
     * about 1.571 rad; rotation 0 gives 180 degrees, about 3.142 rad.
     */
    private void spawnCars(TrackWaypoints path) {
        switch (trackSettings.gameMode) {
            // A single AI car is placed on the first start point with the fixed test
            // configuration.
            case TEST_TRACKS:
                cars.add(new AiCar(physicsWorld, controller.session, checkpoints, controller, trackPath, 5,
                        new Vector2(spawnPoints.get(0).position.x, spawnPoints.get(0).position.y),
                        (float) Math.toRadians(180 - spawnPoints.get(0).rotation),
                        new RaceEntry(TestTrackConfig.car, trails, TestTrackConfig.track), 10.0F, 1.0F));
                break;

            case TIME_TRIAL:
                // Only the player's car is created. Null goes where the other modes pass a lap
                // count or time limit.
                cars.add(new LocalPlayerCar(physicsWorld, controller.session, checkpoints, controller, path, null,
                        trackSettings.track, trackSettings.ghostMode, new Vector2(spawnPoints.get(0).position.x, spawnPoints.get(0).position.y),
                        (float) Math.toRadians(180 - spawnPoints.get(0).rotation),
                        new RaceEntry(trackSettings.car, trails, trackSettings.track)));
                break;

            case MULTIPLAYER_SERVER: {
                // Create player from data
                int index = GameUtils.getInstance().random.nextInt(spawnPoints.size);
                PrioritizedPosition playerStartPoint = spawnPoints.removeIndex(index);
                MultiplayerManager.getLocalParams().p.set(playerStartPoint.position);
                // The local player's angle is stored already converted, as 180 minus the rotation,
                // still in degrees.
                MultiplayerManager.getLocalParams().r = (180 - playerStartPoint.rotation);

                cars.add(new LocalPlayerCar(physicsWorld, controller.session, checkpoints, controller, path, MultiplayerManager.lapsCount,
                        trackSettings.track, trackSettings.ghostMode, new Vector2(MultiplayerManager.getLocalParams().p), (float) Math.toRadians(MultiplayerManager.getLocalParams().r),
                        new RaceEntry(trackSettings.car, trails, trackSettings.track)));

                // Create ghost from data
                playerStartPoint = spawnPoints.removeIndex(GameUtils.getInstance().random.nextInt(spawnPoints.size));
                MultiplayerManager.remotePlayer().p.set(playerStartPoint.position);
                // The remote angle is left as the raw marker rotation. The client branch applies 180
                // minus the angle to its own local player.
                MultiplayerManager.remotePlayer().r = playerStartPoint.rotation;

                CarType carType = MultiplayerManager.remotePlayer().carType;
                ghost = new GhostHolder(carType);
                break;
            }

            case MULTIPLAYER_CLIENT: {
                // Create player from data
                MultiplayerManager.getLocalParams().r = (180 - MultiplayerManager.getLocalParams().r);
                cars.add(new LocalPlayerCar(physicsWorld, controller.session, checkpoints, controller, path, MultiplayerManager.lapsCount,
                        trackSettings.track, trackSettings.ghostMode, new Vector2(MultiplayerManager.getLocalParams().p), (float) Math.toRadians(MultiplayerManager.getLocalParams().r),
                        new RaceEntry(trackSettings.car, trails, trackSettings.track)));

                // Create ghost from data
                CarType carType = MultiplayerManager.remotePlayer().carType;
                ghost = new GhostHolder(carType);
                break;
            }

            default: {
                // Put the player on a random start point and fill the remaining ones with AI opponents
                int index = GameUtils.getInstance().random.nextInt(spawnPoints.size);
                PrioritizedPosition playerStartPoint = spawnPoints.get(index);
                cars.add(new LocalPlayerCar(physicsWorld, controller.session, checkpoints, controller, path, trackSettings.lapCount,
                        trackSettings.track, trackSettings.ghostMode, new Vector2(playerStartPoint.position.x, playerStartPoint.position.y),
                        (float) Math.toRadians(180 - playerStartPoint.rotation), new RaceEntry(trackSettings.car, trails, trackSettings.track)));

                for (int i = 0; i < spawnPoints.size; i++) {
                    // Skip player car marker and add AI racers
                    if (i != index) {
                        PrioritizedPosition position = spawnPoints.get(i);

                        int maxIndex = 0;
                        for (CarType type : CarType.values()) {
                            if (maxIndex < type.getIndex()) {
                                maxIndex = type.getIndex();
                            }
                        }

                        // The opponent car index range is inclusive at both ends and starts as 0
                        // to CAR_07. The mode held in trackSettings.opponentMode narrows it around the
                        // player's car.
                        int minVal = 0;
                        int maxVal = CarType.CAR_07.getIndex();

                        if (trackSettings.opponentMode == OpponentMode.SAME_AS_MINE) {
                            minVal = trackSettings.car.getIndex();
                            maxVal = trackSettings.car.getIndex();

                        } else if (trackSettings.opponentMode == OpponentMode.SAME_OR_WORSE) {
                            maxVal = trackSettings.car.getIndex();

                        } else if (trackSettings.opponentMode == OpponentMode.SAME_OR_BETTER) {
                            minVal = trackSettings.car.getIndex();
                        }

                        // Pick a random car type within the allowed range
                        CarType type = CarType.findByIndex(GameUtils.getInstance().random.nextInt(maxVal - minVal + 1) + minVal);

                        Difficulty level = trackSettings.difficulty;
                        RaceEntry entry = new RaceEntry(type, trails, trackSettings.track);
                        level.speedRange.random();
                        // steerThreshold and throttle are drawn separately for each opponent from the
                        // difficulty's ranges.
                        float steerThreshold = level.steerThresholdRange.random();
                        float throttle = level.throttleRange.random();

                        AiCar actor = new AiCar(physicsWorld, controller.session, checkpoints, controller, path,
                                trackSettings.lapCount, new Vector2(position.position.x, position.position.y),
                                (float) Math.toRadians(180 - position.rotation), entry, steerThreshold, throttle);
                        cars.add(actor);
                    }
                }
                break;
            }
        }

    }

    //--------------------------------------------
    //  Loaders for layer data
    //--------------------------------------------

    private void loadItems(com.badlogic.gdx.maps.MapLayer layer) {
        for (MapObject object : layer.getObjects()) {
            // Only objects of this type become item pickups; any other map object is logged and
            // skipped.
            if (object instanceof TextureMapObject) {
                TextureMapObject mapObject = (TextureMapObject) object;

                // Determine item type, and create an item pickup for this spawn point
                String itemName = mapObject.getProperties().get("item").toString();
                ItemPickup pickup = new ItemPickup(physicsWorld, GameUtils.computeOffset(mapObject, 0.041666668F), mapObject.getTextureRegion(), PowerUp.fromName(itemName));
                pickups.add(pickup);


            } else {
                Gdx.app.error(TAG, "Parsowanie warstwy itemow - nieznany obiekt mapy: " + object);
            }
        }
    }

    private void placeItemBoxes() {
        // This uses integer division: 71 waypoints give (71 - 11) / 6 = 10 coins, and a track with
        // fewer than 17 waypoints gets none. Each coin blocks its own index and both neighbours,
        // so 10 coins block at most 30 of the 71 indices.
        int count = (trackPath.pointCount - 11) / 6;
        Vector2 resVec = new Vector2();
        Array<Integer> indices = new Array<>();

        for (int i = 0; i < count; i++) {
            Integer randNum = null;
            // Pick a waypoint that is neither taken nor next to a taken one
            do {
                randNum = MathUtils.random(trackPath.pointCount - 11) + 5;
            } while (indices.contains(randNum, false)
                    || indices.contains(randNum - 1, false)
                    || indices.contains(randNum + 1, false));

            indices.add(randNum);
            resVec.set(trackPath.getPoint(randNum));
            resVec.x = MathUtils.random(resVec.x - 0.5f, resVec.x + 0.5f);
            resVec.y = MathUtils.random(resVec.y - 0.5f, resVec.y + 0.5f);

            // create coin actor
            CoinPickup coin = new CoinPickup(physicsWorld, resVec);
            pickups.add(coin);
        }
    }

    /**
     * Reads the start position markers and the camera marker.
     */
    private void loadMarkers(com.badlogic.gdx.maps.MapLayer layer) {
        Array<PrioritizedPosition> positions = new Array<>();
        PrioritizedPosition tmpMarker;

        for (MapObject object : layer.getObjects()) {
            if (object instanceof TextureMapObject) {
                TextureMapObject mapObject = (TextureMapObject) object;

                // Create offset vector rotated by the object's rotation
                Vector2 offset = new Vector2(2.75f, 2.75f);
                // The offset is about 3.89 long and starts at 45 degrees. Subtracting mapObject.h
                // turns it with the marker: with h = 90 the angle becomes -45 degrees, giving
                // about (2.75, -2.75).
                offset.setAngle((float) Math.toDegrees(offset.angleRad()) - mapObject.getRotation());

                // Apply the offset to the object's map position
                Vector2 position = new Vector2(mapObject.getX(), mapObject.getY());
                position.add(offset);

                // ===============================================
                // Load markers based on their type
                // ===============================================
                FocusTarget type = FocusTarget.fromName((String)object.getProperties().get("type"));
                switch (type) {
                    case PLAYER:
                        // Extract number from object name to determine its position
                        String objName = object.getName();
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
                        positions.add(new PrioritizedPosition(position, mapObject.getRotation(), index));
                        break;

                    case CAMERA:
                        // If the layer has several camera markers, the last one wins.
                        cameraMarker = new PrioritizedPosition(position, mapObject.getRotation(), 0);
                        break;

                    default:
                        Gdx.app.error(TAG, "Parsowanie warstwy markerow - nieznany typ obiektu markera: " + type);
                        break;
                }
            } else {
                Gdx.app.error(TAG, "Parsowanie warstwy markerow - nieznany obiekt mapy: " + object);
            }
        }

        // Derive the start points from the sorted markers, depending on the configured count
        positions.sort();
        spawnPoints = new Array<>();
        Vector2 vector = new Vector2();

        // How many markers are read depends on opponentCount. 5 takes every marker, 4 and 3 read markers 0
        // to 5, and 2 and 1 read markers 0 to 2. These produce five, four, three and two start
        // points for opponentCount 4, 3, 2 and 1. Any other opponentCount value leaves spawnPoints empty, so
        // spawnCars finds no start point.
        switch (trackSettings.opponentCount) {

            case 5:
                spawnPoints.addAll(positions);
                break;

            case 4:
                spawnPoints.add(positions.get(0));
                spawnPoints.add(positions.get(1));
                spawnPoints.add(positions.get(2));

                tmpMarker = positions.get(3);
                PrioritizedPosition marker = positions.get(4);

                // Midpoints average both position and rotation. Markers at (0, 0) with rotation 10 and
                // (4, 2) with rotation 20 give (2, 1) with rotation 15.
                vector = new Vector2(tmpMarker.position).add(marker.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (tmpMarker.rotation + marker.rotation)/2, 3));

                tmpMarker = positions.get(4);
                marker = positions.get(5);

                vector = new Vector2(tmpMarker.position).add(marker.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (tmpMarker.rotation + marker.rotation)/2, 4));
                break;

            case 3:
                // Each new point lies halfway between two markers and gets a new index from 0 to
                // 3.
                PrioritizedPosition marker01 = positions.get(1);
                PrioritizedPosition marker21 = positions.get(0);
                vector = new Vector2(marker01.position).add(marker21.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (marker01.rotation + marker21.rotation)/2, 0));

                PrioritizedPosition marker10 = positions.get(0);
                PrioritizedPosition marker12 = positions.get(2);
                vector = new Vector2(marker10.position).add(marker12.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (marker10.rotation + marker12.rotation)/2, 1));

                PrioritizedPosition marker33 = positions.get(3);
                PrioritizedPosition marker43 = positions.get(4);
                vector = new Vector2(marker33.position).add(marker43.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (marker33.rotation + marker43.rotation)/2, 2));

                PrioritizedPosition marker34 = positions.get(4);
                PrioritizedPosition marker54 = positions.get(5);
                vector = new Vector2(marker34.position).add(marker54.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (marker34.rotation + marker54.rotation)/2, 3));
                break;

            case 2:
                PrioritizedPosition marker0 = positions.get(0);
                PrioritizedPosition marker1 = positions.get(1);
                PrioritizedPosition marker2 = positions.get(2);

                spawnPoints.add(marker0);
                spawnPoints.add(marker1);
                spawnPoints.add(marker2);
                break;

            case 1:
                marker01 = positions.get(1);
                marker21 = positions.get(0);
                vector = new Vector2(marker01.position).add(marker21.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (marker01.rotation + marker21.rotation)/2, 0));

                marker10 = positions.get(0);
                marker12 = positions.get(2);
                vector = new Vector2(marker10.position).add(marker12.position);
                vector.scl(0.5f);
                spawnPoints.add(new PrioritizedPosition(vector, (marker10.rotation + marker12.rotation)/2, 1));
                break;
        }

        if (trackSettings.opponentCount == 4) {
            positions.removeIndex(4);

        } else if (trackSettings.opponentCount == 3) {
            positions.removeIndex(5);
            positions.removeIndex(3);

        } else if (trackSettings.opponentCount == 2) {
            positions.removeIndex(5);
            positions.removeIndex(4);
            positions.removeIndex(3);

        } else if (trackSettings.opponentCount == 1) {
            positions.removeIndex(5);
            positions.removeIndex(4);
            positions.removeIndex(3);
            positions.removeIndex(1);
        }
        spawnPoints.sort();
    }

    //--------------------------------------------
    //  Getters
    //--------------------------------------------

    /**
     * Returns the first player-controlled car, or null if there is none.
     */
    public final LocalPlayerCar getPlayerCar() {
        LocalPlayerCar car = null;
        // Cars are checked in insertion order, and every mode that makes a LocalPlayerCar adds it
        // first.
        for (PlayerCar player: cars) {
            if (player instanceof LocalPlayerCar) {
                car = (LocalPlayerCar) player;
                break;
            }
        }
        return car;
    }
}
