/*
 * Seventeen consecutive short achievement IDs, 0 through 16. Constants extends this interface, so
 * every class implementing Constants sees these names unqualified.
 */
package cz.alraria.tribehunt;

public interface Achievements {
	   // Achievement IDs
    static final short ACHIEVEMENT_TUTORIAL = 0;
    static final short ACHIEVEMENT_WAKE_UP = 1;
    static final short ACHIEVEMENT_UNITS_PRODUCED_1000 = 2;
    static final short ACHIEVEMENT_UNITS_PRODUCED_10000 = 3;
    static final short ACHIEVEMENT_UNITS_KILLED_1000 = 4;
    static final short ACHIEVEMENT_UNITS_KILLED_10000 = 5;
    static final short ACHIEVEMENT_GOLD_PRODUCED_100000 = 6;
    static final short ACHIEVEMENT_GOLD_PRODUCED_500000 = 7;
    static final short ACHIEVEMENT_GOLD_PRODUCED_1000000 = 8;
    static final short ACHIEVEMENT_AI_EASY = 9;
    static final short ACHIEVEMENT_AI_MEDIUM = 10;
    static final short ACHIEVEMENT_AI_HARD = 11;
    static final short ACHIEVEMENT_AI_UNFAIR = 12;
    static final short ACHIEVEMENT_AI_PROGRESSIVE = 13;
    static final short ACHIEVEMENT_CONTACT = 14;
    static final short ACHIEVEMENT_FRIEND = 15;
    static final short ACHIEVEMENT_QUICKGAME = 16;
}
