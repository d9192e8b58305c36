/*
 * A centred popup entity holding a dialog sprite, a description text and a fixed number of
 * buttons. Releasing a touch on a button calls registeredScene.proceedDialogButton with the action
 * given when that button was registered. Construct it, call setDescription and registerButton for
 * each slot, and later call destroy(). destroy() detaches the text, buttons and sprite on the
 * engine's update thread and unregisters the button touch areas. type holds buttonsNumber - 1.
 */
package cz.alraria.tribehunt;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

public class Dialog extends Entity implements Constants {
	private int type;
	private String description;
	private BaseScene registeredScene;
	private Sprite dialog;
	private Text textDescription;
	private Sprite[] buttons;
	private Text[] buttonsTitle;
	private Scene buttonsScene;
	
	public Dialog(BaseScene scene,int buttonsNumber) {
		this.setPosition(GAME_WIDTH/2, GAME_HEIGHT/2);
		// The Text's character capacity comes from this 160-character initial string, so later
		// setDescription text must not be longer.
		description = "1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ,.?!1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ,.?!1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ,.?!1234567890ABCDEFGHIJKLMNOPQRSTUVWXYZ,.?!";
		
		dialog=new Sprite(0, 0, scene.resourcesManager.dialogTexture,scene.resourcesManager.vbom);
		
		textDescription = new Text(dialog.getWidth()/2, dialog.getHeight()*2/3, scene.resourcesManager.font, description,
				new TextOptions(HorizontalAlign.CENTER), scene.resourcesManager.vbom);
		
		dialog.attachChild(textDescription);
		this.attachChild(dialog);
		buttons = new Sprite[buttonsNumber];
		buttonsTitle = new Text[buttonsNumber];
		type = buttonsNumber - 1;
		this.registeredScene = scene;
	}
	
	public void setDescription(String descript) {
		textDescription.setText(descript);
	}
	
	@Override
	public void setX(float x) {
		// The given x is taken as an offset from half of resourcesManager.right.
		super.setX(registeredScene.resourcesManager.right/2.0f+x);
	}

	
	public void registerButton(final int buttonID,String buttonTitleString,final int sceneAction,Scene scene) {
		// A buttonID past the array is ignored.
		if (buttonID <= buttons.length-1) {
			// A single button is centred. Otherwise button 0 sits one button width from the
			// dialog's left edge and other buttons one button width from its right edge, all one
			// button height up.
			buttons[buttonID] = new Sprite(buttons.length==1?dialog.getWidth()/2:(buttonID==0?registeredScene.resourcesManager.buttonTexture.getWidth():dialog.getWidth()-registeredScene.resourcesManager.buttonTexture.getWidth()), registeredScene.resourcesManager.buttonTexture.getHeight(),
					registeredScene.resourcesManager.buttonTexture, registeredScene.resourcesManager.vbom) {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,	final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
					if (pSceneTouchEvent.isActionUp()) {
						registeredScene.proceedDialogButton(sceneAction);
					}
					return true;
				}
			};
			buttonsTitle[buttonID] = new Text(buttons[buttonID].getWidth()/2, buttons[buttonID].getHeight()/2,
					registeredScene.resourcesManager.font, buttonTitleString, registeredScene.resourcesManager.vbom);
			buttons[buttonID].attachChild(buttonsTitle[buttonID]);
			dialog.attachChild(buttons[buttonID]);
			scene.registerTouchArea(buttons[buttonID]);
			// Keeps the last scene given; destroyButtons unregisters all buttons from this one
			// scene.
			buttonsScene = scene;
		}
	}
	
	public void destroy() {
		// The local dialog is this entity, while Dialog.this.dialog is the sprite field; both are
		// detached below.
		final Dialog dialog = this;
		// Detaching is deferred to the engine's update thread so the entity tree is changed on the
		// thread that updates it.
		registeredScene.engine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				textDescription.detachSelf();
				destroyButtons();
				Dialog.this.dialog.detachSelf();
				dialog.detachSelf();
			}
		});
	}
	
	public void destroyButtons() {
		// Detaches and unregisters button 0 when type is 0 (one button), otherwise buttons 0 and 1.
		// Each slot must be registered first, because a null slot throws.
		for (int i = 0; i < (type==0?1:2); i++) {
			buttonsTitle[i].detachSelf();
			buttons[i].detachSelf();
			buttonsScene.unregisterTouchArea(buttons[i]);
		}
	}
}
