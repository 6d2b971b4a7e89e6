/*
 * Marker interface with no methods; the managers here implement it directly or through
 * BeanableManager.
 */
package fr.belradex.bdfserver.managers;

public interface Manager {

}
