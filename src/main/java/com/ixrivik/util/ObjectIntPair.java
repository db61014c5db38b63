package com.ixrivik.util;

/**
 * Class that brings a pair object with its integer (index)
 */
public class ObjectIntPair {
	
	/**
	 * Both fields are public and mutable. The constructor stores both as given.
	 */
	public Object value;
	public int    index;
	
	/**
	 * Build the pair
	 * @param value Any object
	 * @param index An integer value
	 */
	public ObjectIntPair( Object value, int index ) {
		this.value = value;
		this.index = index;
	}
}
