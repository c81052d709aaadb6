package de.seldelia.scl.ejb;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Deploys the module once per test class in an embedded OpenEJB with the server's settings
 * (conf/system.properties), on a database of its own.
 */
public abstract class ContainerTestBase {

	private static EJBContainer container;

	@BeforeClass
	public static void startContainer() throws Exception {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream("conf/system.properties")) {
			properties.load(in);
		}
		properties.setProperty("sclDatabase.JdbcUrl", "jdbc:h2:mem:scl" + System.nanoTime() + ";DB_CLOSE_DELAY=-1");
		container = EJBContainer.createEJBContainer(properties);
	}

	@AfterClass
	public static void stopContainer() {
		container.close();
	}

	@SuppressWarnings("unchecked")
	protected static <T> T lookup(String name) throws NamingException {
		Properties properties = new Properties();
		properties.setProperty(Context.INITIAL_CONTEXT_FACTORY, "org.apache.openejb.core.LocalInitialContextFactory");
		return (T) new InitialContext(properties).lookup(name);
	}
}
