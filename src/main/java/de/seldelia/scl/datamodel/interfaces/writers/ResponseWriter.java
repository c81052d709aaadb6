package de.seldelia.scl.datamodel.interfaces.writers;

/**
 * A response writer interface providing methods to setup a response
 * 
 */
public interface ResponseWriter {
	void setDisplaySequence(int displaySequence);

	void setResponse(String response);

	void setConcernLevel(int concernLevel);

	void setUsable(boolean usable);

	void setDriverMessage(String driverMessage);
}
