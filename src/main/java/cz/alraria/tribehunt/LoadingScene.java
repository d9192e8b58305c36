/*
 * Shows a white screen with a "Loading..." label at (400, 240). Its key, pause, resume and dialog
 * hooks do nothing, and getDialogTouchAreaScene returns the scene itself.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.color.Color;

public class LoadingScene extends BaseScene implements Constants
{
	@Override
	public void createScene()
	{
		setBackground(new Background(Color.WHITE));
		attachChild(new Text(400, 240, resourcesManager.font, "Loading...", vbom));
	}

	@Override
	public void onBackKeyPressed()
	{
		
	}

	@Override
	public SceneManager.SceneType getSceneType()
	{
		return SceneManager.SceneType.SCENE_LOADING;
	}

	@Override
	public void disposeScene()
	{
		// The child scene, touch areas, modifiers and update handlers are cleared and the entity
		// reset before detaching and disposing, so none of them stay attached to the disposed
		// scene.
		this.clearChildScene();
		this.clearTouchAreas();
		this.clearEntityModifiers();
		this.clearUpdateHandlers();
		this.reset();
		this.detachSelf();
		this.dispose();
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onMenuKeyPressed() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void showDialog(int buttons) {
	
	}

	@Override
	public void destroyDialog() {

	}

	@Override
	public Scene getDialogTouchAreaScene() {
		return this;
	}

	@Override
	public void proceedDialogButton(int returnVal) {
		
	}
}
