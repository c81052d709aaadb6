/*
 * Declares question lookups as abstract methods, each tied by its @Finder value to a query name.
 * BaseDAO.newInstance supplies the working instance for the Question entity and the given
 * EntityManager; the data facade makes one in its post-construct step.
 */
package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.Question;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

abstract class QuestionDAO extends BaseDAO<Question> {
	static QuestionDAO newInstance(final EntityManager entityManager) {
		// The cast holds because QuestionDAO.class is passed as the type to build.
		return (QuestionDAO) BaseDAO.newInstance(QuestionDAO.class,
				Question.class, entityManager);
	}

	@Finder(value = "findQuestionAll")
	abstract List<Question> findAll();

	@Finder(value = "findQuestionAllNotDeleted")
	abstract List<Question> findAllNotDeleted();

	@Finder(value = "findQuestionAllNotDeletedOrderedByName")
	abstract List<Question> findAllNotDeletedOrderedByName();

	@Finder(value = "findQuestionFilteredByKeyword")
	abstract List<Question> findQuestionsFilteredByKeyword(String keyword);

}
