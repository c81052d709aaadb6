/* Stand-in for the datasync server's resource value, written from this module's calls. */
package de.seldelia.domain.values.datasync;

import java.io.Serializable;

/**
 * One named resource a task carries to its client, valid from a point of time.
 */
public class DatasyncResourceValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] resource;

	private String resourceName;

	private long validFrom;

	public byte[] getResource() {
		return resource;
	}

	public void setResource(byte[] resource) {
		this.resource = resource;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public long getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(long validFrom) {
		this.validFrom = validFrom;
	}
}
