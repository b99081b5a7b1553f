/*
 * Key/value preferences per user. Reads go through an in-memory LRU cache keyed by preference key,
 * and fall back to a prepared user-and-key query. Writes update the cache at once and queue the
 * database save on a single background thread. A newer save for the same key cancels queued older
 * ones. Deletes go through the same thread, and the caller blocks until the delete finishes, so
 * they run after earlier saves.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import app.sync.ContextHolder;
import app.net.codec.ValueMapper;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.Preference;
import de.bravovia.database.PreferenceLog;
import de.bravovia.database.User;
import de.bravovia.database.dao.base.LoggedDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.enums.LogType;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class PreferenceDao extends LoggedDao {

	public static final String TAG = PreferenceDao.class.getName();
	/**
	 * Injected in the constructor. This is the injected mapper that getCache returns; objectCache
	 * below is a separate store.
	 */
	ValueMapper<Preference> cache;
	/**
	 * Built once by prepareQueries. Its two SelectArgs are set again before each run.
	 */
	private PreparedQuery<Preference> userKeyQuery;
	private SelectArg userArg;
	private SelectArg keyArg;

	/**
	 * Keyed only by preference key, not by user, so a hit must still be checked against the
	 * requested user.
	 */
	ObjectCache objectCache;

	/**
	 * One worker thread, so saves and deletes run one at a time in submission order.
	 */
	private final ExecutorService executor;
	/**
	 * Maps each key to its queued futures so that a new save can cancel older ones. The map and
	 * each list are synchronized wrappers.
	 */
	private final Map<String, List<Future>> pendingTasks;

	public PreferenceDao(final ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Preference.class, PreferenceLog.class);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
		this.objectCache = new LruObjectCache(100000);
		this.objectCache.registerClass(Preference.class);
		this.executor = Executors.newSingleThreadExecutor();
		this.pendingTasks = Collections.synchronizedMap(new TreeMap<String, List<Future>>());
	}

	/**
	 * Lazy, one-time setup. The check on userKeyQuery means later calls reuse the same query and
	 * arguments.
	 */
	private void prepareQueries() throws SQLException {
		if (this.userKeyQuery == null) {
			this.keyArg = new SelectArg();
			this.userArg = new SelectArg();
			this.userKeyQuery = this.dao.queryBuilder().where().eq("user_id", this.userArg).and().eq("key", this.keyArg).prepare();
		}
	}

	public int deleteCounted(final Preference entity) {
		if (entity.getKey() != null) {
			// Evicted before the delete is queued, so reads from now on go to the database instead
			// of the cached object.
			this.objectCache.remove(Preference.class, entity.getKey());
		}
		try {
			// Blocks until the worker has run this delete. Because the worker is single-threaded,
			// earlier queued saves run first.
			return this.executor.submit(new PreferenceDeleteCountTask(this, entity)).get();
		} catch (final InterruptedException e) {
			e.printStackTrace();
		} catch (final ExecutionException e) {
			e.printStackTrace();
		}
		// Returned when the wait was interrupted or the task threw.
		return 0;
	}

	public void saveAsync(final Preference entity) {
		final String n = entity.getKey();
		// Cached before saving, so findByUserAndKey sees the new value even while the write is
		// still queued.
		this.objectCache.put(Preference.class, n, entity);
		// falls sich AsyncTasks angesammelt haben: abbrechen, dann erst neuen hinzufügen.
		List<Future> list = this.pendingTasks.get(n);
		if (list == null) {
			list = Collections.synchronizedList(new LinkedList<Future>());
			this.pendingTasks.put(n, list);
		}

		for (final Future f : list) {
			// cancel(false) stops tasks that have not started but does not interrupt one already
			// running.
			f.cancel(false);
		}
		list.clear();
		list.add(this.executor.submit(new PreferenceSaveTask(this, entity)));
	}

	public void deleteEntity(final BaseEntity object) {
		deleteSync((Preference) object);
	}

	public void deleteSync(final Preference object) {
		deleteCounted(object);
	}

	@Override
	protected boolean shouldLog(final IdEntity entity) {
		return isValid((Preference) entity);
	}

	/**
	 * Synchronized because the shared SelectArgs are set and then used by the query; two threads
	 * interleaving could mix keys and users.
	 */
	public synchronized Preference findByUserAndKey(final User user, final String key) {
		if (user == null) {
			AppLog.error(TAG, "Querying \"" + key + "\" pref without user");
		}
		final Preference test = this.objectCache.get(Preference.class, key);
		// A cached entry is used only if it belongs to the same user, since the cache is keyed by
		// key alone.
		if ((test != null) && test.getUser().equals(user)) {
			return test;
		} else {
			try {
				prepareQueries();
				this.keyArg.setValue(key);
				this.userArg.setValue(user);
				return (Preference) this.dao.queryForFirst(this.userKeyQuery);
			} catch (final SQLException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	protected void initialize(final BaseEntity entity) {
		onAssign((Preference) entity);
	}

	@Override
	protected de.bravovia.database.entity.BaseLog createLog(final IdEntity entity, final LogType type) {
		return createLog((Preference) entity, type);
	}

	private List<Preference> findByKeyPrefix(final User user, final String prefix) {
		if (user == null) {
			AppLog.error(TAG, "Querying prefix\"" + prefix + "\" pref without user");
		}
		final QueryBuilder<Preference, Long> q = this.dao.queryBuilder();
		try {
			// LIKE with prefix + "%" matches every key of this user that starts with the prefix.
			q.where().eq("user_id", user).and().like("key", prefix + "%");
			return q.query();
		} catch (final SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	protected PreferenceLog createLog(final Preference ent, final LogType type) {
		return new PreferenceLog(ent, type);
	}

	/**
	 * Creates the preference if the user has none for this key, or reuses the found one, then sets
	 * the value and queues the save. A null user is logged and rejected with
	 * IllegalArgumentException.
	 */
	public void save(final User user, final String key, final String value) {
		if (user == null) {
			AppLog.error(TAG, "Can not save pref >" + key + "< without user");
			throw new IllegalArgumentException("Can not save pref >" + key + "< without user");
		}
		Preference pref = findByUserAndKey(user, key);
		if (pref == null) {
			pref = (Preference) createEntity();
			pref.setKey(key);
			pref.setUser(user);
		}
		pref.setValue(value);

		saveAsync(pref);
	}

	@Override
	public ValueMapper<Preference> getCache() {
		return this.cache;
	}

	public void deleteByPrefix(final User u, final String keyPrefix) {
		final List<Preference> prefs = findByKeyPrefix(u, keyPrefix);
		for (final Preference p : prefs) {
			// Narrows the LIKE result to keys of the form prefix_rest. For prefix "a", "a_x" is
			// deleted but "ab" and "a" itself are kept.
			if (!p.getKey().startsWith(keyPrefix + "_")) {
				continue;
			}
			deleteCounted(p);
			AppLog.debug(TAG, "Deleted pref: " + p.getKey());
		}
	}

	/**
	 * Deletes rows with any of the keys for all users, then evicts each key from the cache.
	 * Eviction happens only after the delete succeeds.
	 */
	public void deleteByKeys(final Collection<String> keys) {
		final DeleteBuilder<Preference, Long> del = this.dao.deleteBuilder();
		try {
			del.where().in("key", keys);
			final int deleted = del.delete();
			for (final String k : keys) {
				this.objectCache.remove(Preference.class, k);
			}
			AppLog.debug(TAG, "DeleteByName: " + deleted + " deleted");
		} catch (final SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty hook called from initialize, for subclasses to prepare new preferences.
	 */
	protected void onAssign(final Preference object) {
	}

	/**
	 * Used by shouldLog; returning true logs every preference.
	 */
	protected boolean isValid(final Preference ent) {
		return true;
	}
}
