package oracle.spatial.rdf.client;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleConnection;

/**
 * Class NTripleConverter moves triples between N-Triple text files and models stored in tables.
 * Table rdf_models (src/main/sql/schema.sql) registers each model's ID, name and triple table;
 * the triple table holds one row (subject, property, object) per triple, each term as written.
 * A blank node _:x of model n is stored as _:mnbx, so that each model has its own blank nodes.
 **/

public class NTripleConverter {
    /**
     * The connection that every call uses, set by setConnection.
     */
    private static OracleConnection m_conn = null;

    /**
     * Rows sent in each JDBC batch by nTriple2NDMBatch.
     */
    private static final int BATCH_SIZE = 1000;

    private static final String IRI = "<[^>]*>";
    /**
     * The only capturing group among the term patterns, so TRIPLE's groups are 1 subject, 2 its
     * blank label, 3 property, 4 object and 5 its blank label. A capturing group added to IRI or
     * LITERAL would shift them.
     */
    private static final String BLANK_NODE = "_:(\\S+)";
    /**
     * Backslash escapes are consumed in pairs, so an escaped quote inside a literal does not end
     * it. A language tag or ^^ datatype IRI stays part of the stored term.
     */
    private static final String LITERAL = "\"(?:[^\"\\\\]|\\\\.)*\"(?:@[A-Za-z0-9-]+|\\^\\^" + IRI + ")?";

    /**
     * A triple line: subject, property and object, separated by white space, ending with " .".
     */
    private static final Pattern TRIPLE = Pattern.compile(
        "\\s*(" + IRI + "|" + BLANK_NODE + ")\\s+(" + IRI + ")\\s+(" + IRI + "|" + BLANK_NODE +
        "|" + LITERAL + ")\\s+\\.\\s*");

    /**
     * Must come before any other call; until then m_conn is null and every method throws
     * NullPointerException.
     */
    public static void setConnection(OracleConnection conn) {
        m_conn = conn;
    }

    public static void nTriple2NDM(String fileName, String tableName, String modelName)
        throws SQLException, IOException {
        load(fileName, tableName, null, modelName, null);
    }

    public static void nTriple2NDM(String fileName, String tableName, String modelName,
                                   int bnModelID) throws SQLException, IOException {
        load(fileName, tableName, null, modelName, bnModelID);
    }

    public static void nTriple2NDMBatch(String fileName, String tableName, String tablespaceName,
                                        String modelName) throws SQLException, IOException {
        load(fileName, tableName, tablespaceName, modelName, null);
    }

    public static void nTriple2NDMBatch(String fileName, String tableName, String tablespaceName,
                                        String modelName, int bnModelID)
        throws SQLException, IOException {
        load(fileName, tableName, tablespaceName, modelName, bnModelID);
    }

    /**
     * Loads the file into the model, registering the model and creating its table when the
     * model name is new. A tablespace name means the batch load: the new table goes into that
     * tablespace and the rows go in by JDBC batches. Blank nodes are stored under bnModelID, or
     * under the model's own ID when it is null.
     */
    private static void load(String fileName, String tableName, String tablespaceName,
                             String modelName, Integer bnModelID)
        throws SQLException, IOException {
        int iModelID;
        PreparedStatement stmt = m_conn.prepareStatement(
            "SELECT model_id, table_name FROM rdf_models WHERE model_name = ?");
        stmt.setString(1, modelName);
        ResultSet rs = stmt.executeQuery();
        // For a registered model, the tableName argument is replaced by the registered table and
        // no table is created. The tablespace then only selects batch mode.
        if (rs.next()) {
            iModelID = rs.getInt(1);
            tableName = rs.getString(2);
        } else {
            // The first model gets ID 1, and each later one gets one above the highest registered.
            rs = m_conn.createStatement().executeQuery(
                "SELECT COALESCE(MAX(model_id), 0) + 1 FROM rdf_models");
            rs.next();
            iModelID = rs.getInt(1);
            PreparedStatement register = m_conn.prepareStatement(
                "INSERT INTO rdf_models (model_id, model_name, table_name) VALUES (?, ?, ?)");
            register.setInt(1, iModelID);
            register.setString(2, modelName);
            register.setString(3, tableName);
            register.executeUpdate();
            m_conn.createStatement().executeUpdate(
                "CREATE TABLE " + tableName + " (subject VARCHAR(4000), property VARCHAR(4000), " +
                "object VARCHAR(4000))" +
                (tablespaceName == null ? "" : " TABLESPACE " + tablespaceName));
        }
        // With model ID 3 and no bnModelID, _:n is stored as _:m3bn. With bnModelID 1 it becomes
        // _:m1bn and joins model 1's blank nodes.
        String szBlankPrefix = "_:m" + (bnModelID == null ? iModelID : bnModelID) + "b";

        PreparedStatement insert = m_conn.prepareStatement(
            "INSERT INTO " + tableName + " (subject, property, object) VALUES (?, ?, ?)");
        int iCount = 0;
        int iLine = 0;
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(fileName))) {
            String szLine;
            while ((szLine = reader.readLine()) != null) {
                iLine++;
                // Only a # in the first column marks a comment; an indented one fails TRIPLE and
                // is reported.
                if (szLine.trim().isEmpty() || szLine.startsWith("#")) {
                    continue;
                }
                Matcher m = TRIPLE.matcher(szLine);
                if (!m.matches()) {
                    // Line numbers count blank and comment lines too, so they match the file. A
                    // bad line does not stop the load.
                    System.err.println("Line " + iLine + " is not a triple, skipped: " + szLine);
                    continue;
                }
                insert.setString(1, m.group(2) == null ? m.group(1) : szBlankPrefix + m.group(2));
                insert.setString(2, m.group(3));
                insert.setString(3, m.group(5) == null ? m.group(4) : szBlankPrefix + m.group(5));
                iCount++;
                if (tablespaceName == null) {
                    insert.executeUpdate();
                } else {
                    insert.addBatch();
                    // With 2500 triples, batches are sent at 1000 and 2000, and the last 500 are
                    // sent after the loop.
                    if (iCount % BATCH_SIZE == 0) {
                        insert.executeBatch();
                    }
                }
            }
        }
        if (tablespaceName != null) {
            insert.executeBatch();
        }
        System.out.println("Model " + modelName + " (ID " + iModelID + ", table " + tableName +
                           "): " + iCount + " triples loaded");
    }

    /**
     * Writes every distinct triple of the model with the given ID into the file. An empty model
     * name picks the model by ID alone; a non-empty one must be that model's name too.
     */
    public static void NDM2NTriple(String fileName, String modelName, int modelID)
        throws SQLException, IOException {
        boolean bByName = !modelName.isEmpty();
        PreparedStatement stmt = m_conn.prepareStatement(
            "SELECT table_name FROM rdf_models WHERE model_id = ?" +
            (bByName ? " AND model_name = ?" : ""));
        stmt.setInt(1, modelID);
        if (bByName) {
            stmt.setString(2, modelName);
        }
        ResultSet rs = stmt.executeQuery();
        if (!rs.next()) {
            throw new SQLException("No model with ID " + modelID +
                                   (bByName ? " and name " + modelName : ""));
        }
        String szTable = rs.getString(1);

        // DISTINCT drops rows stored twice, for instance by loading one file twice. Row order is
        // unspecified.
        rs = m_conn.createStatement().executeQuery(
            "SELECT DISTINCT subject, property, object FROM " + szTable);
        int iCount = 0;
        try (BufferedWriter writer = Files.newBufferedWriter(Paths.get(fileName))) {
            while (rs.next()) {
                // Terms are written as stored, so blank nodes come out with their model prefix,
                // such as _:m3bn, not the label that was read in.
                writer.write(rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3) + " .");
                writer.newLine();
                iCount++;
            }
        }
        System.out.println("Model ID " + modelID + ": " + iCount + " triples written to " +
                           fileName);
    }
}
