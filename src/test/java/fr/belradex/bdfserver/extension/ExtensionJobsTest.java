/*
 * Starts a BdfTestServer on a copy of the webapp into which two extension properties files are
 * written: one names EchoFactory and one names a class that does not exist. Requests under /ext
 * then check the status for the working, unknown, broken and bare forms. EchoFactory builds an
 * extension whose instruction answers plain text made from the registration name, the path after
 * the extension name, a query parameter, the corpus count and the data directory. One string thus
 * shows everything the extension could see.
 */
package fr.belradex.bdfserver.extension;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfTestServer;
import fr.belradex.bdfserver.instruction.BdfInstruction;
import fr.belradex.bdfserver.instruction.BdfInstructionConstants;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;

import org.junit.Assert;
import org.junit.Test;

/**
 * /ext/<name>/...: the factory named in WEB-INF/bdf-ext/<name>.properties gives the instruction,
 * which sees its directories and the base.
 */
public class ExtensionJobsTest {

    @Test
    public void factoryOfThePropertiesFileAnswersAndOtherFormsAreRefused() throws Exception {
        Path webapp = BdfTestServer.copyOf("src/main/webapp");
        Files.createDirectories(webapp.resolve("WEB-INF/bdf-ext"));
        // The factory value is the class binary name, with $ for the nested EchoFactory.
        Files.writeString(webapp.resolve("WEB-INF/bdf-ext/echo.properties"), "factory=" + EchoFactory.class.getName() + "\n");
        Files.writeString(webapp.resolve("WEB-INF/bdf-ext/broken.properties"), "factory=no.such.Factory\n");
        try (BdfTestServer server = new BdfTestServer(webapp)) {
            server.login();
            // One corpus, so the answer reads corpus=1.
            server.post("/Corpus", "cmd", "CorpusCreation", "newcorpus", "livres", "corpustype", "normal");
            String answer = server.get("/ext/echo/a/b?q=x");
            Assert.assertEquals(200, server.status);
            Path dataDirectory = server.dataDirectory.resolve("BDF-EXT/data/echo");
            // For /ext/echo/a/b?q=x the token name is "/a/b", the part after the extension name.
            Assert.assertEquals("echo /a/b q=x corpus=1 data=" + dataDirectory, answer);
            Assert.assertTrue(Files.isDirectory(server.dataDirectory.resolve("BDF-EXT/config/echo")) && Files.isDirectory(dataDirectory));
            // Without a trailing slash the answer is a 302 whose headers carry /ext/echo/.
            server.get("/ext/echo");
            Assert.assertEquals(302, server.status);
            Assert.assertTrue(server.headers, server.headers.contains("/ext/echo/\r\n"));
            // An unregistered name gives 404, and a factory class that cannot be loaded gives 500
            // with the ClassNotFoundException in the body. /ext with no name, with or without a
            // slash, gives 403.
            server.get("/ext/unknown/a");
            Assert.assertEquals(404, server.status);
            answer = server.get("/ext/broken/a");
            Assert.assertEquals(500, server.status);
            Assert.assertTrue(answer, answer.contains("ClassNotFoundException: no.such.Factory"));
            server.get("/ext/");
            Assert.assertEquals(403, server.status);
            server.get("/ext");
            Assert.assertEquals(403, server.status);
        }
    }


    public static class EchoFactory implements BdfExtensionFactory {

        @Override
        public BdfExtension newInstance(BdfContext bdfContext, BdfExtensionContext bdfExtensionContext) {
            return new BdfExtension() {

                @Override
                public BdfContext getBdfContext() {
                    return bdfContext;
                }

                @Override
                public BdfExtensionContext getBdfExtensionContext() {
                    return bdfExtensionContext;
                }

                @Override
                public BdfInstruction getBdfInstruction(String tokenName, RequestMap requestMap) {
                    // The text is built when the instruction is asked for and captured by the
                    // ResponseHandler, which only writes it.
                    String text = bdfExtensionContext.getRegistrationName() + " " + tokenName + " q=" + requestMap.getParameter("q")
                            + " corpus=" + bdfContext.getBdfServer().getBasedefiches().getCorpusCount()
                            + " data=" + bdfExtensionContext.getDataDirectory();
                    return new BdfInstruction() {

                        @Override
                        public short getBdfUserNeed() {
                            return BdfInstructionConstants.NONE_BDFUSER;
                        }

                        @Override
                        public ResponseHandler runInstruction(BdfUser bdfUser) {
                            return new ResponseHandler() {

                                @Override
                                public long getLastModified() {
                                    return -1;
                                }

                                @Override
                                public void handleResponse(HttpServletResponse response) throws IOException {
                                    // The content type with its charset is set before getWriter,
                                    // as the servlet API requires for the writer to encode in
                                    // UTF-8.
                                    response.setContentType("text/plain; charset=UTF-8");
                                    response.getWriter().write(text);
                                }

                            };
                        }

                    };
                }

                @Override
                public Object newInstance(String className, Object parameter) {
                    return null;
                }

            };
        }

    }

}
