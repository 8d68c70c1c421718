package net.sqlcipher.database;

/**
 * Stand-in for SQLCipher's SQLiteException, which the Abatis stand-in throws for a database or
 * SQL error.
 */
public class SQLiteException extends android.database.sqlite.SQLiteException {
	public SQLiteException(String error, Throwable cause) {
		super(error, cause);
	}
}
