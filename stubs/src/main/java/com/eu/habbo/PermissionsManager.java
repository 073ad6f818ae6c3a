// Stand-in for the emulator's permissions: re-reads the permissions table and logs its columns.
package com.eu.habbo;

import java.sql.Connection;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class PermissionsManager {

    /**
     * Only logs the column names of the permissions table, where the emulator's reload rebuilds
     * its ranks and permissions.
     */
    public void reload() {
        try (Connection connection = Emulator.getDatabase().getDataSource().getConnection()) {
            ResultSetMetaData meta = connection.createStatement().executeQuery("SELECT * FROM permissions").getMetaData();
            String columns = "";
            for (int i = 1; i <= meta.getColumnCount(); i++) {
                columns += " " + meta.getColumnName(i);
            }
            System.out.println("Permissions reloaded, columns:" + columns);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
