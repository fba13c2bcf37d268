/*
 * Builds a DatabaseHelper from the AnnouncerSettings value passed to create.
 */
package app.compat;

public interface DatabaseHelperFactory {
    DatabaseHelper create(AnnouncerSettings block);
}
