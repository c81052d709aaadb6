/*
 * Starts one embedded EJB container per test class from the settings file and looks up the remote
 * SCL facade, which every helper below uses. The helpers fill writers from the facade's template
 * factory and save them through the facade, so tests work with the stored readers and their ids.
 * Device messages are built and parsed as java.util.Properties in their text form. lastTask reads
 * the tasks that TaskManagementFacadeBean keeps in its static map. startContainer must run before
 * any helper, because facade is null until then.
 */
package de.seldelia.scl.ejb;

import de.seldelia.datasync.ejb.TaskManagementFacadeBean;
import de.seldelia.domain.values.datasync.DatasyncTaskValue;
import de.seldelia.scl.datamodel.interfaces.readers.QuestionReader;
import de.seldelia.scl.datamodel.interfaces.readers.SafetyChecklistReader;
import de.seldelia.scl.datamodel.interfaces.readers.VehicleTypeReader;
import de.seldelia.scl.datamodel.interfaces.writers.QuestionWriter;
import de.seldelia.scl.datamodel.interfaces.writers.ResponseWriter;
import de.seldelia.scl.datamodel.interfaces.writers.SafetyChecklistWriter;
import de.seldelia.scl.datamodel.interfaces.writers.VehicleTypeWriter;
import de.seldelia.scl.ejb.dataFacade.IDataTemplateFactory;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Properties;

import javax.ejb.embeddable.EJBContainer;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Deploys the module once per test class in an embedded OpenEJB with the server's settings
 * (conf/system.properties), and builds data as a remote caller does.
 */
public abstract class ContainerTestBase {

	/**
	 * Static so that stopContainer closes the same instance that startContainer created.
	 */
	private static EJBContainer container;

	protected static SCLFacadeRemote facade;

	@BeforeClass
	public static void startContainer() throws Exception {
		Properties properties = new Properties();
		// The path is relative to the working directory, so tests must start from the project
		// root. A missing file fails the class before any container starts.
		try (InputStream in = new FileInputStream("conf/system.properties")) {
			properties.load(in);
		}
		// Properties is a Map, so the loaded settings go straight in as the container's
		// configuration.
		container = EJBContainer.createEJBContainer(properties);
		// The lookup must come after the container is created, because names are bound only once
		// the module is deployed.
		facade = lookup(SCLFacadeRemote.JNDI_NAME);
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

	protected static IDataTemplateFactory templates() {
		return facade.getDataTemplateFactory();
	}

	protected static VehicleTypeReader vehicleType(String name) {
		VehicleTypeWriter type = templates().createVehicleTypeTemplate();
		type.setName(name);
		return facade.createVehicleType(type);
	}

	/**
	 * A question with one response per level; a response of level 2 or more makes a unit unusable.
	 */
	protected static QuestionReader question(String text, int... levels) {
		QuestionWriter question = templates().createQuestionTemplate();
		question.setName(text);
		question.setQuestionText(text);
		// The display sequence equals the array index, so responses keep the order of levels. For
		// example, question("Q", 0, 1, 2) gives three responses, and only the level-2 one is
		// unusable. Passing no levels gives a question without responses.
		for (int i = 0; i < levels.length; i++) {
			ResponseWriter response = templates().createResponseTemplate();
			response.setDisplaySequence(i);
			response.setResponse(text + " answer " + i);
			response.setConcernLevel(levels[i]);
			response.setUsable(levels[i] < 2);
			question.addResponse(response);
		}
		return facade.createQuestion(question);
	}

	/**
	 * Returns the writer unsaved, so a caller can change it before saving. Questions are added in
	 * argument order.
	 */
	protected static SafetyChecklistWriter checklistTemplate(String name, VehicleTypeReader type, QuestionReader... questions) {
		SafetyChecklistWriter checklist = templates().createSafetyChicklistTemplate();
		checklist.setName(name);
		checklist.setVehicleType(type);
		for (QuestionReader question : questions) {
			checklist.addQuestion(question);
		}
		return checklist;
	}

	protected static SafetyChecklistReader checklist(String name, VehicleTypeReader type, QuestionReader... questions)
			throws Exception {
		return facade.createChecklist(checklistTemplate(name, type, questions));
	}

	/**
	 * @return the newest task the datasync stand-in was given for the unit, or null
	 */
	protected static DatasyncTaskValue lastTask(long unitId) {
		// TASKS is a ConcurrentSkipListMap keyed by ascending task ids, so values come in creation
		// order and the last match is the newest. If nothing matches, null is returned.
		DatasyncTaskValue last = null;
		for (DatasyncTaskValue task : TaskManagementFacadeBean.TASKS.values()) {
			if (task.getClientId() == unitId) {
				last = task;
			}
		}
		return last;
	}

	protected static String lastTaskText(long unitId) {
		// Throws NullPointerException when the unit has no task. It reads only the first resource
		// and decodes it with the platform charset, as the task bean does when logging.
		return new String(lastTask(unitId).getResources().get(0).getResource());
	}

	/**
	 * A device message of the unit about the checklist, without concerns.
	 */
	protected static Properties message(String action, int checklistId, long unitId, long createTime, String user) {
		// Properties rejects null values, so a null user throws NullPointerException. Callers add
		// concerns under scl.concern.N keys.
		Properties message = new Properties();
		message.setProperty("scl.action", action);
		message.setProperty("scl.id", String.valueOf(checklistId));
		message.setProperty("scl.unitId", String.valueOf(unitId));
		message.setProperty("scl.createTime", String.valueOf(createTime));
		message.setProperty("scl.inspectionUser", user);
		return message;
	}

	protected static Properties parse(String text) throws Exception {
		// Reads the key=value text that the device facade returns, undoing Properties escapes.
		Properties properties = new Properties();
		properties.load(new StringReader(text));
		return properties;
	}
}
