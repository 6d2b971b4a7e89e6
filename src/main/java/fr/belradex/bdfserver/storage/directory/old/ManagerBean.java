/*
 * Marker interface without methods; CastorUtils.fillManager casts each decoded manager bean to it.
 */
package fr.belradex.bdfserver.storage.directory.old;

public interface ManagerBean
 {

}
