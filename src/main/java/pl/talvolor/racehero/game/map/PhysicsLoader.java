/*
 * Turns the objects of a named map layer into static Box2D bodies, one per supported object,
 * dividing pixel coordinates by 24 pixels per meter. Rectangles become rotated boxes, polygons
 * become polygon shapes, polylines become chains and circles become circle shapes. Texture objects
 * are skipped, and other kinds are logged and skipped. Each fixture uses a FixtureDef chosen by
 * the object's "type" property from the materials read in the constructor, falling back to
 * "default". Every body is stored as a TRACK entity and, when a listener was given, reported to it
 * with the MarkerType of the material name.
 */
package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonValue.JsonIterator;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.CircleMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.objects.TextureMapObject;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.utils.Array;
import pl.talvolor.racehero.game.actor.Entity;
import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.game.actor.Typed;
import pl.talvolor.racehero.game.level.MarkerType;

public class PhysicsLoader
    {
        public static final String TAG = PhysicsLoader.class.getName();

        private World world;
        private float pixelsPerMeter;

        /**
         * Gets one Entity per created body; the code here only adds to it.
         */
        private Array<Typed> bodies = new Array<Typed>();
        /**
         * Keyed by material name; "default" is inserted first, so a file entry named default
         * replaces the built-in one.
         */
        private ObjectMap<String, FixtureDef> materials = new ObjectMap<String, FixtureDef>();
        /**
         * May be null; loadLayer checks it before each call.
         */
        private BodyCreatedListener listener;

        /**
         * Tworzy loader obiektów.
         * @param materialsFile plik materia³ów
         */
        public PhysicsLoader(World world, FileHandle materialsFile, BodyCreatedListener listener)
        {
            this.world = world;
            // 24 pixels make one meter, so a 48-pixel-wide rectangle becomes a box 2 meters wide;
            // ShadowLayer renders at the same 1/24 unit scale.
            this.pixelsPerMeter = 24.0f;
            // Materials must exist before any loadLayer lookup. An exception while reading stops
            // loading but keeps "default" and any entries read before the failure.
            loadMaterials(materialsFile);
            this.listener = listener;
        }

        /**
         * Wczytuje bodies ze wskazanej warstwy mapy.
         * @param map mapa
         * @param layerName nazwa warstwy
         */
        public final void loadLayer(com.badlogic.gdx.maps.Map map, String layerName)
        {
            MapLayer layer = map.getLayers().get(layerName);
            // A missing layer is only logged, and no bodies are created.
            if (layer == null)
            {
                Gdx.app.error(TAG, "Warstwa " + layerName + " nie istnieje");
            }
            else
            {
                for (MapObject mapObject : layer.getObjects())
                {
                    // TileObject extends TextureMapObject, so tile sprites placed on the layer get
                    // no body.
                    if (mapObject instanceof TextureMapObject)
                    {
                        continue;
                    }

                    // The body position stays at (0,0), so every shape's coordinates are given
                    // directly in world meters.
                    BodyDef bodyDef = new BodyDef();
                    bodyDef.type = BodyDef.BodyType.StaticBody;

                    Shape shape;

                    if (mapObject instanceof RectangleMapObject)
                    {
                        RectangleMapObject objRect = (RectangleMapObject) mapObject;
                        Rectangle rect = objRect.getRectangle();

                        shape = new PolygonShape();

			// Offset from the top-left corner to the box center: half the width to the right and
			// half the height down. A 48x24 pixel rectangle gives (1, -0.5) meters after the 0.5
			// scale.
			com.badlogic.gdx.math.Vector2 offset = new com.badlogic.gdx.math.Vector2(rect.width / pixelsPerMeter, -rect.height / pixelsPerMeter);
		       	offset.scl(0.5f);

                        // setAngle keeps the length and sets the direction to the current angle
                        // minus the rotation, turning the offset clockwise around the corner. With
                        // rotation 90, (1, -0.5) becomes about (-0.5, -1), and adding the corner
                        // gives the box center.
                        offset.setAngle( (float) Math.toDegrees(offset.angleRad()) - objRect.getProperties().get("rotation", 0.0f, Float.class));

			 // nastepnie dodojemy pozycje obiektu. Bazowa pozycja obiektu daje jego lew¹ górn¹ krawêdŸ.
                       	com.badlogic.gdx.math.Vector2 pos = new com.badlogic.gdx.math.Vector2(rect.x / pixelsPerMeter, rect.y / pixelsPerMeter);
			pos.add(offset);

			((PolygonShape)shape).setAsBox(rect.width * 0.5f / pixelsPerMeter, rect.height * 0.5f / pixelsPerMeter, pos, -(float) Math.toRadians(objRect.getProperties().get("rotation", 0.0f, Float.class)));
                    }
                    else if (mapObject instanceof PolygonMapObject)
                    {
                        shape = createPolygonShape((PolygonMapObject) mapObject);
                    }
                    else if (mapObject instanceof PolylineMapObject)
                    {
                        shape = createChainShape((PolylineMapObject) mapObject);
                    }
                    else if (mapObject instanceof CircleMapObject)
                    {
                        // The circle's center and radius are divided by pixelsPerMeter, like every
                        // other shape.
                        Circle cir = ((CircleMapObject) mapObject).getCircle();

                        CircleShape circle = new CircleShape();

                        circle.setRadius(cir.radius / pixelsPerMeter);
                        circle.setPosition(new Vector2(cir.x / pixelsPerMeter, cir.y / pixelsPerMeter));
                        shape = circle;
                    }
                    else
                    {
                        Gdx.app.error(TAG, "Nie wspierany obiekt " + mapObject);
                        continue;
                    }

                    // An object without a "type" property uses the "default" material.
                    String matName = mapObject.getProperties().get("type", "default", String.class);
                    FixtureDef material = materials.get(matName);

                    // matName is reset as well, so the listener receives the MarkerType for
                    // "default" rather than the unknown name.
                    if (material == null)
                    {
                        Gdx.app.error(TAG, "Material " + matName + " nie istnieje - uzyty zostaje domyslny");
                        matName = "default";
                        material = materials.get("default");
                    }

                    // One FixtureDef is shared by every object of this material. The shape is
                    // attached only for createFixture, which copies it into the fixture, and is
                    // then cleared so the shape can be disposed at the end of each iteration.
                    material.shape = shape;
                    Body body = world.createBody(bodyDef);
                    body.createFixture(material);
                    bodies.add(new Entity(EntityType.TRACK, body));

		    if (listener != null) {
		       listener.onBodyCreated(MarkerType.fromName(matName), mapObject.getName(),  body);
		    }

                    material.shape = null;

                    // Frees this iteration's native shape; the fixture keeps its own copy.
                    shape.dispose();
                }
            }
        }

        /**
         * Wczytuje materia³y z pliku.
         * Materia³y bez nazwy sa pomijane.
         * @param file plik materia³ów
         */
        private void loadMaterials(FileHandle file)
        {
            // Kolizje
            // default - domyœlny materia³

            FixtureDef def = new FixtureDef();
            // The built-in default is not a sensor and has density, friction and restitution all
            // 1. filter gets the same values that every file material gets.
            def.density = 1.0f;
            def.friction = 1.0f;
            def.restitution = 1.0f;
            def.isSensor = false;
            def.filter.categoryBits = 4;
            def.filter.maskBits = -1;
            materials.put("default", def);

            // materia³y
            try
            {
                // The root is iterated as a list of material objects.
                // {"name":"ice","friction":0.1} yields density 1, friction 0.1, restitution 1 and
                // no sensor.
                JsonIterator children = new JsonReader().parse(file).iterator();
                while (children.hasNext())
                {
                    JsonValue child = children.next();
                    if (child.getString("name", null) == null)
                    {
                        Gdx.app.error(TAG, "Material bez nazwy - pomijam");
                        continue;
                    }
                    String name = child.getString("name", null);

                    FixtureDef mat = new FixtureDef();
                    mat.density = child.getFloat("density", 1.0f);
                    mat.friction = child.getFloat("friction", 1.0f);
                    mat.restitution = child.getFloat("restitution", 1.0f);

                    JsonValue isSensorChild = child.get("isSensor");
                    // isSensor is used only when present and isBoolean() holds; otherwise the fixture is
                    // not a sensor.
                    mat.isSensor = (isSensorChild != null && isSensorChild.isBoolean()) ? isSensorChild.asBoolean() : false;

		    mat.filter.categoryBits = 4;
		    mat.filter.maskBits = -1;

                    // A later entry with the same name replaces an earlier one.
                    materials.put(name, mat);
                }
            }
            catch (Exception e)
            {
                Gdx.app.error(TAG, "Blad ladowania materialu z pliku " + file.name() + ": " + e.getMessage());
            }
        }

   /**
    * Tworzy poligon z obiektu mapy
    * @param mapObject obiekt mapy
    * @see com.badlogic.gdx.maps.objects.PolygonMapObject
    */
    private Shape createPolygonShape(PolygonMapObject mapObject)
    {
      PolygonShape shape = new PolygonShape();
      Polygon poly = mapObject.getPolygon();

      float[] worldVertices;

      {
         // 1.11 keeps the polygon's cached world vertices private, so they are computed here.

         // lokalne wierzcholki
         float[] localVertices = poly.getVertices();

         // Each vertex is moved to the origin, scaled, rotated, and moved back plus the position.
         // Local (10,-5) at position (100,200), with no scale or rotation, becomes (110,195), or
         // about (4.58, 8.13) meters.
         worldVertices = new float[localVertices.length];


         float x = poly.getX();
         float y = poly.getY();
         float originX = poly.getOriginX();
         float originY = poly.getOriginY();
         float scaleX = poly.getScaleX();
         float scaleY = poly.getScaleY();
         // Multiplication is skipped at unit scale; the result is the same either way.
         boolean scaled = (scaleX != 1) || (scaleY != 1);
         float rotation = poly.getRotation();
         float cos = MathUtils.cosDeg(rotation);
         float sin = MathUtils.sinDeg(rotation);

         for (int v = 0; v < localVertices.length; v += 2)
         {
            float vertexX = localVertices[v] - originX;
            float vertexY = localVertices[v + 1] - originY;

            if (scaled)
            {
               vertexX *= scaleX;
               vertexY *= scaleY;
            }

            if (rotation != 0)
            {
               // rotatedX holds the new X because the next line still needs the old vertexX to
               // compute the new Y.
               float rotatedX = cos * vertexX - sin * vertexY;
               vertexY = vertexY * cos + vertexX * sin;
               vertexX = rotatedX;
            }

            // The origin is added back after scaling and rotating around it, then the position
            // translates the vertex.
            worldVertices[v] = vertexX + x + originX;
            worldVertices[v + 1] = vertexY + y + originY;
         }
      }

      float[] meterVertices = new float[worldVertices.length];
      for (int i = 0; i < worldVertices.length; ++i)
         meterVertices[i] = worldVertices[i] / pixelsPerMeter;

      shape.set(meterVertices);

      return shape;
   }

    /**
     * Tworzy ³añcuch z obiektu mapy
     * @see com.badlogic.gdx.maps.objects.PolylineMapObject
     */
    private Shape createChainShape(PolylineMapObject polyline)
    {
        // getTransformedVertices already applies the position ObjectLoader set, so only the
        // conversion to meters is left.
        float[] vertices = polyline.getPolyline().getTransformedVertices();
        Vector2[] worldVertices = new Vector2[vertices.length / 2];
        for (int i = 0; i < vertices.length/2; ++i)
        {
            worldVertices[i] = new Vector2();
            worldVertices[i].x = vertices[i * 2] / pixelsPerMeter;
            worldVertices[i].y = vertices[i * 2 + 1] / pixelsPerMeter;
        }

        ChainShape shape = new ChainShape();
        // createChain builds an open chain; the last point is not joined back to the first.
        shape.createChain(worldVertices);

        return shape;
    }

  }
