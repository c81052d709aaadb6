/*
 * Read-only view of a response option: its order, text, concern level, usability and driver
 * message.
 */
package de.seldelia.scl.datamodel.interfaces.readers;

public interface ResponseReader {

	public int getId();
	
	public int getDisplaySequence();
	
	public String getResponse();
	
	public int getConcernLevel();
	
	public boolean isUsable();
	
	public String getDriverMessage();
}
