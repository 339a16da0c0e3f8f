/*
 * A package-private holder of one SQLiteProgram; the field is final and package-visible, so code
 * in this package reads it directly.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

/** Base of the statement wrappers: holds the wrapped compiled SQLite program. */
class StatementWrapper {
    final SQLiteProgram program;

    StatementWrapper(SQLiteProgram program) {
        this.program = program;
    }
}
