/*
 * Adapts an Android SQLiteStatement to SqlStatement; executeInsert returns the new row ID and
 * executeUpdateDelete the count of affected rows, both straight from the statement.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

class SqliteStatementWrapper extends StatementWrapper implements SqlStatement {
    private final SQLiteStatement statement;

    SqliteStatementWrapper(SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
