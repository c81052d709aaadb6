/* Stand-in for the datasync server's task value, written from this module's calls. */
package de.seldelia.domain.values.datasync;

import java.io.Serializable;
import java.util.List;

/**
 * A task for one client: its metainfos and resources, valid from a point of time, retried up to
 * maxRetry times.
 */
public class DatasyncTaskValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private long clientId;

	private String identifier;

	private int maxRetry;

	private long validFrom;

	private List<DatasyncMetainfoValue> metainfos;

	private List<DatasyncResourceValue> resources;

	public long getClientId() {
		return clientId;
	}

	public void setClientId(long clientId) {
		this.clientId = clientId;
	}

	public String getIdentifier() {
		return identifier;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public int getMaxRetry() {
		return maxRetry;
	}

	public void setMaxRetry(int maxRetry) {
		this.maxRetry = maxRetry;
	}

	public long getValidFrom() {
		return validFrom;
	}

	public void setValidFrom(long validFrom) {
		this.validFrom = validFrom;
	}

	public List<DatasyncMetainfoValue> getMetainfos() {
		return metainfos;
	}

	public void setMetainfos(List<DatasyncMetainfoValue> metainfos) {
		this.metainfos = metainfos;
	}

	public List<DatasyncResourceValue> getResources() {
		return resources;
	}

	public void setResources(List<DatasyncResourceValue> resources) {
		this.resources = resources;
	}
}
