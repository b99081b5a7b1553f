/*
 * Holds the current user's profile in one lazily created instance. It loads the user from the user
 * DAO on demand, caches it, and offers getters and setters for profile fields, body metrics and
 * the training anamnese. Profile setters only change the cached user, and body metrics are
 * inserted at once. Anamnese edits run in a bracket: startModifyAnamnese registers a caller and
 * opens a working copy, the checked setters write into it, and the last endModifyAnamnese saves
 * address and user and inserts the copy if it was modified. updateCredentials and logOut2 drop the
 * cached user and anamnese so the next access reloads them.
 */
package de.bravovia.android.a.user;

import android.bluetooth.BluetoothAdapter;

import com.facebook.login.LoginManager;

import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.core.googlefit.GoogleFitClient;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Address;
import de.bravovia.database.Anamnese;
import de.bravovia.database.BodyData;
import de.bravovia.database.Country;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Sensor;
import de.bravovia.database.User;
import de.bravovia.database.UserAccount;
import de.bravovia.database.dao.AddressDao;
import de.bravovia.database.dao.AnamneseDao;
import de.bravovia.database.dao.BodyDataDao;
import de.bravovia.database.dao.UserAccountDao;
import de.bravovia.database.dao.UserDao;
import de.bravovia.database.enums.AccountType;
import de.bravovia.database.enums.BodyMetric;
import de.bravovia.database.enums.Nutrition;
import de.bravovia.database.enums.Sex;
import de.bravovia.database.enums.TrainingGoal;
import de.bravovia.database.enums.Unit;
import de.bravovia.database.enums.UserSpeed;

import app.sync.ContextHolder;
import app.sync.ServerConfig;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class UserManager {

    private static final String                  TAG = "UserManager";

    /**
     * Stays null unless ensureFitClient finds Google Fit enabled in prefs; once built, it is kept
     * for later calls.
     */
    private GoogleFitClient fitClient;

    private static UserManager instance = null;
    /**
     * Package-private so UserManagerInjector can assign it; the constructor injects it before any
     * method reads it.
     */
    PrefManager                  prefs;
    /**
     * Cached current user; null until loadUser finds one, and again after updateCredentials or
     * logOut2.
     */
    private User user;
    private UserDao userRepository;
    private AddressDao addressRepository;
    private AnamneseDao anamneseRepository;
    private BodyDataDao bodyDataRepository;
    private UserAccountDao userAccountRepository;
    /**
     * Working copy shared by all registered modifiers; non-null only between opening and
     * committing a modification bracket.
     */
    private Anamnese anamnese;
    /**
     * Membership is checked with contains and remove, so registering the same modifier twice
     * counts it once.
     */
    private List<Object> anamneseModifiers;

    private UserManager() {
        super();
        // Injection comes first so prefs is set before any DAO or preference access.
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        this.anamneseModifiers = new LinkedList<Object>();

        DatabaseHelper helper = DatabaseHelper.getInstance();
        this.userRepository = helper.getUserDao();
        this.addressRepository = helper.getAddressDao();
        this.anamneseRepository = helper.getAnamneseDao();
        this.bodyDataRepository = helper.getBodyDataDao();
        this.userAccountRepository = helper.getUserAccountDao();
    }

    private void ensureFitClient() {
        if (null == this.fitClient && this.prefs.isGoogleFitEnabled()) {
            this.fitClient = GoogleFitClient.Builder.createClient();
        }
    }

    /**
     * @return true if this is the first modifier
     */
    private boolean addAnamneseModifier(Object modifier) {
        // Computed before the add, so it is true only when no modifier was registered on entry.
        // For example, A registers first and gets true, then B gets false, and A registering again
        // also gets false.
        boolean result = this.anamneseModifiers.isEmpty();
        if (!this.anamneseModifiers.contains(modifier)) {
            this.anamneseModifiers.add(modifier);
            AppLog.debug(TAG, "Added anamnese modifier: " + modifier);
        }
        return result;
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private void checkAnamneseStarted() {
        if (this.anamnese == null) {
            throw new RuntimeException("Must call startModifyAnamnese() before making modifications");
        }
    }

    /**
     * Creates and persists an empty address when the user has none. Address-based accessors and
     * endModifyAnamnese dereference getAddress() without a null check.
     */
    private void ensureAddress() {

        if (this.user.getAddress() == null) {
            Address address = (Address) this.addressRepository.newEntity();
            this.user.setAddress(address);
            this.userRepository.save(this.user);
        }
    }

    public void updateCredentials(long platformId, String securityToken, String deviceToken) {
        this.prefs.setUserId(platformId);
        this.prefs.setSecurityToken(securityToken);
        this.prefs.setDeviceToken(deviceToken);
        // Clearing the caches forces loadUser and getLatestAnamnese to read the DAO again under
        // the new credentials.
        this.user = null;
        this.anamnese = null;
    }

    public User createFacebookUser(long platformId, String accountId, String firstName, String lastName, Long birthday, Sex sex) {
        return this.createUser(platformId, AccountType.FACEBOOK, accountId, firstName, lastName, birthday, sex);
    }

    public Double getBodyFatPercent() {
        BodyData bodyFat = this.bodyDataRepository.findLatest(BodyMetric.BODY_FAT_PERCENT);
        // Stored as a fraction and returned as a percent: a stored 0.18 becomes 18.0. The result
        // is null when nothing was recorded.
        return bodyFat != null ? bodyFat.getValue() * 100 : null;
    }

    public double getHeight() {
        BodyData height = this.bodyDataRepository.findLatest(BodyMetric.HEIGHT);
        // Returns 0 rather than null when no height was recorded; getWeight does the same.
        return height != null ? height.getValue() : 0;
    }

    public double getWeight() {
        BodyData weight = this.bodyDataRepository.findLatest(BodyMetric.WEIGHT);
        return weight != null ? weight.getValue() : 0;
    }

    public Country getCountry2() {
        this.loadUser();
        // Relies on loadUser having run ensureAddress, so getAddress() is non-null whenever a user
        // exists.
        return this.user.getAddress().getCountry();
    }

    /**
     * Queries the DAO only while the cache is empty. Every call that has a user also pushes it
     * into prefs and makes sure it has an address.
     */
    public User loadUser() {
        if (this.user == null) {
            this.user = this.userRepository.getCurrentUser();
        }
        if (null != this.user) {
            this.prefs.setUser(this.user);
            this.ensureAddress();
        }

        return this.user;
    }

    public String getFirstName() {
        this.loadUser();
        if (this.user != null) {
            return this.user.getFirstName();
        }

        return "";
    }

    public String getLastName() {
        this.loadUser();
        if (this.user != null) {
            return this.user.getLastName();
        }

        return "";
    }

    public Anamnese getLatestAnamnese() {
        // While a bracket is open, the uncommitted working copy is returned, so getters see
        // pending edits.
        if (this.anamnese != null) {
            return this.anamnese;
        }
        this.loadUser();
        if (this.user == null) {
            return null;
        }
        List<Anamnese> anamneses = this.user.getAnamneses();
        // Treats the last list element as the newest anamnese; an empty list yields null.
        return (anamneses.size() > 0 ? anamneses.get(anamneses.size() - 1) : null);
    }

    public TrainingGoal getLongTermGoal() {
        Anamnese latestAnamnese = this.getLatestAnamnese();
        // Null only when there is no anamnese; a stored null goal reads as
        // STRENGTH_AND_MUSCLE_BUILDING.
        return latestAnamnese != null ? (latestAnamnese.getLongTermGoal() != null ? latestAnamnese.getLongTermGoal() : TrainingGoal.STRENGTH_AND_MUSCLE_BUILDING) : null;
    }

    public Nutrition getNutrition() {
        Anamnese latestAnamnese = this.getLatestAnamnese();
        // NONE is substituted only when no anamnese exists; a stored null nutrition is returned
        // unchanged.
        return latestAnamnese != null ? latestAnamnese.getNutrition() : Nutrition.NONE;
    }

    public File getPictureFile() {
        this.loadUser();
        return this.user != null ? new File(ServerConfig.userImageDir, this.user.getPicture()) : null;
    }

    public Set<String> getSensorMacs() {
        this.loadUser();
        if (this.user != null) {
            Set<String> result = new TreeSet<String>();
            for (Sensor sensor : this.user.getSensors()) {
                String mac = sensor.getMac();
                // checkBluetoothAddress accepts only the upper-case colon form, such as
                // 00:11:22:AA:BB:CC. The TreeSet sorts the addresses and drops duplicates.
                if (mac != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
                    result.add(mac);
                }
            }

            return result;
        }

        return Collections.emptySet();
    }

    public Sex getSex() {
        this.loadUser();
        return this.user.getSex();
    }

    @Deprecated
    public UserSpeed getSpeed() {
        return this.prefs.getUserSpeed();
    }

    public long getTrainExpEndurance() {
        Anamnese latestAnamnese = this.getLatestAnamnese();
        // Long.MIN_VALUE stands for no value, both without an anamnese and with a null field;
        // getTrainExpStrength uses the same rule.
        return latestAnamnese != null ? (latestAnamnese.getTrainExpEndurance() != null ? latestAnamnese.getTrainExpEndurance() : Long.MIN_VALUE) : Long.MIN_VALUE;
    }

    public long getTrainExpStrength() {
        Anamnese latestAnamnese = this.getLatestAnamnese();
        return latestAnamnese != null ? (latestAnamnese.getTrainExpStrength() != null ? latestAnamnese.getTrainExpStrength() : Long.MIN_VALUE) : Long.MIN_VALUE;
    }

    public Unit getUnit() {
        this.loadUser();
        return this.user.getUnit();
    }

    public boolean isRegistered() {

        // Any TEMP account makes the result false. With no accounts, or no user, the loop never
        // runs and the result is true.
        for (UserAccount account : this.getAccounts()) {
            if (account.getAccountType() == AccountType.TEMP) {
                return false;
            }
        }

        return true;
    }

    public void logOut2() {
        try {
            // A Facebook logout failure is logged and ignored so that the local cleanup below
            // still runs.
            LoginManager.getInstance().logOut();
        } catch (Exception e1) {
            AppLog.error(TAG, "Facebook error while logging out: " + e1.getMessage());
        }

        this.prefs.clearPreserving();
        DatabaseHelper.getInstance().clearAllTables();
        this.user = null;
        this.anamnese = null;

        // Re-reads every DAO field from DatabaseHelper after the tables are cleared, in the same
        // way the constructor does.
        DatabaseHelper helper = DatabaseHelper.getInstance();
        this.userRepository = helper.getUserDao();
        this.addressRepository = helper.getAddressDao();
        this.anamneseRepository = helper.getAnamneseDao();
        this.bodyDataRepository = helper.getBodyDataDao();
        this.userAccountRepository = helper.getUserAccountDao();
    }

    public boolean isProfileComplete() {
        this.loadUser();
        if (this.user != null) {
            Anamnese latestAnamnese = this.getLatestAnamnese();
            return latestAnamnese != null;
        }

        return false;
    }

    public void startModifyAnamnese(Object modifier) {
        // Opens a copy when this caller is the first registered one or when no copy exists. A
        // second modifier arriving while the bracket is open shares the existing copy. If the list
        // was empty while a copy is still set, the check below throws.
        if (this.addAnamneseModifier(modifier) || this.anamnese == null) {
            if (this.anamnese != null) {
                throw new IllegalStateException("Already one User modification in process, call endModifyAnamnese() first!");
            }
            Anamnese latestAnamnese = this.getLatestAnamnese();
            if (latestAnamnese != null) {
                // Edits go to a copy, so the stored anamnese stays unchanged until
                // endModifyAnamnese inserts the copy as a new row.
                this.anamnese = latestAnamnese.copy();
            }
            if (this.anamnese == null) {
                this.anamnese = new Anamnese();
                this.anamnese.setUser(this.user);
            }
            // endModifyAnamnese persists the copy only if the flag is set again after this point.
            this.anamnese.setModified(false);
        }

        // Runs on every call, whether or not this call opened the copy.
        this.ensureFitClient();
    }

    /**
     * @return true if this was the last modifier
     */
    private boolean releaseAnamneseModifier(Object modifier) {
        // Removing an unregistered modifier leaves the list as it is; the result is still true if
        // the list is empty.
        this.anamneseModifiers.remove(modifier);
        AppLog.debug(TAG, "Released anamnese modifier: " + modifier);
        return this.anamneseModifiers.isEmpty();
    }

    public void setPicture(String picture) {
        this.loadUser();
        // The change stays in memory until createUser or endModifyAnamnese saves the user.
        this.user.setPicture(picture);
    }

    public User createEmailUser(long platformId, String accountId, String firstName, String lastName, Long birthday, Sex sex) {
        return this.createUser(platformId, AccountType.EMAIL, accountId, firstName, lastName, birthday, sex);
    }

    private User createUser(long platformId, AccountType accountType, String accountId, String firstName, String lastName, Long birthday, Sex sex) {
        // The platform id is stored in prefs before the lookup; an existing user row for that id
        // is reused and otherwise a new one is created.
        this.prefs.setUserId(platformId);
        User user = this.userRepository.getByPlatformId(platformId);
        if (user == null) {
            user = this.userRepository.create();
        }

        // Assigned before the setters run because each setter calls loadUser, which reloads only
        // when the cache is empty. This way the setters write onto this user and not onto the
        // DAO's current user.
        this.user = user;
        user.setPlatformID(platformId);
        this.setFirstName(firstName);
        this.setLastName(lastName);
        this.setBirthday(birthday);
        this.setSex(sex);
        this.userRepository.save(user);

        // Keeps one account per type: an existing account of this type gets the new accountId
        // instead of a second account being added.
        UserAccount account = this.findAccount(accountType);
        if (account == null) {
            account = (UserAccount) this.userAccountRepository.create();
            account.setUser(user);
        }
        account.setAccountType(accountType);
        account.setAccountId(accountId);
        this.userAccountRepository.save(account);

        return user;
    }

    public Double getLeanBodyWeight() {

        BodyData bodyFat = this.bodyDataRepository.findLatest(BodyMetric.BODY_FAT_PERCENT);
        BodyData weight = this.bodyDataRepository.findLatest(BodyMetric.WEIGHT);
        if (bodyFat != null && weight != null) {
            // Weight times the lean fraction: 80 with a body fat of 0.2 gives 80 × 0.8 = 64. The
            // result is null if either metric is missing.
            return weight.getValue() * (1 - bodyFat.getValue());
        }

        return null;
    }

    public void setLastName(String lastName) {
        this.loadUser();
        this.user.setLastName(lastName);
    }

    public Long getBirthday() {
        this.loadUser();
        return this.user.getBirthday();
    }

    public void setWeight(double weight, long date) {
        this.loadUser();
        // Body metrics need an open bracket, even though saveBodyMetric inserts them at once
        // rather than at endModifyAnamnese.
        this.checkAnamneseStarted();
        this.saveBodyMetric(BodyMetric.WEIGHT, weight, date);
    }

    public void setTrainExpStrength(long trainingExpStrength) {
        this.loadUser();
        this.checkAnamneseStarted();
        this.anamnese.setTrainExpStrength(trainingExpStrength);
    }

    public void setFirstName(String firstName) {
        this.loadUser();
        this.user.setFirstName(firstName);
    }

    public void setSex(Sex sex) {
        this.loadUser();
        this.user.setSex(sex);
    }

    public void setBirthday(Long birthday) {
        this.loadUser();
        this.user.setBirthday(birthday);
    }

    public void setUnit(Unit unit) {
        this.loadUser();
        this.user.setUnit(unit);
    }

    public void setHeight(double height, long date) {
        this.loadUser();
        this.checkAnamneseStarted();
        this.saveBodyMetric(BodyMetric.HEIGHT, height, date);
    }

    public void setBodyFatPercent(Double bodyFatPercent) {
        this.setBodyFatPercentAt(bodyFatPercent, System.currentTimeMillis());
    }

    public void setBodyFatPercentAt(Double bodyFatPercent, long date) {
        this.loadUser();
        this.checkAnamneseStarted();
        // Converts a percent to the stored fraction: 18 becomes 0.18.
        this.saveBodyMetric(BodyMetric.BODY_FAT_PERCENT, bodyFatPercent / 100, date);
    }

    /**
     * Saves a new body metric with time.
     *
     * @param time   the time of the metric
     */
    private void saveBodyMetric(BodyMetric metric, double value, long time) {
        // Each setter receives the same now value next to its payload, while time becomes the
        // measurement date.
        long now = System.currentTimeMillis();
        BodyData bodyData = this.bodyDataRepository.newEntity();
        bodyData.setUser(this.user, now);
        bodyData.setMetric(metric, now);
        bodyData.setValue(value, now);
        bodyData.setDate(time, now);
        // Always inserts a new row; the getters read only the latest entry for each metric through
        // findLatest.
        this.bodyDataRepository.insert(bodyData);
    }

    public void setTrainExpEndurance(long trainingExpEndurance) {
        this.loadUser();
        this.checkAnamneseStarted();
        this.anamnese.setTrainExpEndurance(trainingExpEndurance);
    }

    public void setLongTermGoal(TrainingGoal goal) {
        this.loadUser();
        this.checkAnamneseStarted();
        this.anamnese.setLongTermGoal(goal);
    }

    public void setNutrition(Nutrition nutrition) {
        this.loadUser();
        this.checkAnamneseStarted();
        this.anamnese.setNutrition(nutrition);
    }

    public void setCountry2(Country country) {
        this.loadUser();
        // Relies on ensureAddress for a non-null address; endModifyAnamnese saves the address.
        this.user.getAddress().setCountry(country);
    }

    @Deprecated
    public void setSpeed(UserSpeed speed) {
        this.prefs.setUserSpeed(speed);
    }

    /**
     * Returns the first match in list order, or null when there is no match or no user.
     */
    public UserAccount findAccount(AccountType accountType) {
        for (UserAccount account : this.getAccounts()) {
            if (account.getAccountType() == accountType) {
                return account;
            }
        }

        return null;
    }

    public List<UserAccount> getAccounts() {
        this.loadUser();
        return this.user != null ? this.user.getAccounts() : Collections.<UserAccount>emptyList();
    }

    public void endModifyAnamnese(Object modifier) {
        // Only the release that leaves no modifiers commits; earlier releases change nothing else.
        if (this.releaseAnamneseModifier(modifier)) {
            if (this.user != null) {
                // The address is saved before the user that refers to it.
                this.addressRepository.save(this.user.getAddress());
                this.userRepository.save(this.user);

                // Inserts a new anamnese row only if a setter flagged the copy after the bracket
                // opened; an unchanged copy is discarded.
                if (this.anamnese != null && this.anamnese.getModified()) {
                    this.anamnese.setModified(false);
                    this.anamneseRepository.insert(this.anamnese);
                }
            }
            // Cleared even when no user was loaded, so the next start opens a fresh copy.
            this.anamnese = null;
        }
    }

}
