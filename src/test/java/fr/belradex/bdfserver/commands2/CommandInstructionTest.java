/*
 * Calls the static rules of CommandInstruction directly, without a server. It covers action name
 * checks, the page chosen from a command result, the user need of a request and the lookup of
 * older commands by action and name. A small BdfCommand2 stub supplies a fixed user need.
 */
package fr.belradex.bdfserver.commands2;

import fr.belradex.bdfserver.users.BdfUser;

import java.util.Collections;

import net.ixsavex.util.logging.CommandMessage;

import org.junit.Assert;
import org.junit.Test;

/**
 * Dispatch rules of CommandInstruction: which actions exist, which page follows a command, which
 * user a request needs, and how the older commands are found by name.
 */
public class CommandInstructionTest {

    @Test
    public void actionNames() {
        for (String action : new String[]{"Album", "Corpus", "Sphere", "Saisie", "Affichage", "Configuration", "Selection", "Envoi", "Administration", "Thesaurus", "Exportation", "Importation", "Association", "Pioche", "Session"}) {
            Assert.assertTrue(action, CommandInstruction.isValidActionName(action));
        }
        // Names are case-sensitive ("album" fails where "Album" passes), and an empty name is
        // refused.
        for (String path : new String[]{"Get", "album", "DocFiche", "Masse", "Liste", ""}) {
            Assert.assertFalse(path, CommandInstruction.isValidActionName(path));
        }
    }

    @Test
    public void pageAfterCommand() {
        // With no result or a done result the first page wins; only an error result picks the
        // second, and a null second page then gives null.
        Assert.assertEquals("album-index", CommandInstruction.getPageName("album-index", "album-creationform", null));
        BdfCommand2Result done = new BdfCommand2Result(CommandMessage.done("album_done_albumcreation", "a"), Collections.<String, Object>emptyMap());
        Assert.assertEquals("album-index", CommandInstruction.getPageName("album-index", "album-creationform", done));
        BdfCommand2Result error = new BdfCommand2Result(CommandMessage.error("album_err_existingalbum", "a"), Collections.<String, Object>emptyMap());
        Assert.assertEquals("album-creationform", CommandInstruction.getPageName("album-index", "album-creationform", error));
        Assert.assertNull(CommandInstruction.getPageName("album-index", null, error));
    }

    @Test
    public void userNeed() {
        // Session Exit gives 5 with neither a command nor an older command.
        Assert.assertEquals(5, CommandInstruction.getBdfUserNeed("Session", "Exit", null, null));
        // When a command is given, its own getBdfUserNeed is returned: 4 here and 3 on the next
        // line.
        Assert.assertEquals(4, CommandInstruction.getBdfUserNeed("Album", "AlbumDimModif", new TestCommand((short) 4), null));
        Assert.assertEquals(3, CommandInstruction.getBdfUserNeed("Album", "ToolCrop", new TestCommand((short) 3), null));
        // Album with no command at all gives 3.
        Assert.assertEquals(3, CommandInstruction.getBdfUserNeed("Album", null, null, null));
        // older commands: type 3 (configuration) is for administrators, the default type for users
        Assert.assertEquals(3, CommandInstruction.getBdfUserNeed("Selection", null, null, CommandInstruction.getBdfCommand("Selection", null)));
        Assert.assertEquals(4, CommandInstruction.getBdfUserNeed("Configuration", null, null, CommandInstruction.getBdfCommand("Configuration", null)));
    }

    @Test
    public void olderCommandLookup() {
        // Here "ScrutariExportRemove" of Exportation gives ScrutariExportRemoveCommand in the
        // servlets.exportation package, and a null name gives that package's DefaultCommand.
        Assert.assertEquals("fr.belradex.bdfserver.servlets.exportation.ScrutariExportRemoveCommand", CommandInstruction.getBdfCommand("Exportation", "ScrutariExportRemove").getClass().getName());
        Assert.assertEquals("fr.belradex.bdfserver.servlets.exportation.DefaultCommand", CommandInstruction.getBdfCommand("Exportation", null).getClass().getName());
        // the name must be the command's own: no DefaultCommand by "Default", no abstract class,
        // no other action's command, nothing outside the package
        Assert.assertNull(CommandInstruction.getBdfCommand("Exportation", "Default"));
        Assert.assertNull(CommandInstruction.getBdfCommand("Exportation", "AbstractExportation"));
        Assert.assertNull(CommandInstruction.getBdfCommand("Thesaurus", "ScrutariExportRemove"));
        Assert.assertNull(CommandInstruction.getBdfCommand("Exportation", "../Default"));
        Assert.assertNull(CommandInstruction.getBdfCommand("Exportation", "Unknown"));
        // For Album, a null name gives null.
        Assert.assertNull(CommandInstruction.getBdfCommand("Album", null));
    }


    /**
     * Stub whose only behaviour that matters is the user need it was built with; execute returns
     * null and it never asks for synchronisation.
     */
    private static class TestCommand implements BdfCommand2 {

        private final short need;

        private TestCommand(short need) {
            this.need = need;
        }

        @Override
        public short getBdfUserNeed() {
            return need;
        }

        @Override
        public boolean needSynchronisation() {
            return false;
        }

        @Override
        public BdfCommand2Result execute(BdfUser bdfUser) {
            return null;
        }

    }

}
