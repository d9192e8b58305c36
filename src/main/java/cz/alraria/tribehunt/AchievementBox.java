/*
 * Builds a display card for one achievement index. It shows a logo picked by the stored earned
 * flag and the title from a string array. For unearned count-based achievements it adds a progress
 * bar with a "current/target" label read from preferences. All parts hang off the box sprite,
 * which attach, moveY, getY and detach act on instead of this entity.
 */
package cz.alraria.tribehunt;

import java.util.Locale;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class AchievementBox extends Entity implements Achievements{
    private Sprite logo, box;
    private Text text;
    private Rectangle loadingBar, loadingBarOutline;
    private Text numberText = null;
    private String stringNumberText = new String();
    
    public AchievementBox(float x, float y, int type, ResourcesManager resourcesManager){
        
        box = new Sprite(x,y,resourcesManager.achievementBoxTexture, resourcesManager.vbom);
        // Earned state comes from the preference key "Achievements[" + type + "]".
        if (resourcesManager.prefs.getBoolean("Achievements["+type+"]", false)){
            logo = new Sprite( ((resourcesManager.achievementLogoTexture[type]).getWidth() * 3/4), box.getHeight()/2, resourcesManager.achievementLogoTexture[type], resourcesManager.vbom);
            
        } else {
            logo = new Sprite( ((resourcesManager.achievementLogoIncompleteTexture[type]).getWidth() * 3/4), box.getHeight()/2, resourcesManager.achievementLogoIncompleteTexture[type], resourcesManager.vbom);
        }
        // Scales the logo to 80 units high, using the earned texture's height for either logo.
        logo.setScale(80/resourcesManager.achievementLogoTexture[type].getHeight());
        // Only unearned achievements in the count range or of the two named types get a bar; all
        // others show just the centered title.
        if ((type >= ACHIEVEMENT_UNITS_PRODUCED_1000 && type <= ACHIEVEMENT_GOLD_PRODUCED_1000000 || type == ACHIEVEMENT_AI_PROGRESSIVE || type == ACHIEVEMENT_QUICKGAME) && !resourcesManager.prefs.getBoolean("Achievements["+type+"]", false)){
            int prefsNumber;
            // Relies on the order of the constants: types up to UNITS_PRODUCED_10000 read units
            // produced, types up to UNITS_KILLED_10000 read units killed, and the rest of the
            // range reads gold.
            if (type <= ACHIEVEMENT_UNITS_PRODUCED_10000) prefsNumber = resourcesManager.prefs.getInt("UnitsProduced", 0); // units
            else if (type > ACHIEVEMENT_UNITS_PRODUCED_10000 && type <= ACHIEVEMENT_UNITS_KILLED_10000) prefsNumber = resourcesManager.prefs.getInt("UnitsKilled", 0);
            else  if (type == ACHIEVEMENT_AI_PROGRESSIVE) prefsNumber = resourcesManager.prefs.getInt("ProgressiveDefeated", 0);
            else if (type == ACHIEVEMENT_QUICKGAME) prefsNumber = resourcesManager.prefs.getInt("QuickgameWins", 0);
            else prefsNumber = resourcesManager.prefs.getInt("GoldProduced", 0); // gold
            
            // Progress fraction, capped at 1: 250 of a target of 1000 gives 0.25. The target entry
            // must parse as an integer.
            float number = ((float) prefsNumber)/(Integer.parseInt(resourcesManager.activity.getResources().getStringArray(R.array.achievementsNumbers)[type]));
            if (number > 1) 
                number = 1;
            
            // Treating x as the centre, the bar's left edge stays at the outline's left edge; at
            // 0.25 the bar is 50 wide, centred 75 left of the outline's centre.
            loadingBar = new Rectangle ( box.getWidth() * 5/8 - 100 + 100*(number), box.getHeight()*2/7, 200 * (number), 30, resourcesManager.vbom);
            // 2 larger than a full bar in each direction, leaving a 1-unit border.
            loadingBarOutline = new Rectangle( box.getWidth() * 5/8 , box.getHeight()*2/7,202, 32, resourcesManager.vbom);
            loadingBar.setColor(Color.GREEN);
            loadingBarOutline.setColor(Color.BLACK);
            box.attachChild(loadingBarOutline);
            // Attached after the outline so it is drawn on top.
            box.attachChild(loadingBar);
            
            
            text = new Text( box.getWidth() * 5/8, box.getHeight() * 5/7 , resourcesManager.hudStat2Font, resourcesManager.activity.getResources().getStringArray(R.array.achievements)[type].toUpperCase(Locale.getDefault()) , new TextOptions(HorizontalAlign.CENTER), resourcesManager.vbom );
            // Built once, so the label does not update while the card is shown.
            stringNumberText = prefsNumber+"/"+resourcesManager.activity.getResources().getStringArray(R.array.achievementsNumbers)[type].toUpperCase(Locale.getDefault());
            numberText = new Text( box.getWidth() * 5/8, box.getHeight() *2/7 , resourcesManager.hudStat2Font, stringNumberText, new TextOptions(HorizontalAlign.CENTER), resourcesManager.vbom );
            box.attachChild(numberText);
            
            
            
        } else {
            text = new Text( box.getWidth() * 5/8 , box.getHeight()/2, resourcesManager.hudStat2Font, resourcesManager.activity.getResources().getStringArray(R.array.achievements)[type].toUpperCase(Locale.getDefault()) , new TextOptions(HorizontalAlign.CENTER), resourcesManager.vbom );
        }
        
        box.attachChild(logo);
        box.attachChild(text); 
    }
    
    public void moveY (float y){
        // Moves by a relative offset, not to an absolute y.
        box.setY(box.getY()+y);
    }
    
    @Override
    public float getY (){
        // Reports the box's position, since the box, not this entity, is what moves.
        return box.getY();
    
    }
    public void attach(Scene scene){
        scene.attachChild(this.box);
    }
    public void detach (){
        text.detachSelf();
        // numberText exists only in the progress branch, which also creates both rectangles, so
        // this check covers all three.
        if (numberText != null) {numberText.detachSelf();
            loadingBar.detachSelf();
            loadingBarOutline.detachSelf();
        }
        logo.detachSelf();
        box.detachSelf();
    } 
}
