package de.pelmetro.statsandachievements.database;

import de.pelmetro.statsandachievements.SaAPlugin;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/**
 * One JDBC connection, opened on first use. SQL errors are logged and never leave these methods.
 */
public abstract class DatabaseHandler {
	protected Logger log;
	private Connection connection;

	/**
	 * A null logger means the plugin's.
	 */
	public DatabaseHandler(Logger log) {
		this.log = log != null ? log : SaAPlugin.log;
	}

	protected abstract Connection open() throws SQLException;

	/**
	 * Returns the open connection, or null when none could be made.
	 */
	public synchronized Connection getConnection() {
		try {
			if (connection == null || connection.isClosed())
				connection = open();
		} catch (SQLException e) {
			log.warning(SaAPlugin.LOGPREFIX + "Could not connect to the database: " + e.getMessage());
			connection = null;
		}
		return connection;
	}

	public boolean checkTable(String table) {
		try {
			// Only the connection's own database; "_" in the name is escaped, else it matches any character.
			DatabaseMetaData meta = getConnection().getMetaData();
			ResultSet tables = meta.getTables(connection.getCatalog(), null, table.replace("_", meta.getSearchStringEscape() + "_"), null);
			boolean exists = tables.next();
			tables.close();
			return exists;
		} catch (SQLException e) {
			log.warning(SaAPlugin.LOGPREFIX + "SQL Error: " + e.getMessage());
			return false;
		}
	}

	private PreparedStatement prepare(String sql, Object... params) throws SQLException {
		PreparedStatement statement = getConnection().prepareStatement(sql);
		for (int i = 0; i < params.length; i++)
			statement.setObject(i + 1, params[i] instanceof Enum ? params[i].toString() : params[i]);
		return statement;
	}

	/**
	 * Runs any statement; for a query, returns its first row by column name, else an empty map.
	 */
	public synchronized Map<String, Object> query(String sql, Object... params) {
		Map<String, Object> row = new HashMap<String, Object>();
		try (PreparedStatement statement = prepare(sql, params)) {
			if (statement.execute()) {
				ResultSet result = statement.getResultSet();
				if (result.next()) {
					ResultSetMetaData meta = result.getMetaData();
					for (int i = 1; i <= meta.getColumnCount(); i++)
						row.put(meta.getColumnLabel(i), result.getObject(i));
				}
			}
		} catch (SQLException e) {
			log.warning(SaAPlugin.LOGPREFIX + "SQL Error: " + e.getMessage());
		}
		return row;
	}

	/**
	 * Returns the result of a query; closing it frees its statement. Null after an SQL error.
	 */
	public synchronized ResultSet select(String sql, Object... params) {
		try {
			PreparedStatement statement = prepare(sql, params);
			statement.closeOnCompletion();
			return statement.executeQuery();
		} catch (SQLException e) {
			log.warning(SaAPlugin.LOGPREFIX + "SQL Error: " + e.getMessage());
			return null;
		}
	}
}
