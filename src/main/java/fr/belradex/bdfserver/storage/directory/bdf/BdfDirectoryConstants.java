package fr.belradex.bdfserver.storage.directory.bdf;

/**
 * Shared by the classes that read and write the bdf storage directory.
 */
public interface BdfDirectoryConstants {

}
