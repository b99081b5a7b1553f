/*
 * Persists UserAccount entities through BaseClientServerDao with an AccountRequest strategy,
 * UserAccountLog entries and the injected mapper from getCache. shouldLog, initialize and
 * createLog cast their generic argument to UserAccount and forward to typed overloads, so another
 * entity type fails with ClassCastException. ORMLite's object cache is left off and isCacheable
 * reports false.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.UserAccount;
import de.bravovia.database.UserAccountLog;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import app.sync.ContextHolder;
import app.api.request.model.AccountRequest;
import app.api.request.model.ObjectRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;

public class UserAccountDao extends BaseClientServerDao {


    ValueMapper<UserAccount> userAccounts;

	
	public UserAccountDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, UserAccount.class, UserAccountLog.class);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}


	@Override
	protected boolean shouldLog(IdEntity object) {
		return isLoggable((UserAccount) object);
	}


	@Override
	public ValueMapper<UserAccount> getCache() {
		return userAccounts;
	}


	@Override
    protected ObjectRequest newStrategy() {
        return new AccountRequest();
    }


	@Override
	protected void initialize(BaseEntity object) {
		beforeSave((UserAccount) object);
	}


	@Override
	protected BaseLog createLog(IdEntity object, LogType logType) {
		return createLog((UserAccount) object, logType);
	}


	protected UserAccountLog createLog(UserAccount object, LogType logType) {
		return new UserAccountLog(object, logType);
	}

	
	protected boolean isLoggable(UserAccount object) {
		// shouldLog therefore reports false for every account.
		return false;
	}


	/**
	 * Empty hook that initialize calls for each account the base initializes.
	 */
	protected void beforeSave(UserAccount object) {
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}

}
