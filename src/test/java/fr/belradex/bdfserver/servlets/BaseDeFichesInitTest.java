/*
 * These tests call the static helpers of BaseDeFichesInit against a proxy ServletContext whose
 * init parameters come from a map. The map is read on each call, so a test can change a parameter
 * between calls without making a new context. getSetting weighs a system property against the init
 * parameter, getDataDirectory checks the path it is given, and initSmtpManager builds SMTP
 * parameters from the settings.
 */
package fr.belradex.bdfserver.servlets;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;

import net.ixsavex.util.smtp.SmtpParameters;

import org.junit.After;
import org.junit.Assert;
import org.junit.Test;

public class BaseDeFichesInitTest {

    /**
     * Only getInitParameter is answered, from the live map; any other method throws
     * UnsupportedOperationException, so the code under test fails at once if it needs more of the
     * context.
     */
    private static ServletContext newServletContext(Map<String, String> initParameters) {
        return (ServletContext) Proxy.newProxyInstance(BaseDeFichesInitTest.class.getClassLoader(), new Class[]{ServletContext.class}, (proxy, method, args) -> {
            if (method.getName().equals("getInitParameter")) {
                return initParameters.get((String) args[0]);
            }
            throw new UnsupportedOperationException(method.getName());
        });
    }

    /**
     * The data directory property is cleared after each test, because the other tests rely on init
     * parameters alone and a property left set would take precedence.
     */
    @After
    public void clearProperty() {
        System.clearProperty(BaseDeFichesInit.DATADIR_SETTING);
    }

    @Test
    public void settingResolution() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(BaseDeFichesInit.DATADIR_SETTING, " /from/web.xml ");
        ServletContext servletContext = newServletContext(params);
        // The init parameter " /from/web.xml " comes back trimmed.
        Assert.assertEquals("/from/web.xml", BaseDeFichesInit.getSetting(servletContext, BaseDeFichesInit.DATADIR_SETTING));
        System.setProperty(BaseDeFichesInit.DATADIR_SETTING, "/from/property");
        // A non-blank system property wins over the init parameter.
        Assert.assertEquals("/from/property", BaseDeFichesInit.getSetting(servletContext, BaseDeFichesInit.DATADIR_SETTING));
        System.setProperty(BaseDeFichesInit.DATADIR_SETTING, "  ");
        // A blank property counts as absent, so the init parameter is used again.
        Assert.assertEquals("/from/web.xml", BaseDeFichesInit.getSetting(servletContext, BaseDeFichesInit.DATADIR_SETTING));
        params.put(BaseDeFichesInit.DATADIR_SETTING, "");
        // An empty init parameter with a blank property gives null, not an empty string.
        Assert.assertNull(BaseDeFichesInit.getSetting(servletContext, BaseDeFichesInit.DATADIR_SETTING));
    }

    @Test
    public void dataDirectoryErrors() throws Exception {
        Map<String, String> params = new HashMap<String, String>();
        ServletContext servletContext = newServletContext(params);
        try {
            // No setting at all is rejected with IllegalStateException.
            BaseDeFichesInit.getDataDirectory(servletContext);
            Assert.fail("missing setting accepted");
        } catch (IllegalStateException ise) {
        }
        // A temp file exists but is not a directory, so it must also be rejected.
        File file = Files.createTempFile("bdf", ".txt").toFile();
        file.deleteOnExit();
        params.put(BaseDeFichesInit.DATADIR_SETTING, file.getPath());
        try {
            BaseDeFichesInit.getDataDirectory(servletContext);
            Assert.fail("plain file accepted");
        } catch (IllegalStateException ise) {
        }
        // The temp file's parent directory is accepted and comes back equal to the File built from
        // the same path.
        File directory = file.getParentFile();
        params.put(BaseDeFichesInit.DATADIR_SETTING, directory.getPath());
        Assert.assertEquals(directory, BaseDeFichesInit.getDataDirectory(servletContext));
    }

    @Test
    public void smtpSettings() {
        Map<String, String> params = new HashMap<String, String>();
        ServletContext servletContext = newServletContext(params);
        // With no host set, the manager reports SMTP as not available.
        Assert.assertFalse(BaseDeFichesInit.initSmtpManager(servletContext, null).isSmtpAvailable());
        params.put(BaseDeFichesInit.SMTP_HOST_SETTING, "localhost");
        params.put(BaseDeFichesInit.SMTP_USERNAME_SETTING, "redac");
        // With only host and username set, the port defaults to 25 and the authentification type
        // reads 1.
        SmtpParameters smtpParameters = BaseDeFichesInit.initSmtpManager(servletContext, null).getSmtpParameters();
        Assert.assertEquals("localhost", smtpParameters.getHost());
        Assert.assertEquals(25, smtpParameters.getPort());
        Assert.assertEquals(1, smtpParameters.getAuthentificationType());
        Assert.assertEquals("redac", smtpParameters.getUsername());
        params.put(BaseDeFichesInit.SMTP_PORT_SETTING, "2525");
        Assert.assertEquals(2525, BaseDeFichesInit.initSmtpManager(servletContext, null).getSmtpParameters().getPort());
        // A port that is not a number throws IllegalStateException instead of falling back to 25.
        params.put(BaseDeFichesInit.SMTP_PORT_SETTING, "abc");
        try {
            BaseDeFichesInit.initSmtpManager(servletContext, null);
            Assert.fail("wrong port accepted");
        } catch (IllegalStateException ise) {
        }
    }

}
