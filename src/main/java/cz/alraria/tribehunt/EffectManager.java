/*
 * Runs a looping day-night cycle and ambient scenery behind a scene. The constructor builds each
 * visual, attaches it to one of the given layers and registers a repeating one-second timer on the
 * scene. Each tick advances a shared counter through a 480-second cycle. Set counter values switch
 * the sky gradient, night sky and fires, fade a black overlay, and swap the sun and moon arcs.
 * Clouds drift on their own per-frame update, and isNight reads the night-sky visibility that the
 * timer sets.
 */
package cz.alraria.tribehunt;

import java.util.Random;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.JumpModifier;
import org.andengine.entity.primitive.Gradient;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.color.Color;

public class EffectManager implements Constants {
	
	private int
		firesNumber = 7,
		cloudsNumber = 6;
	
	/**
	 * The six colour fields hold the gradient's current top and bottom colours; their starting
	 * values build the first gradient and the timer overwrites them on each change. time is the
	 * tick counter, starting at 0.
	 */
	private float
		R = 0.345f,// 88
		G = 0.051f,// 13
		B = 0.000f,// 0
		R2 = 0.278f,// 71
		G2 = 0.090f,// 23
		B2 = 0.000f,// 0
		time = 0;
	
	private Sprite[] fires, clouds;
	private Sprite skyNight, moon;
	private Rectangle night;
	private Gradient sky;
	private AnimatedSprite sun, waterfall, smoke;
	private JumpModifier sunMove, moonMove;
	private TimerHandler timeClock;
	
	/**
	 * With backgroundType 1 the constructor builds five fires that start hidden. Any other value
	 * gives a waterfall and smoke that animate all the time.
	 */
	public EffectManager(final BaseScene scene, Entity gameLayer, Entity nightLayer, Entity upNightLayer, Entity backgroundLayer, Entity upGameLayer, final int backgroundType, VertexBufferObjectManager vbo){
		int i;
		if(backgroundType == 1){//initialize fires
			fires = new Sprite[firesNumber];
			fires[0] = new Sprite(65, 230, scene.resourcesManager.fireTexture, vbo);
			fires[1] = new Sprite(210, 250, scene.resourcesManager.fireTexture, vbo);
			fires[2] = new Sprite(100, 310, scene.resourcesManager.fireTexture, vbo);
			fires[3] = new Sprite(860, 240, scene.resourcesManager.fireTexture, vbo);
			fires[4] = new Sprite(1250, 200, scene.resourcesManager.fireTexture, vbo);
			for(i=0; i < 5; i++)
				fires[i].setVisible(false);
		}
		else{// initialize waterfall and smoke
			waterfall = new AnimatedSprite(scene.resourcesManager.left + 0.725f * scene.resourcesManager.backgroundTexture[0].getWidth(), scene.resourcesManager.bottom + 225, scene.resourcesManager.waterfallTexture, vbo);
			waterfall.animate(100);
			smoke = new AnimatedSprite(scene.resourcesManager.left + 0.87f * scene.resourcesManager.backgroundTexture[0].getWidth(), scene.resourcesManager.bottom + 403.19998f, scene.resourcesManager.smokeTexture, vbo);
			smoke.animate(150);
		}
		// initialize night sky and sky gradient
		skyNight = new Sprite(scene.resourcesManager.left + 800, 240, scene.resourcesManager.skyNightTexture, vbo);
		skyNight.setVisible(false);
		// The 1600-wide gradient centred at left+800 spans x from left to left+1600.
		sky = new Gradient(scene.resourcesManager.left + 800, 240, 1600, 480, vbo);
		sky.setGradient(new Color(R,G,B), new Color(R2,G2,B2), 0f, 1f);
		sky.setGradientFitToBounds(true);
		sky.setGradientDitherEnabled(true);
		backgroundLayer.attachChild(sky);
		backgroundLayer.attachChild(skyNight);
		// initialize night (black color)
		night = new Rectangle(400, 240, 800, 480, vbo);
		night.setColor(Color.BLACK);
		// The overlay starts fully clear; the timer darkens it at night and clears it by day.
		night.setAlpha(0f);
		// initialize sun and moon
		sun = new AnimatedSprite(-100, scene.resourcesManager.sunTexture.getHeight()/2, scene.resourcesManager.sunTexture, vbo);
		// Twenty-one frames of 11420 ms last 239,820 ms, about the 240 seconds the sun is up. The
		// sequence climbs to frame 6, holds it for nine frames and returns to 0.
		long frameDuration = 11420L;
		sun.animate(new long[] { frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration, frameDuration },
					new int[] { 0, 1, 2, 3, 4, 5, 6, 6, 6, 6, 6, 6, 6, 6, 6, 5, 4, 3, 2, 1, 0 });
		moon = new Sprite(-100, scene.resourcesManager.moonTexture.getWidth()/2, scene.resourcesManager.moonTexture, vbo);
		// Each arc takes 240 seconds, half a cycle, moving x from -100 to 1700.
		sunMove = new JumpModifier(240, -100, 1700, 240, 240, -240);
		moonMove = new JumpModifier(240, -100, 1700, 240, 240, -240);
		sun.registerEntityModifier(sunMove);
		moon.registerEntityModifier(moonMove);
		// initialize time clock
		ITimerCallback timeCallback = new ITimerCallback(){
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				time = time + 1;
				// set sky color
				if(time == -10 || time == 210){
					skyNight.setVisible(false);
					if(backgroundType == 1)
						for(int i=0; i < 5; i++)
							fires[i].setVisible(false);
					sky.setVisible(true);
					sky.setGradient(new Color(0.345f,0.051f,0.000f), new Color(0.278f,0.090f,0.000f), 0f, 1f);
					R = 0.345f;
					G = 0.051f;
					B = 0.000f;
					R2 = 0.278f;
					G2 = 0.090f;
					B2 = 0.000f;
				}
				else if(time == 30 || time == 170){
					sky.setGradient(new Color(0.690f,0.325f,0.004f), new Color(0.925f, 0.612f, 0.008f), 0f, 1f);
					R = 0.69f;
					G = 0.325f;
					B = 0.004f;
					R2 = 0.925f;
					G2 = 0.612f;
					B2 = 0.008f;
				}
				else if(time == 70){
					sky.setGradient(new Color(0.376f,0.796f,0.984f), new Color(0.243f,0.627f,0.858f), 0f, 1f);
					R = 0.376f;
					G = 0.796f;
					B = 0.984f;
					R2 = 0.243f;
					G2 = 0.627f;
					B2 = 0.858f;
				}
				else if(time == -230){
					skyNight.setVisible(true);
					if(backgroundType == 1)
						for(int i=0; i < 5; i++)
							fires[i].setVisible(true);
					sky.setVisible(false);
				}
				// Reaching 240 wraps to -240 before the alpha step, so that tick already counts as
				// night.
				if(time >= 240)
					time = -240;
				// set night (black color) alpha value
				if(time >= 180 || (time >= -240 && time < -180)){
					night.setAlpha(night.getAlpha() + 0.005f);
				}
				else if(night.getAlpha() > 0 && time >= -60 && time < 60){
					night.setAlpha(night.getAlpha() - 0.005f);
				}
				// set sun and moon move
				if(time > 0){
					if(!sun.isVisible()){
						sunMove = new JumpModifier(240, -100, 1700, 240, 240, -240);
						sun.registerEntityModifier(sunMove);
						sun.setVisible(true);
					}
					if(moon.isVisible()){
						moon.unregisterEntityModifier(moonMove);
						moon.setVisible(false);
					}
				}
				else{
					if(sun.isVisible()){
						sun.unregisterEntityModifier(sunMove);
						sun.setVisible(false);
					}
					if(!moon.isVisible()){
						moonMove = new JumpModifier(240, -100, 1700, 240, 240, -240);
						moon.registerEntityModifier(moonMove);
						moon.setVisible(true);
					}
				}
			}
		};
		// Fires every second and repeats, but only once it is registered on the scene below.
		timeClock = new TimerHandler(1f, true, timeCallback);
		// attach night, moon and sun to layers
		nightLayer.attachChild(night);
		backgroundLayer.attachChild(moon);
		backgroundLayer.attachChild(sun);
		// initialize clouds
		clouds = new Sprite[cloudsNumber];
		for(i=0; i < cloudsNumber; i++){
			// Start x is left+300 plus 0 to 1399, and start y is top-50 minus 0 to 149. Textures
			// cycle through indices 1, 2 and 0.
			clouds[i] = new Sprite(scene.resourcesManager.left+300+new Random().nextInt(1400), scene.resourcesManager.top-50-new Random().nextInt(150),
					scene.resourcesManager.cloudTexture[(i+1)%3], vbo) {
			@Override
					protected void onManagedUpdate(float pSecondsElapsed) {
						super.onManagedUpdate(pSecondsElapsed);
						// A cloud moves left at 20 px per second. Once its right edge passes x 0,
						// it jumps to 1600 plus half its width at a new random height.
						if(getX() + getWidth()/2 < 0)
							setPosition(1600 + getTextureRegion().getWidth()/2, scene.resourcesManager.top-50-new Random().nextInt(150));
						else
							setX(getX() - 20*pSecondsElapsed);
					}
			};
			backgroundLayer.attachChild(clouds[i]);
		}
		// attach fires, or waterfall and smoke, to up game layer
		if(backgroundType == 1)
			for(i=0; i < 5; i++)
				upGameLayer.attachChild(fires[i]);
		else{
			upGameLayer.attachChild(waterfall);
			upGameLayer.attachChild(smoke);
		}
		scene.registerUpdateHandler(timeClock);
	}
	
	public boolean isNight(){
		// True from tick -230 up to tick -10, false for the rest of the cycle and before the first
		// night.
		return skyNight.isVisible();
	}

}
