package de.pelmetro.statsandachievements.database;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * SQLite database file, through the SQLite JDBC driver on the server's class path.
 */
public class SQLite extends DatabaseHandler {
	private File file;

	public SQLite(Logger log, File file) {
		super(log);
		this.file = file;
	}

	@Override
	protected Connection open() throws SQLException {
		return DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath());
	}
}
