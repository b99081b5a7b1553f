/*
 * Reports a sensor status value together with a type string.
 */
package app.sync.callbacks;

import de.bravovia.common.enums.CheckSensorStatus;

public interface SensorStatusListener {
    void onSensorStatus(CheckSensorStatus status, String type);
}
