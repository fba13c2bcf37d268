/*
 * Adds execution calls to SqlStatement that return nothing, an insert row id, a changed-row count,
 * or one long or string value.
 */
package app.compat;

public interface DatabaseStatement extends SqlStatement {

    void execute();
    long executeInsert();
    int executeUpdateDelete();
    long simpleQueryForLong();
    String simpleQueryForString();
}
