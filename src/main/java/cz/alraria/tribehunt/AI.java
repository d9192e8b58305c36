/*
 * Picks, once per doST call, which of four unit types a computer player builds, using the strategy
 * chosen by the type value given to the constructor. Each call ages the per-type cooldowns, totals
 * both armies, then runs that strategy. Builds go through createSoldier, which checks price and
 * cooldown, pays, and restarts the cooldown. The result is the type built, -1 for a refused or
 * held-back build, or -5 when no attempt was made. unitsFromStart and unitToCreate carry strategy
 * state from one call to the next.
 */
package cz.alraria.tribehunt;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AI extends PlayerEntity implements Constants{
    protected int AIunits;
    protected int playerUnits;
    /**
     * Successful builds per type, raised only in createSoldier.
     */
    protected int unitCounter[] = new int[4];
    /**
     * Builds counted by the AI_HARD and AI_UNFAIR branches and by the subclass; it decides when
     * they start reacting and how long they hold back.
     */
    protected int unitsFromStart = 0;
    /**
     * createSoldier sets a type to 2 and each doST call takes 0.25 off; the type can be built
     * again once it reaches 0.
     */
    protected float unitCooldown[] = {0,0,0,0};
    /**
     * Queue of types reported through addUnit.
     */
    protected List<Integer> counter = new ArrayList<Integer>();
    protected SharedPreferences prefs = null;
    
    /**
     * Advanced before use, so the first pass uses slot 1, and it wraps from 3 back to 0.
     */
    protected int unitToCreate = 0; // jednotka, ktera se ma vytvorit ve statnim tahu
    /**
     * Selects the switch case in doST; getType returns it.
     */
    protected int type;
    
    AI(int startMoney, int pNation, int pType, int pSide, SharedPreferences pPrefs){
        super(startMoney, pNation, pSide);
        type = pType;
        prefs = pPrefs;
    }
    
    /**
     * Same as the five-argument constructor, with side 0.
     */
    AI(int startMoney, int pNation, int pType, SharedPreferences pPrefs){
        super(startMoney, pNation, 0);
        type = pType;
        prefs = pPrefs;
    }
    
    @Override
    public int doST (int AISoldiers[], int enemySoldiers[], int sensor, int cpNumber){
    
        for (int i = 0; i<4;i++) if (unitCooldown[i] > 0){unitCooldown[i] -= 0.25f;}
        
        AIunits = AISoldiers[0] + AISoldiers[1] + AISoldiers[2] + AISoldiers[3];
        playerUnits = enemySoldiers[0]+enemySoldiers[1]+ enemySoldiers[2]+enemySoldiers[3];
        
        switch (type){
            case 0:
                if(AIunits <= playerUnits && AIunits < maxSoldiers){

                    // A balance below 400 buys type 0, one strictly between 400 and 700 buys type
                    // 2, and any other balance, including exactly 400, buys type 3.
                    if(money < 400) return createSoldier(0);
                    else if(money > 400 && money < 700) return createSoldier(2); 
                    else return createSoldier(3);
                }
                break;
                
            case 2: // Random action
                // Returns a random type without calling createSoldier, so nothing is paid and no
                // cooldown starts.
                return new Random().nextInt(4);
                
            case AI_EASY: // Utoci silami do poctu 3 kusy pri nedostatku penez, pusti nogera.
                // Only the first type under its quota is tried; if it is unaffordable, the case
                // ends instead of trying the next type.
                if(AISoldiers[1] < 3){ // Arkebuzy
                    if(money >= price_s[nation][1]) return createSoldier(1);
                } else if (AISoldiers[0] < 3){ // peski
                    if(money >= price_s[nation][0]) return createSoldier(0);
                } else if (AISoldiers[2] < 3){ // pak koně
                    if(money >= price_s[nation][2]) return createSoldier(2);
                } else if (AISoldiers[3] < 1) // na konec nogera
                    if(money >= price_s[nation][3]) return createSoldier(3);
                break;
                
            case AI_MEDIUM:
                // Simple AI
                
                if(AIunits <= playerUnits && AIunits < maxSoldiers){
                    // Quotas are type 2 until it has 4, types 3 and 1 up to 3, and type 0 up to 2,
                    // with the same first-pick-only rule as AI_EASY.
                    if (AISoldiers[2] <= 3) { if(money >= price_s[nation][2]) return createSoldier(2); }
                    else if (AISoldiers[3] < 3) { if(money >= price_s[nation][3]) return createSoldier(3); }
                    else if (AISoldiers[1] < 3) { if(money >= price_s[nation][1]) return createSoldier(1); }
                    else if (AISoldiers[0] < 2) { if(money >= price_s[nation][0]) return createSoldier(0); }
                }
                break;
            case AI_HARD:
                
                // Opening phase: with eko at 1, fewer own units than half of cpNumber rounded up
                // (cpNumber 5 gives 3), and fewer than 5 enemy units, only type 0 is tried and the
                // rest of the case is skipped.
                if ((eko == 1) && (AIunits < (int) Math.ceil(cpNumber/2.0)) && (playerUnits < 5)){
                    if (money > price_s[nation][0] && unitCooldown[0] <= 0){
                        // Drops the queue head only when it is a 0.
                        if((counter.size() != 0 ) && (counter.get(0) == 0)) counter.remove(0);
                        return createSoldier(0);
                    }
                    break;
                }
                
                // Sensor 2 always reacts. Sensor 1 reacts after more than 4 counted builds or with
                // equal armies. Sensor 0 reacts after more than 6 builds, while at most 6 units
                // behind or holding at least 5 units.
                if (sensor == 2 || (sensor == 1 && (unitsFromStart > 4 || AIunits == playerUnits)) || (sensor == 0 && unitsFromStart > 6 && (playerUnits - 6 <= AIunits || AIunits >= 5))){
                    // Before 14, 13 or 17 counted builds for sensor 2, 1 or 0, it returns -1 while
                    // ahead; for example, sensor 1 with 5 builds and 6 units against 4 holds back.
                    if ((sensor == 2 && unitsFromStart < 14) || (sensor == 1 && unitsFromStart < 13) || (sensor == 0 && unitsFromStart < 17))
                        if (AIunits > playerUnits) return -1;
                    unitToCreate ++;
                    if (unitToCreate == 4) unitToCreate = 0;
                    // Slot k builds weakness_s[nation][k] while the AI has fewer of it than the
                    // enemy's type k count (plus 1 for types 0 and 1). A failed test falls through
                    // to the final else, but a passed test with too little money builds nothing.
                    if (enemySoldiers[0]+1 > AISoldiers[weakness_s[nation][0]] && unitToCreate == 0){ // tato cast zajistuje silove odpovidani na jednotky protivnika
                        // The strict money test and the cooldown test guarantee that createSoldier
                        // succeeds, so counting the build first is exact.
                        if(money > price_s[nation][weakness_s[nation][0]] && unitCooldown[weakness_s[nation][0]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][0]);}
                    } else if (enemySoldiers[1]+1 > AISoldiers[weakness_s[nation][1]] && unitToCreate == 1){
                        if(money > price_s[nation][weakness_s[nation][1]] && unitCooldown[weakness_s[nation][1]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][1]);}
                    } else if (enemySoldiers[2] > AISoldiers[weakness_s[nation][2]] && unitToCreate == 2){
                        if(money > price_s[nation][weakness_s[nation][2]] && unitCooldown[weakness_s[nation][2]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][2]);}
                    } else if (enemySoldiers[3] > AISoldiers[weakness_s[nation][3]] && unitToCreate == 3){
                        if(money > price_s[nation][weakness_s[nation][3]] && unitCooldown[weakness_s[nation][3]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][3]);}
                    } else {
                        // Spends only with more money than types 1 and 3 cost together. It builds
                        // type 2 while few are held (up to 5 with sensor 0, otherwise up to 2),
                        // and otherwise the slot's type.
                        if (money > (price_s[nation][1]+price_s[nation][3])){
                            if (((AISoldiers[2] <= 5 && sensor==0)||(AISoldiers[2] <= 2))&&(unitCooldown[2] <= 0)){unitsFromStart++;return createSoldier(2);}
                            else if (unitCooldown[unitToCreate] <= 0){unitsFromStart++;return createSoldier(unitToCreate);} // a nebo co jinyho
                            
                        }
                        
                    }
                }
                break;
                
            case AI_RANDOM: // Random action
                int x = new Random().nextInt(4);
                // A type still cooling down makes createSoldier return -1.
                if (money > price_s[nation][x]) return createSoldier(x);
                break;
                
            case AI_UNFAIR:
                
                
                // Same logic as AI_HARD, but with the higher hold-back limits below.
                if ((eko == 1) && (AIunits < (int) Math.ceil(cpNumber/2.0)) && (playerUnits < 5)){
                    if (money > price_s[nation][0] && unitCooldown[0] <= 0){
                        if((counter.size() != 0 ) && (counter.get(0) == 0)) counter.remove(0);
                        return createSoldier(0);
                    }
                    break;
                }
                if (sensor == 2 || (sensor == 1 && (unitsFromStart > 4 || AIunits == playerUnits)) || (sensor == 0 && unitsFromStart > 6 && (playerUnits - 6 <= AIunits || AIunits >= 5))){
                    // Limits of 19, 17 and 22 counted builds, against 14, 13 and 17 in AI_HARD.
                    if ((sensor == 2 && unitsFromStart < 19) || (sensor == 1 && unitsFromStart < 17) || (sensor == 0 && unitsFromStart < 22))
                        if (AIunits > playerUnits) return -1;
                    unitToCreate ++;
                    if (unitToCreate == 4) unitToCreate = 0;
                    if (enemySoldiers[0]+1 > AISoldiers[weakness_s[nation][0]] && unitToCreate == 0){
                        if(money > price_s[nation][weakness_s[nation][0]] && unitCooldown[weakness_s[nation][0]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][0]);}
                    } else if (enemySoldiers[1]+1 > AISoldiers[weakness_s[nation][1]] && unitToCreate == 1){
                        if(money > price_s[nation][weakness_s[nation][1]] && unitCooldown[weakness_s[nation][1]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][1]);}
                    } else if (enemySoldiers[2] > AISoldiers[weakness_s[nation][2]] && unitToCreate == 2){
                        if(money > price_s[nation][weakness_s[nation][2]] && unitCooldown[weakness_s[nation][2]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][2]);}
                    } else if (enemySoldiers[3] > AISoldiers[weakness_s[nation][3]] && unitToCreate == 3){
                        if(money > price_s[nation][weakness_s[nation][3]] && unitCooldown[weakness_s[nation][3]] <= 0){ unitsFromStart++; return createSoldier(weakness_s[nation][3]);}
                    } else {
                        if (money > (price_s[nation][1]+price_s[nation][3])){
                            if (((AISoldiers[2] <= 5 && sensor==0)||(AISoldiers[2] <= 2))&&(unitCooldown[2] <= 0)){unitsFromStart++;return createSoldier(2);}
                            else if (unitCooldown[unitToCreate] <= 0){unitsFromStart++;return createSoldier(unitToCreate);}
                        }
                    }
                }
                break;
        }
        
        // No attempt was made: the conditions failed, the pick was unaffordable, or no case
        // matched.
        return -5;
    }
    
    
    
    @Override
    public void addUnit(int type){
        counter.add(type);
    }
    
    public int createSoldier (int type){
        // Accepts an exact balance, while most callers require strictly more money.
        if (money >= price_s[nation][type] && unitCooldown[type] <= 0){
            unitCounter[type]++;
            // Blocks this type for the next seven doST calls, since 2 takes eight 0.25 steps to
            // reach 0.
            unitCooldown[type] = 2;
            spend(price_s[nation][type]);
            return type;
        }
        return -1;
    }
    
    @Override
    public int getType(){
        // The strategy selector, not a unit type.
        return this.type;
    }
    
    

}
