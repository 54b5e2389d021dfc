/*
 * Turns one Tiled "object" XML element into a map object and adds it to the layer. Position and
 * size are scaled to tile units when convertObjectToTileSpace is set, and Y is flipped against the
 * map height. A polygon, polyline or ellipse child element picks the shape. Without one, a gid
 * attribute yields a TileObject and its absence a RectangleMapObject. Name, type, gid, rotation,
 * the adjusted x/y, visibility and custom properties then go into the object's properties, where
 * PhysicsLoader reads type and rotation and ShadowLayer reads gid and type.
 */
package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.utils.XmlReader.Element;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.EllipseMapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;

public final class ObjectLoader extends TmxMapLoader
{
   @Override
   protected void loadObject(TiledMap map, MapLayer mapLayer, Element node)
   {
      // Elements with any other name are ignored and nothing is added to the layer.
      if (node.getName().equals("object"))
      {
         MapObject object = null;

         // With tile-space conversion and a 32-pixel tile width, scaleX is 1/32, so an x of 64
         // becomes 2.
         float scaleX = convertObjectToTileSpace ? 1.0F / mapTileWidth : 1.0F;
         float scaleY = convertObjectToTileSpace ? 1.0F / mapTileHeight : 1.0F;

         float x = node.getFloatAttribute("x", 0.0F) * scaleX;
         // The file's y is subtracted from mapHeightInPixels, which flips the Y axis before scaling.
         float y = (mapHeightInPixels - node.getFloatAttribute("y", 0.0F)) * scaleY;
         float width = node.getFloatAttribute("width", 0.0F) * scaleX;
         float height = node.getFloatAttribute("height", 0.0F) * scaleY;
         float rotation = node.getFloatAttribute("rotation", 0.0F);

         // An object whose only child is "properties" matches none of the shapes, leaves object
         // null and falls through to the gid/rectangle choice below.
         if (node.getChildCount() > 0)
         {
            Element childNode = node.getChildByName("polygon");

            if (childNode != null)
            {
               // Points are space-separated "x,y" pairs relative to the object's position; "0,0
               // 10,0 10,5" yields six vertex values.
               String[] points = childNode.getAttribute("points").split(" ");

               float[] vertices = new float[points.length * 2];

               for (int i = 0; i < points.length; i++)
               {
                  String[] point = points[i].split(",");
                  vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
                  vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY;
                  // odwracamy os Y
                  vertices[i * 2 + 1] *= -1;
               }

               // Negating each vertex Y matches the flip applied to y, so points below the origin
               // in the file stay below it here.
               Polygon polygon = new Polygon(vertices);
               // The polygon keeps local vertices and stores the flipped position as its
               // translation; PhysicsLoader adds that translation when it builds world vertices.
               polygon.setPosition(x, y);
               object = new PolygonMapObject(polygon);
            }
            else
            {
               childNode = node.getChildByName("polyline");

               if (childNode != null) {
                  String[] points = childNode.getAttribute("points").split(" ");

                  float[] vertices = new float[points.length * 2];

                  for (int i = 0; i < points.length; i++)
                  {
                     String[] point = points[i].split(",");
                     vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
                     vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY;
                     // odwracamy os Y
                     vertices[i * 2 + 1] *= -1;
                  }

                  Polyline polyline = new Polyline(vertices);
                  polyline.setPosition(x, y);
                  object = new PolylineMapObject(polyline);
               }
               else
               {
                  childNode = node.getChildByName("ellipse");

                  if (childNode != null) {
                     // y is the flipped top edge, so subtracting height moves the ellipse's
                     // rectangle origin to its bottom edge.
                     object = new EllipseMapObject(x, y - height, width, height);
                  }
               }
            }
         }

         if (object == null)
         {
            // gid is read as a float and cast, so a missing attribute gives -1 and selects a plain
            // rectangle.
            long gid = (long) node.getFloatAttribute("gid", -1.0F);

            if (gid != -1L)
            {
               // Only position, origin and rotation are set here; the texture region, scaled
               // position and screen offset are filled in later by ShadowLayer.prepareShadows.
               TileObject tileObject = new TileObject();

               tileObject.setX(x);
               tileObject.setY(y);
               tileObject.setOriginX(0);
               tileObject.setOriginY(0);
               tileObject.setRotation(rotation);

               object = tileObject;
            }
            else {
               object = new RectangleMapObject(x, y, width, height);
            }
         }

         object.setName(node.getAttribute("name", null));
         String type = node.getAttribute("type", null);
         if (type != null) {
            object.getProperties().put("type", type);
         }

         // gid is read again so tile objects carry it as a Long, the type
         // ShadowLayer.prepareShadows casts it to when looking up the tile.
         long gid = (long) node.getFloatAttribute("gid", -1.0F);
         if (gid != -1L) {
            object.getProperties().put("gid", gid);
         }

         // Rotation stays in degrees as given in the file; PhysicsLoader reads it back as a Float
         // for rectangles.
         object.getProperties().put("rotation", rotation);
         // Without tile-space conversion both scales are 1, so the stored x equals x and the
         // stored y is the bottom edge; y 300 with height 20 stores 280.
         object.getProperties().put("x", x * scaleX);
         object.getProperties().put("y", (y-height) * scaleY);
         // An absent attribute or 1 means visible; any other integer hides the object.
         object.setVisible(node.getIntAttribute("visible", 1) == 1);

         Element properties = node.getChildByName("properties");
         if (properties != null) {
            // Custom properties are loaded after the built-in entries, so a file property named
            // type, gid, rotation, x or y replaces them.
            loadProperties(object.getProperties(), properties);
         }

         mapLayer.getObjects().add(object);
      }
   }
}
