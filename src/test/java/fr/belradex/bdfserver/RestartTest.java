/*
 * Checks that a corpus, a fiche, a thesaurus keyword and a user's table export choice survive a
 * server restart. One BdfTestServer is set up through posted commands and then restarted twice.
 * Each pass logs in again and reads the fiche page, the thesaurus page and the export form. At the
 * end of each pass the cache directory under BDF-INF is deleted, so the first restart finds the
 * cache the first run left and the second restart has only the XML files.
 */
package fr.belradex.bdfserver;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

/**
 * What the program made is read back by the next run, from its cache and, without the cache,
 * from the XML files of the data directory; the user's settings too.
 */
public class RestartTest {

    @Test
    public void nextRunReadsTheBaseBackWithAndWithoutItsCache() throws Exception {
        try (BdfTestServer server = new BdfTestServer()) {
            server.login();
            server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "livres", "corpustype", "normal");
            server.post("/Corpus", "cmd", "FieldCreation", "corpus", "livres", "category", "special", "type", "texte");
            server.post("/Saisie", "cmd", "Create", "corpus", "livres", "titre", "Persistant", "texte", "Corps persistant", "page", "fiche-result");
            server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "lieux", "thesaurustype", "multi");
            server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "lieux", "mtcl_lib_fr", "Europe");
            // The export request with headertype keyheader is what the Exportation form must show
            // as checked after each restart.
            server.post("/_exportation.ods", "cmd", "TableStream", "defaultexport", "1", "indexationincludetype", "onlyui", "headertype", "keyheader");
            Thread.sleep(12000);
            for (int i = 0; i < 2; i++) {
                server.restart();
                server.login();
                String page = server.get("/fiches/livres-1.html");
                assertTrue(page, page.contains("Persistant") && page.contains("Corps persistant"));
                page = server.get("/motscles/lieux.html");
                assertTrue(page, page.contains("Europe"));
                // the user's own table export settings
                page = server.get("/Exportation");
                assertTrue(page, page.contains("checked=\"checked\" value=\"keyheader\""));
                // Descending order puts every path after its own children ("cache/a" sorts above
                // "cache"), so each directory is already empty when Files.delete reaches it, and
                // the cache root itself is deleted last.
                try (Stream<Path> paths = Files.walk(server.dataDirectory.resolve("BDF-INF/cache"))) {
                    for (Path path : (Iterable<Path>) paths.sorted((a, b) -> b.compareTo(a))::iterator) {
                        Files.delete(path);
                    }
                }
            }
        }
    }
}
