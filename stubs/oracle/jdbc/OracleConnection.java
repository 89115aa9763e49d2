/*
 * Stand-in for the database maker's JDBC connection interface, which is not to be fetched:
 * a plain java.sql.Connection, since the programs call nothing of its own.
 */
package oracle.jdbc;

import java.sql.Connection;

public interface OracleConnection extends Connection {
}
