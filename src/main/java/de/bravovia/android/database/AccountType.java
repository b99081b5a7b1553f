package de.bravovia.android.database;

/**
 * The AccountType determines the way a user is currently using the application.
 */
public enum AccountType {
    EMAIL,      // Logged in via bravovia accounts.
    FACEBOOK,   // Logged in with facebook account
    NONE;       // Not logged in, uses local account.
}
