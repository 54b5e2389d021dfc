/*
 * Renders a tiled map at 1/24 unit scale and draws TileObject sprites in two separate passes.
 * prepareShadows must run before drawing, because it fills what renderObject reads. It looks up
 * each object's tile by gid, copies the texture and shadow regions, shadow height, track flag,
 * item and type, scales the position to world units and computes a screen offset. renderShadowPass
 * draws only track objects with the chosen culling margin, while render draws only the others with
 * the margin left by the last pass. Objects are culled against the view bounds by their screen
 * offset.
 */
package pl.talvolor.racehero.game.map;

import com.badlogic.gdx.maps.tiled.TiledMapTileSets;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.ObjectMap;

import pl.talvolor.racehero.game.level.MapLayer;
import pl.talvolor.racehero.miscs.GameUtils;

public final class ShadowLayer extends com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer {

    /**
     * Static, so all instances share it; the last renderShadowPass call sets it, and render(int[])
     * keeps that value.
     */
    public static int cullMargin = 2;
	/**
	 * Holds the position of the last TileObject passed to renderObject; each such call overwrites
	 * it.
	 */
	public float spriteX;
	public float spriteY;
	public com.badlogic.gdx.maps.MapLayer mapLayer;
	
	private ObjectMap<String, ShadowInfo> shadows;
	private boolean loaded = false;
	/**
	 * When false, no shadow table is built and the objects' shadow regions stay unset.
	 */
	private boolean hasShadows = false;
	private boolean inShadowPass = false;
	public float shadowScale;
	
	public ShadowLayer(com.badlogic.gdx.maps.tiled.TiledMap map, boolean shadows) {
		// The 1/24 unit scale matches PhysicsLoader's 24 pixels per meter, so tiles and bodies
		// share world units.
		super(map, 1 / 24f);
		hasShadows = shadows;
		shadowScale = 10.666667F;
	}
	
	@Override
	public void renderTileLayer(com.badlogic.gdx.maps.tiled.TiledMapTileLayer layer) {
		super.renderTileLayer(layer);
	}
	
	/**
	 * The flag must be set before delegating, because the per-object renderObject(...) reads it to pick which
	 * objects to draw.
	 */
	public void renderShadowPass(int[] layers, boolean wideMargin) {
		inShadowPass = true;
		if (wideMargin) {
			// The wide margin of 12 keeps objects up to 12 units outside the view, and up to 24
			// past the right and bottom edges.
			cullMargin = 12;
		} else {
			cullMargin = 2;
		}
		super.render(layers);
	}
	
	@Override
	public void render(int[] layers) {
		// The flag is reset so a normal render after a shadow pass draws the non-track objects.
		inShadowPass = false;
		super.render(layers);
	}

	public final void prepareShadows() {
		if (!loaded)
		{
			if (hasShadows) {
				shadows = new ObjectMap<String, ShadowInfo>();
				TiledMapTileSets tileSets = getMap().getTileSets();
				// The object tileset is found by matching its name to MapLayer.OBJECTS.
				String objectsName = MapLayer.OBJECTS.name;
				com.badlogic.gdx.maps.tiled.TiledMapTileSet objectTileSet = null;
				for (com.badlogic.gdx.maps.tiled.TiledMapTileSet tileSet : tileSets) {
					if (objectsName.equals(tileSet.getName())) {
						objectTileSet = tileSet;
						break;
					}
				}
				// Tiles with a shadowName register a ShadowInfo under that name, and shadowHeight
				// must then be present and parse as a float.
				for (com.badlogic.gdx.maps.tiled.TiledMapTile tile : objectTileSet) {
					if (tile.getProperties().get("shadowName") != null) {
						shadows.put(tile.getProperties().get("shadowName").toString(), new ShadowInfo(this, tile.getTextureRegion(), Float.parseFloat(tile.getProperties().get("shadowHeight").toString())));
					}
				}
			}
		
			for (com.badlogic.gdx.maps.MapLayer layer : getMap().getLayers()) {
				// Only visible object layers are scanned; tile layers have no objects to prepare.
				if (!layer.isVisible()) continue;
				if (layer instanceof com.badlogic.gdx.maps.tiled.TiledMapTileLayer) continue;
				
				for (com.badlogic.gdx.maps.MapObject object : layer.getObjects()) {
					if (object instanceof TileObject) {
                        TileObject tileObject = (TileObject) object;

                        // The gid stored by ObjectLoader is a Long; its int value selects the tile
                        // from all tilesets.
                        com.badlogic.gdx.maps.tiled.TiledMapTile tile = getMap().getTileSets().getTile(((Long) tileObject.getProperties().get("gid")).intValue());

                        ShadowInfo shadow;

                        if (hasShadows && (tile.getProperties().get("shadow") != null)) {
                           // A tile's "shadow" property names a shadowName entry. A height of 8
                           // gives shadowHeightScale 8 * 3 / 24 = 1.0.
                           shadow = shadows.get(tile.getProperties().get("shadow").toString());
                           tileObject.region = shadow.region;
                           tileObject.shadowHeightScale = shadow.height * 3.0F / 24.0F;
						}

                        // "track" tiles are drawn only in the shadow pass.
                        if (tile.getProperties().get("type") != null && "track".equals(tile.getProperties().get("type"))) {
                           tileObject.track = true;
                        }

                        if (tile.getProperties().get("item") != null) {
                           tileObject.getProperties().put("item", tile.getProperties().get("item"));
                        }
                        tileObject.setTextureRegion(tile.getTextureRegion());
						// Map pixels are converted to world units, so x 240 becomes 10.
						tileObject.setX(tileObject.getX() * getUnitScale());
						tileObject.setY(tileObject.getY() * getUnitScale());
		
                        // The offset is computed from the already scaled object and is what
                        // renderObject culls against.
                        Vector2 screen = GameUtils.computeOffset(tileObject, getUnitScale());
                        tileObject.screenX = screen.x;
                        tileObject.screenY = screen.y;

                        // The tile's type is copied only when the object has none, so a type set
                        // in the map file wins.
                        if (tile.getProperties().get("type") != null && tileObject.getProperties().get("type") == null) {
                           tileObject.getProperties().put("type", tile.getProperties().get("type"));
                        }

					}
				}
			}
		}
	}
	
	@Override
	public void renderObject(com.badlogic.gdx.maps.MapObject object) {
		// Objects other than TileObject draw nothing in this renderer.
		if (object instanceof TileObject)
        {
	 	    TileObject obj = (TileObject) object;

            spriteX = obj.posX;
	 		spriteY = obj.posY;

            // track objects are drawn only in the shadow pass, all others only outside it
            if ((obj.track && inShadowPass) || (!obj.track && !inShadowPass)) {
               // The margin is one cullMargin on the left and top sides and two on the right and
               // bottom. With 2, screenX may range from viewBounds.x - 2 to viewBounds.x + viewBounds.width + 4.
               if (obj.screenX >= getViewBounds().x - cullMargin
                  && obj.screenY >= getViewBounds().y - cullMargin
                  && obj.screenX <= getViewBounds().x + getViewBounds().width + cullMargin * 2
                  && obj.screenY <= getViewBounds().y + getViewBounds().height + cullMargin * 2) {
                  // With origin (0,0) the sprite rotates about its position, and the negated
                  // rotation turns it clockwise, as PhysicsLoader does for boxes. Size is region
                  // pixels times unit scale, so a 48-pixel region spans 2 units.
                  getBatch().draw(obj.getTextureRegion(), spriteX, spriteY, 0.0F, 0.0F
                     , obj.getTextureRegion().getRegionWidth() * getUnitScale(), obj.getTextureRegion().getRegionHeight() * getUnitScale()
                     , 1.0F, 1.0F, -obj.getRotation());
               }
            }
		}
	}
	
	@Override
	public void dispose() {
		super.dispose();
		mapLayer = null;
		
		if (shadows != null) {
			// The shadow table is emptied and dropped; the regions themselves belong to the
			// tilesets.
			shadows.clear();
			shadows = null;
		}
	}
}
