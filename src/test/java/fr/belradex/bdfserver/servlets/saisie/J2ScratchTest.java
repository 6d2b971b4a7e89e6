package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.BdfTestServer;

import org.junit.Assert;
import org.junit.Test;

public class J2ScratchTest {

    @Test
    public void dump() throws Exception {
        try (BdfTestServer server = new BdfTestServer()) {
            server.login();
            server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
            server.post("/Thesaurus", "cmd", "ThesaurusCreation", "newthesaurus", "themes", "thesaurustype", "multi");
            server.post("/Thesaurus", "cmd", "NVIdths", "thesaurus", "themes", "mtcl_lib_fr", "Histoire");
            server.post("/Saisie", "cmd", "Create", "corpus", "articles", "titre", "Un", "thesaurus_themes", "Histoire", "page", "fiche-result");
            String xml = server.get("/fiches/articles-1.xml");
            String html = server.get("/fiches/articles-1.html");
            String ui = server.get("/Corpus?corpus=articles&page=uiform");
            Assert.fail(xml + "\n=====\n" + html + "\n=====\n" + ui);
        }
    }
}
