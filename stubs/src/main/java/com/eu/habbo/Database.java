// Stand-in for the emulator's database pool: a MariaDB data source.
package com.eu.habbo;

import java.sql.SQLException;
import javax.sql.DataSource;

import org.mariadb.jdbc.MariaDbDataSource;

public class Database {

    private final DataSource dataSource;

    public Database(String url) throws SQLException {
        this.dataSource = new MariaDbDataSource(url);
    }

    public DataSource getDataSource() {
        return this.dataSource;
    }
}
