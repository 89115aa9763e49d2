package oracle.spatial.rdf.client;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;

/** 
* Class TestNTriple2NDM is used to convert a text file in Ntriple format to a Model Stored in an Oracle Table.
* JVM properties "-Ddb.user", "-Ddb.password", "-Ddb.host", "-Ddb.port", "-Ddb.sid" are used to configure database connection.
* Run the command "java oracle.spatial.rdf.client.TestNTriple2NDM <NTripleFilename> <tablename> <modelName> [model_ID_forBlankNodeReuse]"
**/

public class TestNTriple2NDM {
    /**
     * Set once by the static block before main runs; left null if registration or connecting
     * throws.
     */
    protected static OracleConnection m_conn = null;

    /**
     * Defaults; each is replaced only when its db.* property is set, an empty value included.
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

        // These run before the try block, which reads the fields to build the URL and log in.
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

        // A SQLException is only printed, so main proceeds and hands over whatever m_conn holds.
        try {
            // Register the Oracle JDBC driver
            DriverManager.registerDriver(new OracleDriver());

            // Build the thin-driver URL from host, port and SID
            String szUrl = "jdbc:oracle:thin:@" + ms_szHost + ":" + 
              ms_szPort + ":" + ms_szSid;

            System.out.println("Note: You can use JVM properties -Ddb.user=<user> -Ddb.password=<password> -Ddb.host=<host> -Ddb.sid=<sid> -Ddb.port=<port>" +
                " to configure database connection.");
            System.out.println();

            // E.g. host h, port 1522 and SID s give jdbc:oracle:thin:@h:1522:s.
            System.out.println("Connecting to " + szUrl + " as user " + 
                               ms_szUser);
            // Flushed so the line shows before a connection attempt that may block.
            System.out.flush();
            m_conn = 
            (OracleConnection)DriverManager.getConnection(szUrl, ms_szUser, 
                                                          ms_szPass);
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
        TestNTriple2NDM testNTriple2NDM = new TestNTriple2NDM();
        try {
            // Hand the database connection to the converter.
            NTripleConverter.setConnection(m_conn);
            // Three arguments are the file name, table name and model name, with no blank node
            // reuse.
            if (args.length == 3) {
                System.out.println("Do not reuse blank nodes");
                NTripleConverter.nTriple2NDM(args[0], args[1], args[2]);
            } 
            else if (args.length == 4) {
                System.out.println("Reuse blank nodes");
                NTripleConverter.nTriple2NDM(args[0], args[1], args[2],
                                             Integer.parseInt(args[3]));
            } else
                System.err.println("\nUsage \n   java -Ddb.user=<user>  -Ddb.password=<password> -Ddb.host=<host> -Ddb.sid=<sid> -Ddb.port=<port>  " +
                                   testNTriple2NDM.getClass().getName() +
                                   " <NTripleFilename> <tablename> " +
                                   " <modelName> [model_ID_forBlankNodeReuse] \n");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
