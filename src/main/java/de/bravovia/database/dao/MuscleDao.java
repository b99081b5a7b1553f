/*
 * Muscle data access on a SyncCache. getMuscleNames and findTargetMuscle both query through the
 * exercise-muscle link table, which is reached via DatabaseHelper, so they filter by specification
 * id and muscle role. SQL errors go to ErrorReporter, and the methods then return an empty string
 * or null.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.api.request.model.MuscleRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseMuscle;
import de.bravovia.database.Muscle;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.enums.MuscleType;

import java.sql.SQLException;
import java.util.List;

public class MuscleDao extends SyncCache<Muscle> {

    /**
     * Set by MuscleCacheBinder during the injection at the end of the constructor.
     */
    ValueMapper<Muscle> cache;

    public MuscleDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Muscle.class);
        getDao().setObjectCache(true);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }

    /**
     * Returns the names of the SYNERGISTIC muscles of one specification, joined with ", ". For
     * example, names A, B, C give "A, B, C", one name gives "A", and none or an SQL error gives
     * "".
     */
    public String getMuscleNames(final Long specId) {
        try {
            final QueryBuilder<Muscle, Long> builder = this.dao.queryBuilder();
            // Only loc_name is read, so the returned Muscle objects carry just that column (plus
            // the id ORMLite adds).
            builder.selectColumns("loc_name");
            final QueryBuilder<ExerciseMuscle, Long> musBuilder = DatabaseHelper.getInstance().getExerciseMuscleDao().getDao()
                    .queryBuilder();
            musBuilder.where().eq("exercisespecification_id", specId).and()
                    .eq("muscleType", MuscleType.SYNERGISTIC);
            final List<Muscle> list = builder.join(musBuilder).query();

            final StringBuilder b = new StringBuilder();
            for (int i = 0, s = list.size(); i < s; i++) {
                b.append(list.get(i).getName());
                // Appends the separator after every name except the last, so there is no trailing
                // comma.
                if (i < s - 1) {
                    b.append(", ");
                }
            }
            return b.toString();
        } catch (final SQLException e) {
            ErrorReporter.report(e);
        }
        return "";
    }

    @Override
    public ValueMapper<Muscle> getCache() {
        return cache;
    }

    /**
     * Takes the first TARGET link found for the specification and returns its muscle. Returns null
     * if there is no such link or any exception occurs.
     */
    public Muscle findTargetMuscle(final long specificationId) {
        try {
            final QueryBuilder<ExerciseMuscle, Long> builder = DatabaseHelper.getInstance().getExerciseMuscleDao().getDao()
                    .queryBuilder();
            builder.where().eq("exerciseSpecification_id", specificationId).and()
                    .eq("muscleType", MuscleType.TARGET);
            final ExerciseMuscle targetMus = builder.queryForFirst();
            if (targetMus != null) {
                return targetMus.getMuscle();
            }
        } catch (final Exception e) {
            ErrorReporter.report(e);
        }
        return null;
    }

    @Override
    protected ResourceRequest createHelper() {
        return new MuscleRequest();
    }

    @Override
    protected void initialize(final Muscle object) {
    }

}
