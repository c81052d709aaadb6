/* Stand-in for the shared JPA library's generic DAO, written for this module's build. */
package de.seldelia.util.jpa.dao;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.EntityManager;
import javax.persistence.NoResultException;
import javax.persistence.Query;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

/**
 * Generic DAO over one entity class. newInstance makes a subclass of an abstract DAO at run time
 * whose @Finder methods run their named queries.
 */
public abstract class BaseDAO<T> {

	private EntityManager entityManager;

	private Class<T> entityClass;

	/** The run-time subclass of each DAO class, made once. */
	private static final Map<Class<?>, Class<?>> implementations = new ConcurrentHashMap<Class<?>, Class<?>>();

	/**
	 * Returns an instance of the abstract DAO class, working on the given entity manager.
	 */
	public static <T> BaseDAO<T> newInstance(Class<?> daoClass, Class<T> entityClass, EntityManager entityManager) {
		try {
			@SuppressWarnings("unchecked")
			BaseDAO<T> dao = (BaseDAO<T>) implementations.computeIfAbsent(daoClass, BaseDAO::implement)
					.getDeclaredConstructor().newInstance();
			dao.entityManager = entityManager;
			dao.entityClass = entityClass;
			return dao;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("DAO " + daoClass.getName() + " could not be built", e);
		}
	}

	/**
	 * Subclasses the DAO class in its own package, so package-private DAOs can be extended.
	 */
	private static Class<?> implement(Class<?> daoClass) {
		try {
			return new ByteBuddy()
					.subclass(daoClass)
					.method(ElementMatchers.isAnnotatedWith(Finder.class))
					.intercept(InvocationHandlerAdapter.of((proxy, method, args) -> ((BaseDAO<?>) proxy).find(method, args)))
					.make()
					.load(daoClass.getClassLoader(), ClassLoadingStrategy.UsingLookup.of(
							MethodHandles.privateLookupIn(daoClass, MethodHandles.lookup())))
					.getLoaded();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException("DAO " + daoClass.getName() + " could not be subclassed", e);
		}
	}

	/**
	 * Runs the finder's named query. A list return gives the result list, any other return the
	 * single result, or null when there is none.
	 */
	private Object find(Method method, Object[] args) {
		Query query = entityManager.createNamedQuery(method.getAnnotation(Finder.class).value());
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				query.setParameter(i + 1, args[i]);
			}
		}
		if (List.class.isAssignableFrom(method.getReturnType())) {
			return query.getResultList();
		}
		try {
			return query.getSingleResult();
		} catch (NoResultException e) {
			return null;
		}
	}

	public void createEntity(T entity) {
		entityManager.persist(entity);
	}

	public void removeEntity(T entity) {
		entityManager.remove(entity);
	}

	public T updateEntity(T entity) {
		return entityManager.merge(entity);
	}

	/**
	 * @return the entity with this key, or null when there is none
	 */
	public T findByPrimaryKey(Object primaryKey) {
		return entityManager.find(entityClass, primaryKey);
	}
}
