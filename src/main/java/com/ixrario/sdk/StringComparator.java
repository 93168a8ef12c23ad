package com.ixrario.sdk;

import java.util.Comparator;

/**
 * Comparator for sorting strings in ascending order
 */
final class StringComparator implements Comparator {
	/** OpportunityManager instance we use */
	final OpportunityManager owner;
	
	/**
	 * Basic constructor
	 * @param owner OpportunityManager instance we use 
	 */
	StringComparator(OpportunityManager owner) {
		this.owner = owner;
	}
	
	@Override
	public final int compare(Object o1, Object o2) {
		// Natural String order. A non-String argument throws ClassCastException, and a null one
		// throws NullPointerException.
		return ((String)o1).compareTo((String)o2);
	}
}
