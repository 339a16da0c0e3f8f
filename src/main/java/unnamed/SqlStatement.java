package unnamed;

/** A compiled SQL statement that inserts, or updates/deletes. */
public interface SqlStatement {
    /** Returns the row ID of the inserted row, or -1. */
    long executeInsert();

    /** Returns the number of rows changed. */
    int executeUpdateDelete();
}
