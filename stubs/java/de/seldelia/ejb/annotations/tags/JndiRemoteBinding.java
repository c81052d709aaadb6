/* Stand-in for the shared EJB annotation library, written for this module's build. */
package de.seldelia.ejb.annotations.tags;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Names the JNDI prefix of a bean's remote view; META-INF/openejb-jar.xml binds it there.
 */
@Target(ElementType.TYPE)
public @interface JndiRemoteBinding {

	String remoteJndiBinding();
}
