/*
 * Replays, from the start of a game, the unit types reported to addUnit in an earlier game against
 * the same enemy nation, then falls back to building against enemy strengths. The constructor
 * reads a digit string from preferences, doST consumes its head one build at a time, addUnit
 * collects this game's types, and writeNewTables stores them as the next sequence. Once the list
 * is empty, a rotating slot compares own counts with enemy counts of strength_s types plus a
 * threshold that can rise.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class AIProgressive extends AI {
    
    /**
     * Extra margin over the enemy count in the fallback; it is raised up to 6 and reset to 1.
     */
    private int treshold = 1;
    /**
     * Hides the inherited counter list: in this class counter is this int, while super.addUnit
     * still fills the list.
     */
    private int counter = 0;
    
    /**
     * Types reported through addUnit this game, saved by writeNewTables.
     */
    List<Integer> unitsNewSequence = new ArrayList<Integer>();
    /**
     * Types still to replay, taken from the front.
     */
    List<Integer> unitsSequence = new ArrayList<Integer>();
    
    
    
    AIProgressive(int startMoney, int pNation, int enemyNation, int pSide, SharedPreferences pPrefs){
        // AI_PROGRESSIVE matches no case in AI.doST, which this class overrides anyway.
        super (startMoney, pNation,AI_PROGRESSIVE, pSide, pPrefs);
        side = pSide;
        nation = pNation;
        
        // String concatenation makes nation 1 against 2 give the key "ProgressAI12"; without a
        // stored entry, the default yields three type-0 units.
        String strUnitsSeq = prefs.getString("ProgressAI"+nation+enemyNation,"000");
        for(int i=0; i<strUnitsSeq.length(); i++){
            // One digit per unit, so "031" gives 0, 3, 1; each stored type must be a single digit.
            unitsSequence.add(strUnitsSeq.charAt(i) - '0');
        }
        
    }
    
    AIProgressive(int startMoney, int pNation, int enemyNation, SharedPreferences pPrefs){
        super (startMoney, pNation, AI_PROGRESSIVE, pPrefs);
        side = 0;
        nation = pNation;
                
        String strUnitsSeq = prefs.getString("ProgressAI"+nation+enemyNation,"000");
        for(int i=0; i<strUnitsSeq.length(); i++){
            unitsSequence.add(strUnitsSeq.charAt(i) - '0');
        }
    }
    
    @Override
    public int doST(int AISoldiers[], int enemySoldiers[], int sensor, int cpNumber) {
        
        // Same cooldown aging and army totals as AI.doST.
        for (int i = 0; i<4;i++) if (unitCooldown[i] > 0){unitCooldown[i] -= 0.25f;}
        AIunits = AISoldiers[0] + AISoldiers[1] + AISoldiers[2] + AISoldiers[3];
        playerUnits = enemySoldiers[0]+enemySoldiers[1]+ enemySoldiers[2]+enemySoldiers[3];
        
        int unit;
        
        
        // nejprve se provadi ulozena sekvence jednotek z predchozich her

        if (unitsSequence.size() != 0){
            // The first 2 or 3 counted builds replay the sequence regardless of the armies. Each
            // path below removes at most one element, so get(0) stays valid within one call.
            if (unitsFromStart < ((cpNumber <= 4) ? 2 : 3)) { // 2 nebo 3 jednotky na zacatek
                unit = unitsSequence.get(0);
                if(money > price_s[nation][unit] && unitCooldown[unit] <= 0){
                    unitsFromStart++;
                    unitsSequence.remove(0);
                    return createSoldier(unit);
                }
            }
            // With 4 or more enemy units, the AI_HARD gates decide; in the remaining cases, replay
            // happens only with no own units after 3 builds.
            if (playerUnits>=4){
                if (sensor == 2 || (sensor == 1 && (unitsFromStart > 4 || AIunits == playerUnits))){
                    unit = unitsSequence.get(0);
                    if(money > price_s[nation][unit] && unitCooldown[unit] <= 0){
                        unitsFromStart++;
                        unitsSequence.remove(0);
                        return createSoldier(unit);
                    }
                } else if (sensor == 0 && unitsFromStart > 6) {
                    // A sensor 0 test that fails here builds nothing rather than reaching the
                    // else.
                    if (playerUnits - 6 <= AIunits || AIunits > 5 ){
                        unit = unitsSequence.get(0);
                        if(money > price_s[nation][unit] && unitCooldown[unit] <= 0){
                            unitsSequence.remove(0);
                            unitsFromStart++;
                            return createSoldier(unit);
                        }
                    } 
                } else {
                    if (AIunits == 0 && unitsFromStart>=3){
                        unit = unitsSequence.get(0);
                        if(money > price_s[nation][unit] && unitCooldown[unit] <= 0){ unitsFromStart++;
                        unitsSequence.remove(0); return createSoldier(unit);}
                    }
                }
            }
            else {
                // While outnumbered by a small enemy army, sensor 2 first counters any enemy type
                // whose weakness_s type the AI lacks; these builds leave the sequence untouched.
                if (playerUnits > AIunits){
                    if (sensor == 2){
                        if  (enemySoldiers[0]>0 && AISoldiers[weakness_s[nation][0]] == 0){
                            if(money > price_s[nation][weakness_s[nation][0]] && unitCooldown[weakness_s[nation][0]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][0]);}
                        } else { if (enemySoldiers[1]>0 && AISoldiers[weakness_s[nation][1]] == 0) {
                            if(money > price_s[nation][weakness_s[nation][1]] && unitCooldown[weakness_s[nation][1]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][1]);}
                        } else { if (enemySoldiers[2]>0 && AISoldiers[weakness_s[nation][2]] == 0) {
                            if(money > price_s[nation][weakness_s[nation][2]] && unitCooldown[weakness_s[nation][2]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][2]);}
                        } else { if (enemySoldiers[3]>0 && AISoldiers[weakness_s[nation][3]] == 0){
                            if(money > price_s[nation][weakness_s[nation][3]] && unitCooldown[weakness_s[nation][3]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][3]);}
                        } else {
                            
                        // With nothing to counter, the sequence head is replayed.
                        unit = unitsSequence.get(0);
                        if(money > price_s[nation][unit] && unitCooldown[unit] <= 0){ unitsFromStart++; unitsSequence.remove(0); return createSoldier(unit);
                        
                        } } } } }
                    }
                } else {
                    // When not outnumbered, replay waits for more than 4 own units and more than 8
                    // builds.
                    if (AIunits > 4 && unitsFromStart > 8){
                        unit = unitsSequence.get(0);
                        if(money > price_s[nation][unit] && unitCooldown[unit] <= 0){ unitsFromStart++; unitsSequence.remove(0); return createSoldier(unit);}
                    }
                }
                    
            }
        } else {

            if (sensor >= 1){
                // After more than 4 attempts at a threshold above 3, the threshold drops back to
                // 1.
                if ((treshold > 3)&&(counter>4)) treshold = 1;
                // With more than 3 units, it first tops up type 3 and then type 1 to 2 each.
                // counter grows even when the pick is unaffordable, and an unaffordable pick falls
                // through to the rotation.
                if (AIunits > 3){
                    if(AISoldiers[3] < 2){
                        counter++;
                        if(money > price_s[nation][3] && unitCooldown[3] <= 0){ unitsFromStart++; return createSoldier(3);}
                    } else if (AISoldiers[1] < 2){
                        counter++;
                        if(money > price_s[nation][1] && unitCooldown[1] <= 0){ unitsFromStart++; return createSoldier(1);}
                    }
                }
               
                // Same hold-back while ahead as AI_HARD.
                if (((sensor == 2 && unitsFromStart < 14) || (sensor == 1 && unitsFromStart < 13) || (sensor == 0 && unitsFromStart < 17))){
                   if (AIunits > playerUnits) return -1;
                }
               
                unitToCreate ++;
               
                if (unitToCreate == 4) unitToCreate=0;
                
                // Builds the slot's type while the AI has fewer than the enemy's strength_s type
                // count plus treshold; with treshold 1 and 2 enemy units, 2 own units still build.
                if (AISoldiers[unitToCreate] < (enemySoldiers[strength_s[nation][unitToCreate]]+treshold)){
                    counter ++; // pridame ze jsme se snazili presilit
                    if(money > price_s[nation][unitToCreate] && unitCooldown[unitToCreate] <= 0){ unitsFromStart++; return createSoldier(unitToCreate);}
                } else {
                    if ((eko >= 2) && (treshold < 6)) { treshold++; counter=0; } //navýším možná sílu protivníka
                }
            } else {
                // With sensor 0 it builds only while at most 4 units behind.
                if(playerUnits-4 <= AIunits){
                    if ((treshold > 3)&&(counter>4)) treshold = 1;
                    if ((sensor == 2 && unitsFromStart < 14) || (sensor == 1 && unitsFromStart < 13) || (sensor == 0 && unitsFromStart < 17)){
                        if (AIunits > playerUnits) return -1;
                    }
                    unitToCreate ++;
                    if (unitToCreate == 4) unitToCreate=0;
                    if (AISoldiers[unitToCreate] < (enemySoldiers[strength_s[nation][unitToCreate]]+treshold)){
                        counter ++;
                        if(money > price_s[nation][unitToCreate] && unitCooldown[unitToCreate] <= 0){ unitsFromStart++; return createSoldier(unitToCreate);}
                    } else {
                        if ((eko >= 2) && (treshold < 6)) { treshold++; counter =0; }
                    }                    
                }
            }
        }
        
        // No build was attempted this call.
        return -5;
    }
    
    @Override
    public void addUnit(int type){
        // Feeds both the inherited queue and the sequence to be saved.
        super.addUnit(type);
        unitsNewSequence.add(type);
    }
    
    private String getStringUnit(){
        String finalString = "";
        for(int unit: unitsNewSequence) {
            // Digits are appended in order, so 1, 0, 3 becomes "103"; an empty list gives an empty
            // string, which the constructor reads back as no sequence.
            finalString += unit;
        }
        return finalString;
    }
    
    @Override
    public void writeNewTables(int enemyNation){
        String newUnitsCommands = getStringUnit();
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites the key the constructor read, so the next game against this enemy nation
        // replays this game's units.
        editor.putString("ProgressAI"+nation+enemyNation,newUnitsCommands);
        // commit writes synchronously; its success flag is not checked.
        editor.commit();
    }
    
}
