/*
 * Supplies a new array of six profile field names on each call.
 */
package app.facebook;

public class FacebookFields {

    public static String[] getFields() {
        return new String[] { "id", "email", "first_name", "last_name", "gender", "birthday" };
    }
}
