/*
 * Marks a manager that exposes the server it belongs to.
 */
package fr.belradex.bdfserver.managers;

import fr.belradex.bdfserver.BdfServer;

public interface BeanableManager extends Manager {

    public BdfServer getBdfServer();

}
