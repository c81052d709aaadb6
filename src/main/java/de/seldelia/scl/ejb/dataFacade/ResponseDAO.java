/*
 * Response counterpart of QuestionDAO, with findAll as its only query, created per EntityManager
 * through BaseDAO.newInstance.
 */
package de.seldelia.scl.ejb.dataFacade;

import de.seldelia.scl.datamodel.Response;
import de.seldelia.util.jpa.dao.BaseDAO;
import de.seldelia.util.jpa.dao.Finder;

import java.util.List;

import javax.persistence.EntityManager;

abstract class ResponseDAO extends BaseDAO<Response> {
    static ResponseDAO newInstance(final EntityManager entityManager) {
        return (ResponseDAO) BaseDAO.newInstance(ResponseDAO.class, Response.class, entityManager);
    }

    @Finder(value = "findResponseAll")
    abstract List<Response> findAll();

}
