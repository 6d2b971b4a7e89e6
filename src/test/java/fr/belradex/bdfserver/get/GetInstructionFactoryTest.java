/*
 * Calls two static methods of GetInstructionFactory directly. getThesaurusType maps a thesaurus
 * output suffix and extension to a type number, with 0 for pairs it does not know.
 * getBdfInstruction must return null for paths that are empty or would leave their directory.
 */
package fr.belradex.bdfserver.get;

import org.junit.Assert;
import org.junit.Test;

/**
 * Path rules of the lower-case paths: the thesaurus outputs by suffix and extension, and the
 * paths that may not leave their directory.
 */
public class GetInstructionFactoryTest {

    @Test
    public void thesaurusOutputs() {
        // Each suffix is valid only with its own extension: a null suffix or "novo" with html give
        // the same type, while "table" with html or "lib" with ods give 0.
        Assert.assertEquals(1060, GetInstructionFactory.getThesaurusType(null, "html"));
        Assert.assertEquals(1060, GetInstructionFactory.getThesaurusType("novo", "html"));
        Assert.assertEquals(2063, GetInstructionFactory.getThesaurusType("table", "ods"));
        Assert.assertEquals(2057, GetInstructionFactory.getThesaurusType("stats", "html"));
        Assert.assertEquals(2058, GetInstructionFactory.getThesaurusType("statssel", "xml"));
        Assert.assertEquals(2068, GetInstructionFactory.getThesaurusType("inverse", "ods"));
        Assert.assertEquals(0, GetInstructionFactory.getThesaurusType(null, "xml"));
        Assert.assertEquals(0, GetInstructionFactory.getThesaurusType("lib", "ods"));
        Assert.assertEquals(0, GetInstructionFactory.getThesaurusType("table", "html"));
        Assert.assertEquals(0, GetInstructionFactory.getThesaurusType("other", "html"));
    }

    @Test
    public void pathsStayInTheirDirectory() {
        // The null context and request are never reached: traversal with .., an absolute path,
        // backslash separators and the empty path are turned down first.
        Assert.assertNull(GetInstructionFactory.getBdfInstruction(null, null, "prv", "../etc/passwords.xml"));
        Assert.assertNull(GetInstructionFactory.getBdfInstruction(null, null, "pub", "/etc/hosts"));
        Assert.assertNull(GetInstructionFactory.getBdfInstruction(null, null, "rsc", "a\\..\\b"));
        Assert.assertNull(GetInstructionFactory.getBdfInstruction(null, null, "rsc", ""));
    }

}
