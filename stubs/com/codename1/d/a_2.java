package com.codename1.d;

import java.sql.ResultSet;
import java.sql.SQLException;

/** Stand-in for the Codename One framework: Cursor, over a JDBC result set. */
public class a_2 {
    private final ResultSet rs;

    a_2(ResultSet rs) { this.rs = rs; }

    public boolean a() throws SQLException { return rs.next(); }

    public c c() throws SQLException {
        String[] values = new String[rs.getMetaData().getColumnCount()];
        for (int i = 0; i < values.length; i++) values[i] = rs.getString(i + 1);
        return new c(values);
    }

    public void b() throws SQLException { rs.close(); }
}
