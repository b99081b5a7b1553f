/*
 * Data access for exercise specifications on top of an ORMLite-backed SyncCache. The constructor
 * turns on ORMLite's object cache and then runs dependency injection, which sets the cache field
 * that getCache returns. The query methods filter on the PRODUCTIVE status, and findByBodySegment
 * joins through the exercise-muscle and muscle tables. SQL failures go to ErrorReporter and come
 * back as an empty list.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.api.request.model.ExerciseSpecificationRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Equipment;
import de.bravovia.database.ExerciseEquipment;
import de.bravovia.database.ExerciseMuscle;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Muscle;
import de.bravovia.database.SubBodySegment;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.enums.ExerciseEquipmentType;
import de.bravovia.database.enums.ExerciseSpecificationStatus;
import de.bravovia.database.enums.ExerciseType;
import de.bravovia.database.enums.MuscleType;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class ExerciseSpecificationDao extends SyncCache<ExerciseSpecification> {

    /**
     * Package-private so that ExerciseSpecificationCacheBinder, in the same package, can assign
     * it. It stays null until injection runs at the end of the constructor.
     */
    ValueMapper<ExerciseSpecification> cache;

    public ExerciseSpecificationDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, ExerciseSpecification.class);
        getDao().setObjectCache(true);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }

    /**
     * Walks the equipment links in collection order and returns the first one typed MAIN. Returns
     * null when no link is MAIN or the collection is empty.
     */
    public Equipment findMainEquipment(final ExerciseSpecification spec) {
        for (final ExerciseEquipment eq : spec.getEquipment()) {
            if (ExerciseEquipmentType.MAIN.equals(eq.getType())) {
                return eq.getEquipment();
            }
        }
        return null;
    }

    @Override
    public ValueMapper<ExerciseSpecification> getCache() {
        return cache;
    }

    @Override
    protected ResourceRequest createHelper() {
        return new ExerciseSpecificationRequest();
    }

    public List<ExerciseSpecification> findProductiveCardio() {
        try {
            final QueryBuilder<ExerciseSpecification, Long> builder = this.dao.queryBuilder();
            // Both conditions must hold, so a productive strength exercise or a draft cardio
            // exercise is left out.
            builder.where().eq("status", ExerciseSpecificationStatus.PRODUCTIVE).and()
                    .eq("exerciseType", ExerciseType.CARDIO);
            return builder.query();

        } catch (final SQLException e) {
            ErrorReporter.report(e);
        }
        // Reached only after an SQLException. Collections.emptyList is immutable, so callers must
        // not add to the result.
        return Collections.emptyList();
    }

    @Override
    protected void initialize(final ExerciseSpecification object) {
        // ORMLite sets an empty foreign collection on each named field, so a newly created
        // specification can be iterated before it has any rows.
        this.dao.assignEmptyForeignCollection(object, "sensorPositions");
        this.dao.assignEmptyForeignCollection(object, "muscles");
        this.dao.assignEmptyForeignCollection(object, "equipment");
    }

    public List<ExerciseSpecification> findByBodySegment(final SubBodySegment seg) {
        try {
            final DatabaseHelper helper = DatabaseHelper.getInstance();

            final QueryBuilder<ExerciseSpecification, Long> builder = this.dao.queryBuilder();
            builder.where().eq("status", ExerciseSpecificationStatus.PRODUCTIVE);
            // A specification with two target muscles in the same segment would produce two joined
            // rows; distinct returns it once.
            builder.distinct();

            final QueryBuilder<ExerciseMuscle, Long> muscleBuild = helper.getExerciseMuscleDao().getDao().queryBuilder();
            muscleBuild.where().eq("muscleType", MuscleType.TARGET);

            final QueryBuilder<Muscle, Long> muscleBu = helper.getMuscleDao().getDao().queryBuilder();
            muscleBu.where().eq("subBodySegment_id", seg.getId());

            // The join chain is specification to exercise-muscle (TARGET only) to muscle (this
            // segment only). A specification matches if at least one of its target muscles lies in
            // seg.
            muscleBuild.join(muscleBu);
            return builder.join(muscleBuild).query();

        } catch (final SQLException e) {
            ErrorReporter.report(e);
        }
        return Collections.emptyList();
    }

}
