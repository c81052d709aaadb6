/*
 * Concern level codes 0 to 2; InspectionCache tracks the highest seen.
 */
package de.seldelia.scl.datamodel;

public class ConcernLevel {
	
	
	public static int GREEN=0;
	public static int YELLOW=1;
	public static int RED=2;

}
