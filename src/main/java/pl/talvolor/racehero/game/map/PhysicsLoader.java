package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.ac;
import com.badlogic.gdx.math.ag;
import com.badlogic.gdx.math.ak;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.ChainShape;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.h;
import com.badlogic.gdx.utils.aa;
import com.badlogic.gdx.utils.ab;
import com.badlogic.gdx.utils.ad;
import com.badlogic.gdx.utils.aw;
import pl.talvolor.racehero.game.actor.Entity;
import pl.talvolor.racehero.game.actor.EntityType;
import pl.talvolor.racehero.game.actor.Typed;
import pl.talvolor.racehero.game.level.MarkerType;

/**
 * Creates one static Box2D body per supported object in a map layer. Fixture settings come from
 * the material named by the object's "type".
 */
public class PhysicsLoader
    {
        public static final String TAG = PhysicsLoader.class.getName();

        private World world;
        private float pixelsPerMeter;

        private com.badlogic.gdx.utils.a_2<Typed> bodies = new com.badlogic.gdx.utils.a_2<Typed>();
        private aw<String, h> materials = new aw<String, h>();
        private BodyCreatedListener listener;

        /**
         * Tworzy loader obiektów.
         * @param materialsFile plik materia³ów
         */
        public PhysicsLoader(World world, com.badlogic.gdx.c.a_2 materialsFile, BodyCreatedListener listener)
        {
            this.world = world;
            // For example, a 48 px wide rectangle becomes a body 2 m wide.
            this.pixelsPerMeter = 24.0f;
            loadMaterials(materialsFile);
            this.listener = listener;
        }

        /**
         * Wczytuje bodies ze wskazanej warstwy mapy.
         * @param map mapa
         * @param layerName nazwa warstwy
         */
        public final void loadLayer(com.badlogic.gdx.e.d map, String layerName)
        {
            com.badlogic.gdx.e.e layer = map.a.a(layerName);
            // A missing layer is only logged, and no bodies are created.
            if (layer == null)
            {
                com.badlogic.gdx.g.a.b(TAG, "Warstwa " + layerName + " nie istnieje");
            }
            else
            {
                for (com.badlogic.gdx.e.g mapObject : layer.d)
                {
                    // TileObject extends this class, so tile objects never get a body.
                    if (mapObject instanceof com.badlogic.gdx.e.a.f)
                    {
                        continue;
                    }

                    com.badlogic.gdx.physics.box2d.a_2 bodyDef = new com.badlogic.gdx.physics.box2d.a_2();
                    bodyDef.a = com.badlogic.gdx.physics.box2d.b.StaticBody;

                    Shape shape;

                    if (mapObject instanceof com.badlogic.gdx.e.a.e)
                    {
                        com.badlogic.gdx.e.a.e objRect = (com.badlogic.gdx.e.a.e) mapObject;
                        ak rect = objRect.d;

                        shape = new PolygonShape();

			// This is the vector from the top-left corner to the centre: half the width, and half
			// the height downward. A 48x24 px rectangle gives (1, -0.5) m.
			com.badlogic.gdx.math.Vector2 offset = new com.badlogic.gdx.math.Vector2(rect.width / pixelsPerMeter, -rect.height / pixelsPerMeter);
		       	offset.scl_2(0.5f);

                        // The offset turns by the rotation property (in degrees), subtracted so it
                        // matches the negative angle given to the box below.
                        offset.setAngle( (float) Math.toDegrees(offset.angleRad()) - objRect.c.a("rotation", 0.0f));

			 // nastepnie dodojemy pozycje obiektu. Bazowa pozycja obiektu daje jego lew¹ górn¹ krawêdŸ.
                       	com.badlogic.gdx.math.Vector2 pos = new com.badlogic.gdx.math.Vector2(rect.x / pixelsPerMeter, rect.y / pixelsPerMeter);
			pos.add(offset);

			((PolygonShape)shape).a(rect.width * 0.5f / pixelsPerMeter, rect.height * 0.5f / pixelsPerMeter, pos, -(float) Math.toRadians(objRect.c.a("rotation", 0.0f)));
                    }
                    else if (mapObject instanceof com.badlogic.gdx.e.a.c)
                    {
                        shape = createPolygonShape((com.badlogic.gdx.e.a.c) mapObject);
                    }
                    else if (mapObject instanceof com.badlogic.gdx.e.a.d)
                    {
                        shape = createChainShape((com.badlogic.gdx.e.a.d) mapObject);
                    }
                    else if (mapObject instanceof com.badlogic.gdx.e.a.a_2)
                    {
                        com.badlogic.gdx.math.a_2 cir = ((com.badlogic.gdx.e.a.a_2) mapObject).d;

                        CircleShape circle = new CircleShape();

                        circle.a(cir.c / pixelsPerMeter);
                        circle.a(new Vector2(cir.a / pixelsPerMeter, cir.b / pixelsPerMeter));
                        shape = circle;
                    }
                    else
                    {
                        com.badlogic.gdx.g.a.b(TAG, "Nie wspierany obiekt " + mapObject);
                        continue;
                    }

                    // An object without a type gets the "default" material. An unknown name is
                    // logged and also falls back to default.
                    String matName = mapObject.c.a("type", "default");
                    h material = materials.a(matName);

                    if (material == null)
                    {
                        com.badlogic.gdx.g.a.b(TAG, "Material " + matName + " nie istnieje - uzyty zostaje domyslny");
                        matName = "default";
                        material = materials.a("default");
                    }

                    // Material definitions are shared by all bodies, so the shape is attached only
                    // for this one fixture and cleared afterwards.
                    material.a = shape;
                    Body body = world.a(bodyDef);
                    body.a(material);
                    // Every body from a layer is wrapped as EntityType.TRACK, whatever its
                    // material.
                    bodies.a(new Entity(EntityType.TRACK, body));

		    if (listener != null) {
		       // The marker type comes from the material name actually used, so a fallback reports
		       // "default".
		       listener.onBodyCreated(MarkerType.fromName(matName), mapObject.a,  body);
		    }

                    material.a = null;

                    shape.c();
                }
            }
        }

        /**
         * Wczytuje materia³y z pliku.
         * Materia³y bez nazwy sa pomijane.
         * @param file plik materia³ów
         */
        private void loadMaterials(com.badlogic.gdx.c.a_2 file)
        {
            // Kolizje
            // default - domyœlny materia³

            h def = new h();
            // The built-in default is not a sensor and has density, friction and restitution all
            // 1. f gets the same values that every file material gets.
            def.d = 1.0f;
            def.b = 1.0f;
            def.c = 1.0f;
            def.e = false;
            def.f.a = 4;
            def.f.b = -1;
            materials.a("default", def);

            // materia³y
            try
            {
                // Each child of the file's root is one material. A parse error stops reading but
                // keeps the materials already loaded, including the default.
                ad children = new aa().a(file).o();
                while (children.hasNext())
                {
                    ab child = children.a();
                    if (child.c("name") == null)
                    {
                        com.badlogic.gdx.g.a.b(TAG, "Material bez nazwy - pomijam");
                        continue;
                    }
                    // A later entry with the same name replaces an earlier one, so a file material
                    // named "default" replaces the built-in one.
                    String name = child.c("name");

                    h mat = new h();
                    mat.d = child.a("density", 1.0f);
                    mat.b = child.a("friction", 1.0f);
                    mat.c = child.a("restitution", 1.0f);

                    ab isSensorChild = child.a("isSensor");
                    // isSensor is used only when present and n() holds; otherwise the fixture is
                    // not a sensor.
                    mat.e = (isSensorChild != null && isSensorChild.n()) ? isSensorChild.e() : false;

		    mat.f.a = 4;
		    mat.f.b = -1;

                    materials.a(name, mat);
                }
            }
            catch (Exception e)
            {
                com.badlogic.gdx.g.a.b(TAG, "Blad ladowania materialu z pliku " + file.b_3.getName() + ": " + e.getMessage());
            }
        }

   /**
    * Tworzy poligon z obiektu mapy
    * @param mapObject obiekt mapy
    * @see com.badlogic.gdx.e.a.c
    */
    private Shape createPolygonShape(com.badlogic.gdx.e.a.c mapObject)
    {
      PolygonShape shape = new PolygonShape();
      ag poly = mapObject.d;

      float[] worldVertices;

      if (!poly.j) // wierzcholki sa aktualne
      {
         worldVertices = poly.b;
      }
      else
      {
         // Recomputing writes into poly.b and clears j, so the polygon's own cache is refreshed as
         // a side effect.
         poly.j = false;

         // lokalne wierzcholki
         float[] localVertices = poly.a;

         if (poly.b == null || poly.b.length != localVertices.length)
         {
            poly.b = new float[localVertices.length];
         }

         worldVertices = poly.b;

         float x = poly.c;
         float y = poly.d;
         float originX = poly.e;
         float originY = poly.f;
         float scaleX = poly.h;
         float scaleY = poly.i;
         boolean scaled = (scaleX != 1) || (scaleY != 1);
         float rotation = poly.g;
         float cos = ac.d(rotation);
         float sin = ac.c(rotation);

         // Each vertex is moved relative to the origin, then scaled, then rotated, and finally
         // offset by the position plus the origin.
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
               float rotatedX = cos * vertexX - sin * vertexY;
               vertexY = vertexY * cos + vertexX * sin;
               vertexX = rotatedX;
            }

            worldVertices[v] = vertexX + x + originX;
            worldVertices[v + 1] = vertexY + y + originY;
         }
      }

      // A copy is made so that the polygon's cached vertices stay in pixels while the shape gets
      // meters.
      float[] myShitsCreator = new float[worldVertices.length];
      for (int i = 0; i < worldVertices.length; ++i)
         myShitsCreator[i] = worldVertices[i] / pixelsPerMeter;

      shape.a(myShitsCreator);

      return shape;
   }

    /**
     * Tworzy ³añcuch z obiektu mapy
     * @see com.badlogic.gdx.e.a.d
     */
    private Shape createChainShape(com.badlogic.gdx.e.a.d polyline)
    {
        float[] vertices = polyline.d.a();
        // One Vector2 per x,y pair; integer division drops any unpaired trailing value.
        Vector2[] worldVertices = new Vector2[vertices.length / 2];
        for (int i = 0; i < vertices.length/2; ++i)
        {
            worldVertices[i] = new Vector2();
            worldVertices[i].x = vertices[i * 2] / pixelsPerMeter;
            worldVertices[i].y = vertices[i * 2 + 1] / pixelsPerMeter;
        }

        ChainShape shape = new ChainShape();
        shape.a(worldVertices);

        return shape;
    }

  }
