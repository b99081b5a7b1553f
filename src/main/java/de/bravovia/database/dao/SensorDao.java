/*
 * Gives Sensor entities SyncCache storage with a SensorRequest helper and the mapper injected
 * after the base constructor has run. ORMLite's object cache is left off.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Sensor;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;
import app.sync.ContextHolder;
import app.api.request.model.ResourceRequest;
import app.api.request.model.SensorRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;

public class SensorDao extends SyncCache<Sensor> {


    ValueMapper<Sensor> sensors;


    public SensorDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Sensor.class);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }


    @Override
    public ValueMapper<Sensor> getCache() {
        return sensors;
    }


    @Override
    protected ResourceRequest createHelper() {
        return new SensorRequest();
    }


    /**
     * Nothing is prepared on new Sensor objects.
     */
    @Override
    protected void initialize(Sensor object) {
    }

}
