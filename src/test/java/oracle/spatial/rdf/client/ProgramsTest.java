/*
 * Loads N-Triple files into models through the command-line programs, exports them again and
 * checks the text that comes back. Each test writes its input under a JUnit temporary directory
 * and suffixes its table and model names with RUN, because a model name that is already registered
 * makes the load reuse that model's existing table. It then looks up the assigned ID in
 * rdf_models. Exports are sorted before comparing, since SELECT DISTINCT returns rows in no set
 * order.
 */
package oracle.spatial.rdf.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the three programs' main methods against the database of stubs/start-db.
 */
class ProgramsTest {
    /** Keeps each run's table and model names apart from earlier runs'. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    @TempDir
    Path dir;

    @Test
    void loadThenExportByNameAndId() throws Exception {
        // The second and third lines cover a literal with escaped quotes and a language tag, and
        // one with a datatype IRI; each must match TRIPLE and come back unchanged.
        List<String> triples = Arrays.asList(
            "<http://ex/a> <http://ex/p> <http://ex/b> .",
            "<http://ex/a> <http://ex/name> \"a b \\\"c\\\"\"@en .",
            "<http://ex/a> <http://ex/age> \"5\"^^<http://www.w3.org/2001/XMLSchema#int> .");
        TestNTriple2NDM.main(new String[] { file("in", triples), "t_load_" + RUN, "load_" + RUN });
        int id = modelId("load_" + RUN);

        Path out = dir.resolve("out.nt");
        TestNDM2NTriple.main(new String[] { out.toString(), "load_" + RUN, "" + id });
        assertEquals(sorted(triples), sorted(Files.readAllLines(out)));

        Path wrong = dir.resolve("wrong.nt");
        // With a name that does not belong to this ID, NDM2NTriple throws before it opens the
        // writer, so no file may appear.
        TestNDM2NTriple.main(new String[] { wrong.toString(), "other_" + RUN, "" + id });
        assertFalse(Files.exists(wrong));
    }

    @Test
    void batchLoadIntoTablespaceThenExportById() throws Exception {
        List<String> triples = new ArrayList<String>();
        // With 2500 rows, batches run at rows 1000 and 2000; the last 500 go in only through the
        // final executeBatch after the loop.
        for (int i = 0; i < 2500; i++) {
            triples.add("<http://ex/s" + i + "> <http://ex/p> \"" + i + "\" .");
        }
        TestNTriple2NDMBatch.main(new String[] { file("in", triples), "t_batch_" + RUN,
                                                 "pg_default", "batch_" + RUN });

        List<String> back = export(modelId("batch_" + RUN));
        assertEquals(triples.size(), back.size());
        assertEquals(sorted(triples), back);
    }

    @Test
    void blankNodesSharedOnlyWithReuse() throws Exception {
        // _:n is stored as _:m<ID>bn, using the ID of the model it is loaded into.
        TestNTriple2NDM.main(new String[] { file("a", Arrays.asList("_:n <http://ex/p> <http://ex/a> .")),
                                            "t_bna_" + RUN, "bna_" + RUN });
        int idA = modelId("bna_" + RUN);
        String in = file("b", Arrays.asList("_:n <http://ex/p> <http://ex/b> ."));
        // The fourth argument makes model A's ID the blank-node ID, so bnb's node equals A's. bnc,
        // loaded without it, gets its own ID and so a different node.
        TestNTriple2NDM.main(new String[] { in, "t_bnb_" + RUN, "bnb_" + RUN, "" + idA });
        TestNTriple2NDM.main(new String[] { in, "t_bnc_" + RUN, "bnc_" + RUN });

        // The first space-separated field is the subject, here the stored blank node.
        String nodeA = export(idA).get(0).split(" ")[0];
        assertEquals(nodeA, export(modelId("bnb_" + RUN)).get(0).split(" ")[0]);
        assertNotEquals(nodeA, export(modelId("bnc_" + RUN)).get(0).split(" ")[0]);
    }

    @Test
    void badLineReportedAndSkipped() throws Exception {
        List<String> good = Arrays.asList("<http://ex/a> <http://ex/p> <http://ex/b> .",
                                          "<http://ex/b> <http://ex/p> <http://ex/c> .");
        String in = file("in", Arrays.asList(good.get(0), "<http://ex/a> <http://ex/p> .", good.get(1)));
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        // stderr is captured so the skip message can be read, and it is restored in finally even
        // if the load throws.
        System.setErr(new PrintStream(err, true));
        try {
            TestNTriple2NDM.main(new String[] { in, "t_bad_" + RUN, "bad_" + RUN });
        } finally {
            System.setErr(stderr);
        }
        assertTrue(err.toString().contains("Line 2"), err.toString());
        assertEquals(sorted(good), export(modelId("bad_" + RUN)));
    }

    private String file(String name, List<String> lines) throws Exception {
        return Files.write(dir.resolve(name + ".nt"), lines).toString();
    }

    private List<String> export(int modelID) throws Exception {
        Path out = dir.resolve("export" + modelID + ".nt");
        TestNDM2NTriple.main(new String[] { out.toString(), "" + modelID });
        return sorted(Files.readAllLines(out));
    }

    private static int modelId(String modelName) throws Exception {
        PreparedStatement stmt = TestNTriple2NDM.m_conn.prepareStatement(
            "SELECT model_id FROM rdf_models WHERE model_name = ?");
        stmt.setString(1, modelName);
        ResultSet rs = stmt.executeQuery();
        assertTrue(rs.next(), "model " + modelName + " is not registered");
        return rs.getInt(1);
    }

    private static List<String> sorted(List<String> lines) {
        List<String> copy = new ArrayList<String>(lines);
        Collections.sort(copy);
        return copy;
    }
}
