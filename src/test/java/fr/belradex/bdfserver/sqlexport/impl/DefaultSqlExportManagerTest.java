/*
 * Checks that the SQL export manager keeps its exports sorted by name for index access, replaces
 * an export stored again under the same name, and hands out copies. It also checks removal by name
 * and that an invalid name is refused with ParseException.
 */
package fr.belradex.bdfserver.sqlexport.impl;

import fr.belradex.bdfserver.sqlexport.SqlExportManager;

import java.text.ParseException;

import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;

import org.junit.Assert;
import org.junit.Test;

/**
 * The list of SQL exports the pages walk by index.
 */
public class DefaultSqlExportManagerTest {

    /**
     * Lets the manager create the bean so its name is validated there, then sets only the path.
     */
    private static SqlExportBean newBean(SqlExportManager manager, String name, String path) throws ParseException {
        SqlExportBean bean = manager.newDefaultSqlExportBean(name);
        bean.setPath(path);
        return bean;
    }

    @Test
    public void listByIndex() throws Exception {
        SqlExportManager manager = new DefaultSqlExportManager(null);
        manager.putSqlExportBean(newBean(manager, "zeta", "/tmp/z.sql"));
        manager.putSqlExportBean(newBean(manager, "alpha", "/tmp/a.sql"));
        manager.putSqlExportBean(newBean(manager, "mid", "/tmp/m.sql"));
        // The second "alpha" replaces the first: the count stays at 3 and the stored path becomes
        // a2.
        manager.putSqlExportBean(newBean(manager, "alpha", "/tmp/a2.sql"));
        // Exports went in as zeta, alpha, mid, yet the indexes follow name order: alpha 0, mid 1,
        // zeta 2.
        Assert.assertEquals(3, manager.getSqlExportCount());
        Assert.assertEquals("alpha", manager.getSqlExportName(0));
        Assert.assertEquals("mid", manager.getSqlExportName(1));
        Assert.assertEquals("zeta", manager.getSqlExportName(2));
        // The bean handed out is a copy: changing it leaves the stored export as it was.
        SqlExportBean alpha = manager.getSqlExportBean("alpha");
        Assert.assertEquals("/tmp/a2.sql", alpha.getPath());
        alpha.setPath("/autre");
        Assert.assertEquals("/tmp/a2.sql", manager.getSqlExportBean("alpha").getPath());
        manager.removeSqlExport("mid");
        Assert.assertEquals(2, manager.getSqlExportCount());
        // Removing mid shifts zeta down from index 2 to index 1.
        Assert.assertEquals("zeta", manager.getSqlExportName(1));
        Assert.assertNull(manager.getSqlExportBean("mid"));
        try {
            // A name containing a space must be refused.
            manager.newDefaultSqlExportBean("mauvais nom");
            Assert.fail();
        } catch (ParseException pe) {
        }
    }

}
