/* Stand-in for the shared EJB annotation library, written for this module's build. */
package de.seldelia.ejb.annotations.tags;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Documents in which views ("local", "remote" or "both") a business method is offered.
 */
@Target(ElementType.METHOD)
public @interface Business {

	String viewType();
}
