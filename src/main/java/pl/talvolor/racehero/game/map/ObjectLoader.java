package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.e.b.j;
import com.badlogic.gdx.math.ag;
import com.badlogic.gdx.math.ah;
import com.badlogic.gdx.utils.cg;

/**
 * Turns each "object" node into a polygon, polyline, ellipse, tile or rectangle map object and
 * adds it to the layer.
 */
public final class ObjectLoader extends j
{
   @Override
   protected void a(com.badlogic.gdx.e.e mapLayer, cg node)
   {
      if (node.a.equals("object"))
      {
         com.badlogic.gdx.e.g object = null;

         float scaleX = c ? 1.0F / d : 1.0F;
         float scaleY = c ? 1.0F / e : 1.0F;

         float x = node.a("x", 0.0F) * scaleX;
         // The file's y is subtracted from g, which flips the Y axis before scaling.
         float y = (g - node.a("y", 0.0F)) * scaleY;
         float width = node.a("width", 0.0F) * scaleX;
         float height = node.a("height", 0.0F) * scaleY;
         float rotation = node.a("rotation", 0.0F);

         if (node.a() > 0)
         {
            cg childNode = node.c("polygon");

            if (childNode != null)
            {
               // Points are space-separated "x,y" pairs; a malformed pair throws while parsing.
               String[] points = childNode.a("points").split(" ");

               float[] vertices = new float[points.length * 2];

               for (int i = 0; i < points.length; i++)
               {
                  String[] point = points[i].split(",");
                  vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
                  vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY;
                  // odwracamy os Y
                  vertices[i * 2 + 1] *= -1;
               }

               ag polygon = new ag(vertices);
               polygon.a(x, y);
               object = new com.badlogic.gdx.e.a.c(polygon);
            }
            else
            {
               childNode = node.c("polyline");

               if (childNode != null) {
                  String[] points = childNode.a("points").split(" ");

                  float[] vertices = new float[points.length * 2];

                  for (int i = 0; i < points.length; i++)
                  {
                     String[] point = points[i].split(",");
                     vertices[i * 2] = Float.parseFloat(point[0]) * scaleX;
                     vertices[i * 2 + 1] = Float.parseFloat(point[1]) * scaleY;
                     // odwracamy os Y
                     vertices[i * 2 + 1] *= -1;
                  }

                  ah polyline = new ah(vertices);
                  polyline.a(x, y);
                  object = new com.badlogic.gdx.e.a.d(polyline);
               }
               else
               {
                  childNode = node.c("ellipse");

                  if (childNode != null) {
                     // y is shifted down by height so the ellipse matches the flipped axis.
                     object = new com.badlogic.gdx.e.a.b(x, y - height, width, height);
                  }
               }
            }
         }

         if (object == null)
         {
            // A gid of -1, the default, means the node has no tile and becomes a plain rectangle.
            long gid = (long) node.a("gid", -1.0F);

            if (gid != -1L)
            {
               TileObject tileObject = new TileObject();

               tileObject.a(x);
               tileObject.b(y);
               tileObject.f = 0;
               tileObject.g = 0;
               tileObject.c(rotation);

               object = tileObject;
            }
            else {
               object = new com.badlogic.gdx.e.a.e(x, y, width, height);
            }
         }

         object.a = node.b("name");
         String type = node.b("type");
         if (type != null) {
            object.c.b("type", type);
         }

         long gid = (long) node.a("gid", -1.0F);
         // Stored as a boxed Long, which ShadowLayer reads back with a Long cast.
         if (gid != -1L) {
            object.c.b("gid", gid);
         }

         object.c.b("rotation", rotation);
         object.c.b("x", x * scaleX);
         object.c.b("y", (y-height) * scaleY);
         // Visible unless the node's visible attribute is present and not 1.
         object.b = (node.a("visible", 1) == 1);

         cg properties = node.c("properties");
         if (properties != null) {
            a(object.c, properties);
         }

         mapLayer.d.a(object);
      }
   }
}
