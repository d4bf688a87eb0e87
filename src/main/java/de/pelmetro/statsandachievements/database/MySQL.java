/*
 * Keeps the settings of a MySQL or MariaDB server and opens a new connection to it whenever the
 * base handler has none or finds its connection closed.
 */
package de.pelmetro.statsandachievements.database;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.logging.Logger;

/**
 * MySQL or MariaDB server, through the MariaDB JDBC driver on the server's class path.
 */
public class MySQL extends DatabaseHandler {
	private String host, port, database, user, password;

	public MySQL(Logger log, String host, String port, String database, String user, String password) {
		super(log);
		this.host = host;
		this.port = port;
		this.database = database;
		this.user = user;
		this.password = password;
	}

	@Override
	protected Connection open() throws SQLException {
		// Host and port are joined by a colon and the database name follows a slash; user and
		// password are passed apart from the address.
		return DriverManager.getConnection("jdbc:mariadb://" + host + ":" + port + "/" + database, user, password);
	}
}
