/*
 * Inclusive integer interval that also carries a value handle. contains() tests membership, and
 * setMax() can move the upper bound after construction.
 */
package de.bravovia.android.bluetooth;

public class IntRange {
	
	Integer min;
	Integer max;
	Integer valueHandle;
	
	public IntRange(Integer min, Integer max, Integer extra) {
		super();
		this.min = min;
		this.max = max;
		this.valueHandle = extra;
	}
	
	
	
	public boolean contains(Integer in){
		// Both ends are inclusive; a null bound or a null argument throws NullPointerException on
		// unboxing.
		if(in>=min && in<=max ){
			return true;
		}else
			return false;
	}
	public void setMax(Integer max) {
		this.max = max;
	}
	
	
	
}
