/* Stand-in for the shared JPA library's finder annotation, written for this module's build. */
package de.seldelia.util.jpa.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an abstract DAO method that runs the named query given as value. The method's arguments
 * are the query's positional parameters ?1..?n.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Finder {

	String value();
}
