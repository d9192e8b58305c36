/*
 * Game-wide constants: an 800 by 480 game area at 50 frames per second, tech IDs, per-tech unit
 * stat tables, AI level IDs and capture settings. Every field is implicitly public, static and
 * final. price_s has four rows, while the other stat tables have three; every row has four
 * columns.
 */
package cz.alraria.tribehunt;

public interface Constants extends Achievements {
	final int GAME_WIDTH = 800;
	final int GAME_HEIGHT = 480;
	final int FPS = 50;
	
	//tech constants
	final short PREHISTORIC = 0;
	final short ELVES = 1;
	final short ORCS = 2;
	
	final float meleeRange = 70f;
	
	final long animMoveSpeed = 200;
	final long animAttackSpeed = 100;
	
	final int [][] price_s = { {110,140,160,170},{150,450,240,110},{100,150,160,260},{50,200,200,50} };
	/**
	 * Ranges are partly derived from GAME_WIDTH: 800/5 = 160, 800*0.4 = 320, 800*0.275 = 220,
	 * 800*0.4625 = 370 and 800*0.175 = 140.
	 */
	final float [][] range_s = {{GAME_WIDTH/5f,70f,70f,GAME_WIDTH*0.4f},{GAME_WIDTH*0.275f,GAME_WIDTH*0.4625f,70f,70f},{GAME_WIDTH*0.175f,GAME_WIDTH*0.275f,70f,70f}};
	final int [][] health_s = { {113,108,219,80},{110,80,220,110},{80,95,219,189} };
	final int [][] damage_s = { {7,11,6,13},{45,150,15,50},{6,9,6,25} };
	final int [][] strength_s = { {1,2,3,0},{1,1,1,1},{3,0,1,2} };
	final int [][] weakness_s = { {3,0,1,2},{1,1,1,1},{1,2,3,0} };
	final float [][] cooldown_s = { {1,1,1,1},{3,2,2,3},{1,1,1,1} };
	//ai player levels
	final short AI_EASY = 3;
	final short AI_MEDIUM = 4;
	final short AI_HARD = 5;
	final short AI_RANDOM = 6;
	final short AI_UNFAIR = 7;
	final short AI_PROGRESSIVE = 8;
	final int COUNTERAI = 8;
	
	final float unitCreateY = 79.996796f;
	
	final int maxSoldiers = 80;

	/**
	 * Interface fields are final even without the keyword, so isAI, startMoney and captureSpeed
	 * cannot be reassigned.
	 */
	boolean isAI = false;
	
	int startMoney = 1000;
	float captureSpeed = 7.5f;

}
