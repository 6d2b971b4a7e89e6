package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.BdfTestServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.Test;

public class ThesaurusTmpSaveTest {

    @Test
    public void save() throws Exception {
        try (BdfTestServer server = new BdfTestServer()) {
            server.login();
            server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "lieux", "thesaurustype", "multi");
            server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "lieux", "mtcl_lib_fr", "Europe");
            server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "lieux", "mtcl_lib_fr", "France");
            server.post("/Thesaurus", "cmd", "Parent", "thesaurus", "lieux", "idths", "2", "parent", "1");
            server.post("/Thesaurus", "cmd", "Commentaire", "thesaurus", "lieux", "idths", "1", "mtcl_comment_fr", "Un continent");
            server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "notes", "corpustype", "normal");
            server.post("/Saisie", "cmd", "Create", "corpus", "notes", "titre", "Premier");
            server.post("/Thesaurus", "cmd", "MotcleIndexation", "thesaurus", "lieux", "idths", "1", "corpus_notes", "1");
            Thread.sleep(12000);
            try (Stream<Path> paths = Files.walk(server.dataDirectory)) {
                for (Path path : (Iterable<Path>) paths::iterator) {
                    if (Files.isRegularFile(path)) {
                        System.out.println("FILE " + path);
                        if (path.toString().contains("lieux") || path.toString().contains("thesaurus")) {
                            System.out.println(new String(Files.readAllBytes(path), "UTF-8"));
                        }
                    }
                }
            }
        }
    }
}
