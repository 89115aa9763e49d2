package oracle.spatial.rdf.client;

import java.io.IOException;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleDriver;

/** 
* Class TestNDM2NTriple is used to convert a model Stored in an Oracle Table to Ntriple format stored in a text file.
* JVM properties "-Ddb.user", "-Ddb.password", "-Ddb.host", "-Ddb.port", "-Ddb.sid" are used to configure database connection.
* Run the command "java oracle.spatial.rdf.client.TestNDM2NTriple <NTripleTextOutputFileName> ([<modelName> <modelID>] | [<modelID>])"
**/
public class TestNDM2NTriple {
    /**
     * Set once by the static block, which runs before main; stays null if connecting throws.
     */
    protected static OracleConnection m_conn = null;

    /**
     * Defaults, each replaced only when its db.* system property is set, even to an empty string.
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

        // Overrides come first because the try block builds the URL and login from these fields.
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

        // Failures are only printed, so main still runs with whatever m_conn holds.
        try {
            // Register the Oracle JDBC driver
            DriverManager.registerDriver(new OracleDriver());

            // Build the thin-driver URL from host, port and SID
            String szUrl = "jdbc:oracle:thin:@" + ms_szHost + ":" + 
              ms_szPort + ":" + ms_szSid;

            System.out.println("Note: You can use JVM properties -Ddb.user=<user> -Ddb.password=<password> -Ddb.host=<host> -Ddb.sid=<sid> -Ddb.port=<port>" +
                " to configure database connection.");
            System.out.println();
 
            // E.g. -Ddb.host=h -Ddb.port=1522 -Ddb.sid=s prints jdbc:oracle:thin:@h:1522:s.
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
     * Test method. It converts a Model Stored in Oracle Table to an N-Triple text file.
     */

    public static void main(String[] args) throws SQLException,
                                                  IOException {
        try {
            // Hand the database connection to the converter.
            NTripleConverter.setConnection(m_conn);
            // Two arguments are the file name and model ID; an empty model name fills the middle
            // parameter.
            if (args.length == 2) {
                String fileName = args[0];
                // A non-numeric ID throws NumberFormatException, which the catch below prints.
                int iModelID = Integer.parseInt(args[1]);

                NTripleConverter.NDM2NTriple(fileName,
                                             "",
                                             iModelID);
            } 
            else if (args.length == 3) {
                // Three arguments are the file name, model name and model ID; any other count,
                // including none, prints usage.
                NTripleConverter.NDM2NTriple(args[0],
                                             args[1],
                                             Integer.parseInt(args[2]));
            } 
            else
                System.err.println("\nUsage \n   java -Ddb.user=<user>  -Ddb.password=<password> -Ddb.host=<host> -Ddb.sid=<sid> -Ddb.port=<port>  " + 
                                   TestNDM2NTriple.class.getName() +
                                   " <NTripleFilename> ([<modelName> <modelID>] | [<modelID]) " + " \n");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
