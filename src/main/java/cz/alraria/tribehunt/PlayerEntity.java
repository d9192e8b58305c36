/*
 * Holds one side's economy: money, an income rate eko, and counts of flags captured and lost.
 * earn() adds eko*10 to both money and the running total moneyAmount, which starts at 1000. doST,
 * writeNewTables, getType and addUnit are default no-ops (doST returns 1, getType 0) for
 * subclasses to override.
 */
package cz.alraria.tribehunt;

public class PlayerEntity implements Constants {
	protected int money;
	protected int eko;
	protected int side;
	protected int nation;
	protected int moneyAmount = 1000;
	protected int flagsCaptured = 0;
	protected int flagsLost = 0;
	
	public PlayerEntity (int startMoney, int pNation, int pSide){
		money = startMoney;
		eko = 1;
		side = pSide;
		nation = pNation;
	}
	
	protected int doST(int[] AISoldiers, int[] enemySoldiers, int sensor, int cpNumber) {
		return 1;
	}
	
	public int getEko() {
		return eko;
	}

	public int getMoney() {
		return money;
	}
	
	/**
	 * Deducts only when affordable; with money 50, spend(60) returns false and money stays 50.
	 */
	public boolean spend(int cash){
		if(cash <= money){
			money -= cash;
			return true;
		}
		else
			return false;
	}
	
	public int getNation(){
		return nation;
	}
	
	public int getSide(){
		return side;
	}

	public void earn(){
		moneyAmount += eko*10;
		money += eko*10;
	}
	
	public void addEko(){
		eko++;
	}
	
	public void addEko(int level){
		flagsCaptured++;
		eko += level;
	}
	
	/**
	 * Not clamped: eko can reach zero or go negative, and then earn() lowers money.
	 */
	public void delEko(int level){
		flagsLost++;
		eko -= level;
	}
	
	public void writeNewTables(int enemyNation) {
		// virtual method
		
	}
	
	public int getType(){
		return 0;
	}
	

	public void addUnit(int unitType) {
		
	}

}
