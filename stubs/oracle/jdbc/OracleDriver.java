/*
 * Stand-in for the database maker's JDBC driver, which is not to be fetched. It accepts the
 * programs' URL jdbc:oracle:thin:@<host>:<port>:<sid> and hands on to the PostgreSQL JDBC driver
 * at jdbc:postgresql://<host>:<port>/<sid>, with the same user and password.
 */
package oracle.jdbc;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {
    private static final String URL_PREFIX = "jdbc:oracle:thin:@";

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        // host:port:sid
        String[] parts = url.substring(URL_PREFIX.length()).split(":");
        // Only the host:port:sid form is taken; the real driver also accepts //host:port/service,
        // which this stub rejects.
        if (parts.length != 3) {
            throw new SQLException("Expected " + URL_PREFIX + "<host>:<port>:<sid>, got " + url);
        }
        final Connection conn = new org.postgresql.Driver().connect(
            "jdbc:postgresql://" + parts[0] + ":" + parts[1] + "/" + parts[2], info);
        // Every call on the returned OracleConnection goes to the PostgreSQL connection.
        return (OracleConnection)Proxy.newProxyInstance(OracleConnection.class.getClassLoader(),
            new Class<?>[] { OracleConnection.class }, (proxy, method, args) -> {
                try {
                    return method.invoke(conn, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            });
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(URL_PREFIX);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
