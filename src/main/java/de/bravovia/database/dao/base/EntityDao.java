/*
 * createEntity builds an instance and inserts it through whatever insert the subclass overrides.
 * Only then does it call initialize, so initialize sees an entity that already has its row.
 */
package de.bravovia.database.dao.base;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.entity.IdEntity;

import java.sql.SQLException;

public abstract class EntityDao<T extends IdEntity> extends BaseDao<T> {

	public EntityDao(ConnectionSource connectionSource, Class<T> entityClass)
			throws SQLException {
		super(connectionSource, entityClass);
	}

	public final T createEntity() {
		T entity = newEntity();
		insert(entity);
		initialize(entity);
		return entity;
	}

}
