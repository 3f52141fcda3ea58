package com.codename1.d;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Stand-in for the Codename One framework: Database, on SQLite (sqlite-jdbc). The file lives in the folder named by
 * the system property "db.dir" (default: the working directory).
 */
public class b_2 {
    private final Connection con;

    private b_2(Connection con) { this.con = con; }

    public static b_2 a(String name) throws SQLException {
        return new b_2(DriverManager.getConnection("jdbc:sqlite:" + new File(System.getProperty("db.dir", "."), name)));
    }

    public void b(String sql) throws SQLException {
        try (Statement st = con.createStatement()) {
            st.execute(sql);
        }
    }

    public a_2 c(String sql) throws SQLException { return new a_2(con.createStatement().executeQuery(sql)); }

    public void a() throws SQLException { con.close(); }
}
