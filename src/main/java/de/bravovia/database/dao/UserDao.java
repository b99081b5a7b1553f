/*
 * Stores users and their change logs through the client-server base class, with the ORMLite object
 * cache on. Injection fills both the value mapper and the session, and getCurrentUser reads the
 * user id from the session and looks the user up by platform id. Every user is logged, since
 * isExcluded returns false here. initialize attaches four empty foreign collections to each user.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.ObjectRequest;
import app.net.codec.ValueMapper;
import app.prefs.LocalPrefManager;
import app.sync.ContextHolder;
import de.bravovia.database.User;
import de.bravovia.database.UserLog;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.enums.LogType;

import java.sql.SQLException;

public class UserDao extends BaseClientServerDao<User, UserLog> {
	public UserDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, User.class, UserLog.class);

		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected boolean shouldLog(User entity) {
		return !isExcluded(entity);
	}

	@Override
	protected ObjectRequest newStrategy() {
		// Users have no request strategy, so callers of newStrategy get null for this DAO.
		return null;
	}

	ValueMapper<User> cache;

	@Override
	public ValueMapper<User> getCache() {
		return cache;
	}

	/**
	 * Gives anamneses, schedules, sensors and accounts empty collections, so callers can add to
	 * them without null checks.
	 */
	protected void assignEmptyCollections(User user) {
		dao.assignEmptyForeignCollection(user, "anamneses");
		dao.assignEmptyForeignCollection(user, "schedules");
		dao.assignEmptyForeignCollection(user, "sensors");

		dao.assignEmptyForeignCollection(user, "accounts");
	}

	@Override
	protected void initialize(User entity) {
		assignEmptyCollections(entity);
	}

	/**
	 * Set only by UserDaoInjector, so getCurrentUser depends on the injection in the constructor
	 * having run.
	 */
	LocalPrefManager session;

	public User getCurrentUser() {
		return getByPlatformId(session.getUserId());
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

	protected BaseLog newLog(IdEntity entity, LogType type) {
		return createLog((User) entity, type);
	}

	protected UserLog createLog(User user, LogType type) {
		return new UserLog(user, type);
	}

	protected boolean isExcluded(User user) {
		// Returns false, so shouldLog logs every user unless a subclass overrides this.
		return false;
	}
}
