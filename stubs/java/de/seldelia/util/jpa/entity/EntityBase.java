/* Stand-in for the shared JPA library's entity base class, written for this module's build. */
package de.seldelia.util.jpa.entity;

import java.io.Serializable;

/**
 * Serializable base class of every entity, so entities can travel through remote views.
 */
public abstract class EntityBase implements Serializable {

	private static final long serialVersionUID = 1L;
}
