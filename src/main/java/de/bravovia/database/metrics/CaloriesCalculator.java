/*
 * Estimates a user's resting calories per minute at a given time from the body data stored for
 * that time, plus the user's birthday and sex. Weight and height are looked up on each call. A
 * daily rate is computed with sex-specific coefficients and then spread over 1440 minutes.
 */
package de.bravovia.database.metrics;

import de.bravovia.database.BodyData;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.User;
import de.bravovia.database.dao.BodyDataDao;
import de.bravovia.database.enums.BodyMetric;
import de.bravovia.database.enums.Sex;
import app.util.AppVersion;

public class CaloriesCalculator extends CachedMetrics<User> {

    private User user;
    private BodyDataDao bodyDataRepository;

    public CaloriesCalculator(User user) {
        this.user = user;
        bodyDataRepository = DatabaseHelper.getInstance().getBodyDataDao();
    }

    public double calculateCaloriesPerMinute(long timestampAtSetStart) {
        // Weight has no latest-value lookup, so when none exists at that time it counts as 0 in
        // the formula.
        BodyData weightSet = bodyDataRepository.findByMetricAt(BodyMetric.WEIGHT, timestampAtSetStart);
        // fall back to the latest height if none exists at the given time
        BodyData heightSet = bodyDataRepository.findByMetricAt(BodyMetric.HEIGHT, timestampAtSetStart);
        if (heightSet == null) {
            heightSet = bodyDataRepository.findLatest(BodyMetric.HEIGHT);
        }

        double weight = weightSet != null ? weightSet.getValue() : 0;
        // convert m to cm
        double height = heightSet != null ? heightSet.getValue() * 100 : 0;

        Long birthday = user.getBirthday();
        double age = 0;
        if (birthday != null) {
            age = AppVersion.toYears(timestampAtSetStart - birthday);
        }

        double bmr;
        // Only MALE selects the first coefficient set; FEMALE and UNKNOWN share the second.
        if (user.getSex() == Sex.MALE) {
            bmr = 88.362 + (13.397 * weight) + (4.799 * height) - (5.677 * age);
        } else {
            bmr = 447.593 + (9.247 * weight) + (3.098 * height) - (4.330 * age);
        }

        // Spreads the daily rate over 1440 minutes; a male with 80 kg, 1.80 m and age 30 gives
        // 1853.632 / 1440, about 1.29.
        return bmr / 1440;
    }

    @Override
    protected void computeValues() {
    }

    @Override
    protected void resetValues() {
    }

}
