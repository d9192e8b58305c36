/*
 * Shows a single splash image and leaves the back key, pause, menu and dialog hooks empty;
 * getDialogTouchAreaScene returns null.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;

public class SplashScene extends BaseScene implements Constants {

	
	
	private Sprite splashSprite;
	@Override
	public void createScene() {
		
		splashSprite = new Sprite(0, 0, resourcesManager.splashTexture, vbom);
		// Moves the (400, 240) point left by the gap between GAME_WIDTH and the resource manager's
		// right edge, and up by the gap between GAME_HEIGHT and its top edge; a right edge 10
		// short of GAME_WIDTH puts x at 390.
		splashSprite.setPosition(400.0f - (GAME_WIDTH-resourcesManager.right), 240.0f + (GAME_HEIGHT-resourcesManager.top));
		
		attachChild(splashSprite);
		
	}

	@Override
	public void onBackKeyPressed() {
		
	}

	@Override
	public SceneManager.SceneType getSceneType() {
		return SceneManager.SceneType.SCENE_SPLASH;
	}

	@Override
	public void disposeScene() {
		
		// The sprite is detached and disposed before the scene itself.
		splashSprite.detachSelf();
		splashSprite.dispose();
		
		detachSelf();
		dispose();
	}

	@Override
	public void onPause() {
		
	}

	@Override
	public void onResume() {
		
	}

	@Override
	public void onMenuKeyPressed() {
		
	}

	@Override
	public void showDialog(int type) {
		
	}

	@Override
	public void destroyDialog() {
		
	}

	@Override
	public Scene getDialogTouchAreaScene() {
		return null;
	}

	@Override
	public void proceedDialogButton(int action) {
		
	}



}
