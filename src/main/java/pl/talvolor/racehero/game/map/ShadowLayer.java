package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.e.b.h;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.aw;

import pl.talvolor.racehero.game.level.MapLayer;
import pl.talvolor.racehero.miscs.GameUtils;

/**
 * Draws TileObjects in two passes chosen by inShadowPass, and fills in their shadow, track and
 * position data in prepareShadows.
 */
public final class ShadowLayer extends com.badlogic.gdx.e.b.a.b {

    /**
     * Static, so all instances share it; the last renderShadowPass call sets it, and a(int[])
     * keeps that value.
     */
    public static int cullMargin = 2;
	public float spriteX;
	public float spriteY;
	public com.badlogic.gdx.e.e mapLayer;
	
	private aw<String, ShadowInfo> shadows;
	private boolean loaded = false;
	private boolean hasShadows = false;
	private boolean inShadowPass = false;
	public float shadowScale;
	
	public ShadowLayer(com.badlogic.gdx.e.b.a_2 layer, boolean shadows) {
		super(layer);
		hasShadows = shadows;
		shadowScale = 10.666667F;
	}
	
	@Override
	public void a(com.badlogic.gdx.e.b.e layer) {
		super.a(layer);
	}
	
	/**
	 * The flag must be set before delegating, because the per-object a(...) reads it to pick which
	 * objects to draw.
	 */
	public void renderShadowPass(int[] layers, boolean wideMargin) {
		inShadowPass = true;
		if (wideMargin) {
			cullMargin = 12;
		} else {
			cullMargin = 2;
		}
		super.a(layers);
	}
	
	@Override
	public void a(int[] layers) {
		inShadowPass = false;
		super.a(layers);
	}

	public final void prepareShadows() {
		if (!loaded)
		{
			// When shadows are on, a tile set named MapLayer.OBJECTS.name must exist, or the loop
			// below gets null.
			if (hasShadows) {
				shadows = new aw<String, ShadowInfo>();
				h tileSets = a.c;
				String objectsName = MapLayer.OBJECTS.name;
				com.badlogic.gdx.e.b.g objectTileSet = null;
				for (com.badlogic.gdx.e.b.g tileSet : tileSets.a) {
					if (objectsName.equals(tileSet.a)) {
						objectTileSet = tileSet;
						break;
					}
				}
				for (com.badlogic.gdx.e.b.c o : objectTileSet) {
					if (o.e().a("shadowName") != null) {
						// Every tile with shadowName needs a shadowHeight that parses as a float.
						shadows.a(o.e().a("shadowName").toString(), new ShadowInfo(this, o.b(), Float.parseFloat(o.e().a("shadowHeight").toString())));
					}
				}
			}
		
			for (com.badlogic.gdx.e.e layer : a.a) {
				if (!layer.c) continue;
				if (layer instanceof com.badlogic.gdx.e.b.e) continue;
				
				for (com.badlogic.gdx.e.g object : layer.d) {
					if (object instanceof TileObject) {
                        TileObject tileObject = (TileObject) object;

                        // ObjectLoader stores gid boxed as Long on every TileObject, so this cast
                        // holds.
                        com.badlogic.gdx.e.b.c mo = a.c.a(((Long) tileObject.c.a("gid")).intValue());

                        ShadowInfo shadow;

                        if (hasShadows && (mo.e().a("shadow") != null)) {
                           // The shadow value must match a registered shadowName; otherwise shadow
                           // is null here.
                           shadow = shadows.a(mo.e().a("shadow").toString());
                           tileObject.region = shadow.region;
                           // For example, a shadowHeight of 16 gives 16 * 3 / 24 = 2.0.
                           tileObject.shadowHeightScale = shadow.height * 3.0F / 24.0F;
						}

                        if (mo.e().a("type") != null && "track".equals(mo.e().a("type"))) {
                           tileObject.track = true;
                        }

                        if (mo.e().a("item") != null) {
                           tileObject.c.b("item", mo.e().a("item"));
                        }
                        tileObject.i = mo.b();
						tileObject.a(tileObject.d * b);
						tileObject.b(tileObject.e * b);
		
                        Vector2 screen = GameUtils.getScreenPosition(tileObject, b);
                        tileObject.screenX = screen.x;
                        tileObject.screenY = screen.y;

                        // The tile's type is copied only when the object has no type of its own,
                        // so the map object's type wins.
                        if (mo.e().a("type") != null && tileObject.c.a("type") == null) {
                           tileObject.c.b("type", mo.e().a("type"));
                        }

					}
				}
			}
		}
	}
	
	@Override
	public void a(com.badlogic.gdx.e.g object) {
		if (object instanceof TileObject)
        {
	 	    TileObject obj = (TileObject) object;

            spriteX = obj.posX;
	 		spriteY = obj.posY;

            // track objects are drawn only in the shadow pass, all others only outside it
            if ((obj.track && inShadowPass) || (!obj.track && !inShadowPass)) {
               // The margin is one cullMargin on the left and top sides and two on the right and
               // bottom. With 2, screenX may range from d.x - 2 to d.x + d.width + 4.
               if (obj.screenX >= d.x - cullMargin
                  && obj.screenY >= d.y - cullMargin
                  && obj.screenX <= d.x + d.width + cullMargin * 2
                  && obj.screenY <= d.y + d.height + cullMargin * 2) {
                  c.a(obj.i, spriteX, spriteY, 0.0F, 0.0F
                     , obj.i.F * b, obj.i.G * b
                     , 1.0F, 1.0F, -obj.h);
               }
            }
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		mapLayer = null;
		
		if (shadows != null) {
			shadows.a();
			shadows = null;
		}
	}
}
