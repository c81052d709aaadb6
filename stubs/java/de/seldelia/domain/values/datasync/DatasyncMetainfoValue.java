/* Stand-in for the datasync server's metainfo value, written from this module's calls. */
package de.seldelia.domain.values.datasync;

import java.io.Serializable;

/**
 * One key/value pair describing a task.
 */
public class DatasyncMetainfoValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return key + "=" + value;
	}
}
