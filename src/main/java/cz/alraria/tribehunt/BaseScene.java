/*
 * Abstract scene that each game screen extends. Its constructor copies the engine, activity,
 * vertex buffer manager and camera from the ResourcesManager singleton and loads the default
 * shared preferences. Only then does it call createScene(), so those fields are ready when a
 * subclass builds its content. The abstract methods cover lifecycle, key handling, disposal and
 * dialog handling.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public abstract class BaseScene extends Scene {
	protected Dialog dialog;
	protected SharedPreferences prefs = null;
	protected boolean blockButtons = false;
	protected ResourcesManager resourcesManager;
	protected VertexBufferObjectManager vbom;
	protected Camera camera;
	protected Engine engine;
	protected GameActivity activity;

	public BaseScene() {
		this.resourcesManager = ResourcesManager.getInstance();
		this.engine = resourcesManager.engine;
		this.activity = resourcesManager.activity;
		this.vbom = resourcesManager.vbom;
		this.camera = resourcesManager.camera;
		prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			
		// createScene() runs inside this constructor, before the subclass's own field initializers
		// and constructor body. A subclass field with an initializer is therefore reassigned after
		// createScene() sets it.
		createScene();
	}

	public abstract void createScene();

	public abstract void onBackKeyPressed();

	public abstract void onMenuKeyPressed();

	public abstract SceneManager.SceneType getSceneType();

	public abstract void disposeScene();

	public abstract void onPause();

	public abstract void onResume();
	
	public abstract void showDialog(int type);
	
	public abstract void destroyDialog();
	
	public abstract void proceedDialogButton(int button);
	
	public abstract Scene getDialogTouchAreaScene();

}
