/*
 * Shows a popup box with an achievement logo and a two-line caption, and marks the achievement as
 * shown in shared preferences. The constructor writes the preference flag and builds the box
 * sprite with the logo and text as children. attach() adds the popup to a scene, registers the box
 * as a touch area and plays a scale-in, hold and scale-out sequence. Releasing a touch on the box,
 * or the sequence ending, detaches every piece and unregisters the box. The touch handler uses the
 * scene stored by attach(), so attach() must run before the box can be tapped.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.align.HorizontalAlign;

public class AchievementMessage extends Entity {

	private Sprite box;
	private Text text;
	private Sprite logo;
	private String stringText;
	private Scene scene;
	
	public AchievementMessage(float x, float y, int type, final ResourcesManager resourcesManager) {
		// The key is built from resourcesManager.showAchievement, not from the type argument;
		// commit() writes it synchronously before the popup is built.
		SharedPreferences.Editor editor = resourcesManager.prefs.edit();
		editor.putBoolean("Achievements[" + resourcesManager.showAchievement + "]", true);
		editor.commit();
		
		box = new Sprite(x, y, resourcesManager.achievementBoxTexture,resourcesManager.vbom) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,final float pTouchAreaLocalX, final float pTouchAreaLocalY){
				if(pSceneTouchEvent.isActionUp()){
						text.detachSelf();
						logo.detachSelf();
						box.detachSelf();
						AchievementMessage.this.detachSelf();
						// scene is assigned only in attach(), so this line relies on attach()
						// having run first.
						scene.unregisterTouchArea(box);
				}return true;
			}
		};

		// The logo sits three quarters of its own width from the box's left edge, vertically
		// centred; type indexes both the logo textures and the achievements string array.
		logo = new Sprite(resourcesManager.achievementLogoTexture[type].getWidth()*3/4, box.getHeight()/2, resourcesManager.achievementLogoTexture[type],resourcesManager.vbom);
		stringText = resourcesManager.activity.getString(R.string.achievement_completed) + "\n"
				+ resourcesManager.activity.getResources().getStringArray(R.array.achievements)[type];
		
		// The caption is centred at five eighths of the box width, to the right of the logo.
		text = new Text(box.getWidth()*5/8,box.getHeight()/2, resourcesManager.hudStat2Font, stringText,
								new TextOptions(HorizontalAlign.CENTER), resourcesManager.vbom);
		
		box.attachChild(logo);
		box.attachChild(text);
		this.attachChild(box);
	}
	
	public void attach(final Scene s) {
		s.attachChild(this);
		s.registerTouchArea(box);
		scene = s;
		// One second growing from scale 0 to 1, five seconds held, then one second shrinking to 0,
		// for seven seconds in all before onModifierFinished cleans up.
		this.registerEntityModifier(new SequenceEntityModifier(new ScaleModifier(1, 0, 1),new DelayModifier(5),new ScaleModifier(1, 1, 0)) {
			@Override
			protected void onModifierStarted(IEntity pItem) {
				super.onModifierStarted(pItem);
			}

			@Override
			protected void onModifierFinished(IEntity pItem) {
				super.onModifierFinished(pItem);
				text.detachSelf();
				logo.detachSelf();
				box.detachSelf();
				AchievementMessage.this.detachSelf();
				s.unregisterTouchArea(box);
			}
		});
	}
	
}
