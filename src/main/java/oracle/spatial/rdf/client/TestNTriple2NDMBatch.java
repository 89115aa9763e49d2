package oracle.spatial.rdf.client;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;

/** 
* Class TestNTriple2NDMBatch is used to convert a text file in Ntriple format to a Model Stored in an Oracle Table.
* It inserts the data by batches. 
* JVM properties "-Ddb.user", "-Ddb.password", "-Ddb.host", "-Ddb.port", "-Ddb.sid" are used to configure database connection.
* Run the command "java oracle.spatial.rdf.client.TestNTriple2NDMBatch <NTripleFilename> <tablename> <tablespaceName> <modelName> [model_ID_forBlankNodeReuse]"
**/
public class TestNTriple2NDMBatch {
    /**
     * Set once by the static block before main; null if registering the driver or connecting
     * throws.
     */
    protected static OracleConnection m_conn = null;

    /**
     * Defaults, overridden only when the matching db.* property is set, even to an empty string.
     */
    private static String ms_szUser = "scott";
    private static String ms_szPass = "tiger";
    private static String ms_szHost = "127.0.0.1";
    private static String ms_szSid = "orcl";
    private static String ms_szPort = "1521";

    static {
        String szNewUser = null;
        String szNewPass = null;
        String szNewHost = null;
        String szNewPort = null;
        String szNewSid = null;

        // Applied before the try block, since the URL and login are built from these fields there.
        if ((szNewUser = System.getProperty("db.user")) != null) {
            ms_szUser = szNewUser;
        }

        if ((szNewPass = System.getProperty("db.password")) != null) {
            ms_szPass = szNewPass;
        }

        if ((szNewHost = System.getProperty("db.host")) != null) {
            ms_szHost = szNewHost;
        }
        
        if ((szNewSid = System.getProperty("db.sid")) != null) {
            ms_szSid = szNewSid;
        }

        if ((szNewPort = System.getProperty("db.port")) != null) {
            ms_szPort = szNewPort;
        }

        // SQLExceptions are only printed; main still runs with m_conn as left here.
        try {
            // Register the Oracle JDBC driver
            DriverManager.registerDriver(new OracleDriver());

            // Build the thin-driver URL from host, port and SID
            String szUrl = "jdbc:oracle:thin:@" + ms_szHost + ":" + 
              ms_szPort + ":" + ms_szSid;

            System.out.println("Note: You can use JVM properties -Ddb.user=<user> -Ddb.password=<password> -Ddb.host=<host> -Ddb.sid=<sid> -Ddb.port=<port>" +
                " to configure database connection.");
            System.out.println();

            // E.g. -Ddb.host=h -Ddb.port=1522 -Ddb.sid=s shows jdbc:oracle:thin:@h:1522:s.
            System.out.println("Connecting to " + szUrl + " as user " + 
                                ms_szUser);
            System.out.flush();
            m_conn = 
            (OracleConnection)DriverManager.getConnection(szUrl, 
                                                          ms_szUser, ms_szPass);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Test method. It converts an N-Triple text file to a Model Stored in Oracle Table.
     */

    public static void main(String[] args) throws SQLException,
                                                  FileNotFoundException,
                                                  IOException {
        // instance used for the class name in the usage message
        TestNTriple2NDMBatch testNTriple2NDMBatch = new TestNTriple2NDMBatch();
        try {
            // Hand the database connection to the converter.
            NTripleConverter.setConnection(m_conn);
            // Four arguments are the file name, table name, tablespace name and model name, with
            // no blank node reuse.
            if (args.length == 4) {
                System.out.println("Do not reuse blank nodes");
                NTripleConverter.nTriple2NDMBatch(args[0], args[1], args[2], args[3]);
            } 
            else if (args.length == 5) {
                System.out.println("Reuse blank nodes");
                NTripleConverter.nTriple2NDMBatch(args[0], args[1], args[2], args[3], Integer.parseInt(args[4]));
            } else
                System.err.println("\nUsage \n   java -Ddb.user=<user>  -Ddb.password=<password> -Ddb.host=<host> -Ddb.sid=<sid> -Ddb.port=<port>  " +
                                   testNTriple2NDMBatch.getClass().getName() +
                                   " <NTripleFilename> <tablename> <tablespaceName> " +
                                   " <modelName> [model_ID_forBlankNodeReuse] \n");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
