/*
 * Shows a dialog box with an OK button over the current screen; touching OK tears the scene down
 * and goes back. It reports the pause scene type and leaves the back key, menu key and dialog
 * hooks empty.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class TutorialDialogScene extends BaseScene implements Constants{

	private Sprite background;
	private Sprite button;
	
	@Override
	public void createScene() {
		// No background is drawn, so what lies beneath stays visible around the dialog.
		setBackgroundEnabled(false);
		
		background = new Sprite(400, 240, resourcesManager.dialogTexture, resourcesManager.vbom);		
		attachChild(background);
		
		// The y equal to the texture height sets the button's bottom edge half its height above
		// the dialog's bottom edge.
		button = new Sprite(background.getWidth()/2, resourcesManager.buttonTexture.getHeight(), resourcesManager.buttonTexture, vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionUp()) {
					// The scene is detached and disposed before back() runs.
					disposeScene();
					back();
				}					
				return true;
			}
		};
		button.attachChild(new Text(button.getWidth()/2, button.getHeight()/2, resourcesManager.font, "OK", vbom));		
		background.attachChild(button);
		registerTouchArea(button);	
		
	}

	@Override	
	public void onBackKeyPressed() {
		
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_PAUSE;
	}

	@Override
	public void disposeScene() {
		clearChildScene();
		// Touch areas are cleared before detach and dispose, so the OK button no longer receives
		// touches.
		clearTouchAreas();
		clearEntityModifiers();
		clearUpdateHandlers();
		reset();
		detachSelf();
		dispose();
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
	public void showDialog(int dialogID) {
		
		
	}

	@Override
	public void destroyDialog() {
		
		
	}

	@Override
	public Scene getDialogTouchAreaScene() {
		
		// Dialog touches are handled by this scene itself.
		return this;
	}

	@Override
	public void proceedDialogButton(int action) {
		
		
	}

}
