package fr.lanvatia.dypal.kernel.time;

public class ElementTime implements Time{

	/**
	 * Fields that no constructor sets stay at 0.
	 */
	private int duration;
	private int period;
	private int startingTime;
	private int totalDuration;
	private int probability;

	/**
	 * Construit un ElementTime avec toutes les donnees necessaires
	 * @param duration
	 * @param period
	 * @param startingTime
	 * @param totalDuration
	 */
	public ElementTime(int duration,int period,int startingTime,int totalDuration){
		// probability is left at 0.
		this.duration=duration;
		this.period=period;
		this.startingTime=startingTime;
		this.totalDuration=totalDuration;
	}
	
	/**
	 * Construit un ElementTime avec une duree, une probabilite et un debut
	 * @param duration
	 * @param probability
	 * @param start
	 */
	public ElementTime(int duration, int probability, int start) {
		// Argument order is duration, probability, start. period and totalDuration stay 0.
		this.duration=duration;
		this.probability=probability;
		this.startingTime = start;
	}
	
	/**
	 * Construit un ElementTime par defaut
	 */
	public ElementTime(){
	}
	
	/**
	 * Definit la duree de fonctionnement totale du container
	 * @param duration la duree donnee
	 */
	public void setDuration(int duration) {
		this.duration=duration;
	}

	/**
	 * Definit la periode de fonctionnement du container
	 * @param period la periode donnee
	 */
	public void setPeriod(int period) {
		this.period=period;		
	}

	/**
	 * Definit le moment de debut de fonctionnement du container
	 * @param startingTime le moment donne
	 */
	public void setStartingTime(int startingTime) {
		this.startingTime=startingTime;		
	}
	
	/**
	 * Definit la duree totale de la simulation
	 * @param totalDuration
	 */
	public void setTotalDuration(int totalDuration){
		this.totalDuration=totalDuration;
	}

	/**
	 * Renvoie la duree de fonctionnement totale du container
	 * @return la duree de fonctionnement totale du container
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Renvoie la periode de fonctionnement du container
	 * @return la periode de fonctionnement du container
	 */
	public int getPeriod() {
		return period;
	}

	/**
	 * Renvoie le moment du debut  de fonctionnement du containe
	 * @return le moment du debut  de fonctionnement du containe
	 */
	public int getStartingTime() {
		return startingTime;
	}

	/**
	 * Renvoie la duree totale de la simulation
	 * @return
	 */
	public int getTotalDuration(){
		return totalDuration;
	}

	/**
	 * Return the probability
	 * @return
	 */
	public int getProbability() {
		return probability;		
	}

	/**
	 * Define the probability
	 * @param probability
	 */
	public void setProbability(int probability) {
		this.probability=probability;		
	}

	@Override
	public String toString(){
		// period and totalDuration are not shown here.
		return "duration "+getDuration()+" begin "+getStartingTime()+" probability "+probability ;
	}

}
