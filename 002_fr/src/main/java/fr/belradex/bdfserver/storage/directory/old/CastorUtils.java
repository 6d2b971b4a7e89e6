/*
 * Reads legacy XML files with the Castor unmarshaller and turns them into live objects, either a
 * BdfUserDef or the state of a manager. Both entry points go through decodeBean and skip
 * conversion when it returns null.
 */
package fr.belradex.bdfserver.storage.directory.old;

import fr.belradex.bdfserver.users.BdfUserDef;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import net.ixsavex.basedefiches.sphere.RedacteurKey;

import org.exolab.castor.xml.Unmarshaller;

public class CastorUtils {

    public CastorUtils() {
    }

    /**
     * Returns null when the file does not exist or when opening, UTF-8 decoding or unmarshalling
     * throws anything; try-with-resources closes both streams either way.
     */
    public static Object decodeBean(File xmlFile, Class beanClass) {
        if (!xmlFile.exists()) {
            return null;
        }
        try (FileInputStream fis = new FileInputStream(xmlFile);
                InputStreamReader inReader = new InputStreamReader(fis, "UTF-8")) {
            return Unmarshaller.unmarshal(beanClass, inReader);
        } catch (Exception e) {
            return null;
        }
    }

    public static BdfUserDef toBdfUserDef(File xmlFile, RedacteurKey redacteurKey) {
        BdfUserBean bean = (BdfUserBean) decodeBean(xmlFile, BdfUserBean.class);
        if (bean != null) {
            return BdfUserBeanStorage.toBdfUserDef(bean, redacteurKey);
        }
        return null;
    }

    public static void fillManager(File xmlFile, Object manager) {
        Class beanClass = ManagerBeanStorage.getBeanClass(manager);
        // The class chosen by ManagerBeanStorage must yield a ManagerBean, otherwise this cast
        // throws outside any catch; a null result leaves the manager untouched.
        ManagerBean bean = (ManagerBean) decodeBean(xmlFile, beanClass);
        if (bean != null) {
            ManagerBeanStorage.fillManager(manager, bean);
        }
    }


}
