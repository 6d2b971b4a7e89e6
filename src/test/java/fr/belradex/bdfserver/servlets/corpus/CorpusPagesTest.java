package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.BdfTestServer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Assert;
import org.junit.Test;

/**
 * The corpus pages of the older commands, as the servlet joins them: the creation form, the
 * field creation, the other form pages, the labels form and IntitulesCommand, which reads the labels back under the names the form gives,
 * and the fiche form of Saisie without page (older DefaultCommand, shown by the Saisie producers).
 */
public class CorpusPagesTest {

    @Test
    public void createThenLabelThenEnterAFiche() throws Exception {
        try (BdfTestServer server = new BdfTestServer()) {
            server.login();
            String page = server.get("/Corpus?page=corpuscreationform");
            Assert.assertEquals(200, server.status);
            Assert.assertTrue(page, page.contains("name=\"newcorpus\"") && page.contains("value=\"CorpusCreation\""));
            server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "articles", "corpustype", "normal");
            Assert.assertEquals(200, server.status);
            page = server.post("/Corpus", "cmd", "FieldCreation", "corpus", "articles", "category", "propriete", "type", "auteur", "ficheitemtype", "personne");
            Assert.assertEquals(200, server.status);
            Assert.assertTrue(page, page.contains("propriete_auteur"));
            // each form page of the corpus posts its command
            String[][] pageCommands = {{"fieldcreationform", "FieldCreation"}, {"optionsform", "FieldOptions"}, {"uiform", "ComponentPosition"}, {"corpusremoveform", "CorpusRemove"}};
            for (String[] pageCommand : pageCommands) {
                page = server.get("/Corpus?corpus=articles&page=" + pageCommand[0]);
                Assert.assertEquals(pageCommand[0], 200, server.status);
                Assert.assertTrue(pageCommand[0] + ": " + page, page.contains("value=\"" + pageCommand[1] + "\""));
            }
            page = server.get("/Corpus?corpus=articles&page=intitulesform");
            Matcher matcher = Pattern.compile("name=\"(intitule_corpus/[a-z]+)\"").matcher(page);
            Assert.assertTrue(page, matcher.find());
            String inputName = matcher.group(1);
            page = server.post("/Corpus", "cmd", "Intitules", "corpus", "articles", inputName, "Nos articles");
            Assert.assertEquals(200, server.status);
            Assert.assertTrue(page, page.contains("value=\"Nos articles\""));
            page = server.get("/Saisie?corpus=articles");
            Assert.assertEquals(200, server.status);
            Assert.assertTrue(page, page.contains("<form"));
        }
    }

}
