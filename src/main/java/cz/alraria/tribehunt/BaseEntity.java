/*
 * Abstract animated sprite that gives subclasses a scene, a layer entity and two side values,
 * trueSide and fakeSide. Its constructor only passes position, tiled texture and vertex buffer
 * manager to AnimatedSprite.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseEntity extends AnimatedSprite implements Constants {

	protected BaseScene scene;
	protected Entity layer;
	protected int trueSide,fakeSide;

	public BaseEntity(float pX, float pY, TiledTextureRegion pTexture,VertexBufferObjectManager vbo) {
		super(pX, pY, pTexture, vbo);

	}

}
