/*
 * Declares the timing values a simulated container carries (duration, period, start, total
 * simulation length) and an integer probability, each with a getter and a setter.
 */
package fr.lanvatia.dypal.kernel.time;

public interface Time {

	public void setDuration(int d);
	public void setPeriod(int p);
	public void setStartingTime(int st);
	public void setTotalDuration(int totalDuration);

	// basics getters
	public int getDuration();
	public int getPeriod();
	public int getStartingTime();
	public int getTotalDuration();

	/**
	 * Return the probability 
	 */
	public int getProbability();
	public void setProbability(int p);
}
