/*
 * Pairs a process URI string with the SubsetKey of the subset it belongs to, so logs can file
 * messages by subset; fromString and fromFile build one from a plain string or from a file's path.
 */
package net.ixsavex.basedefiches.tableexport.logging;

import java.io.File;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.logging.ProcessURI;

public class SubsetProcessURI extends ProcessURI {

    private SubsetKey subsetKey;

    public SubsetProcessURI(String processURIString, SubsetKey subsetKey) {
        super(processURIString);
        this.subsetKey = subsetKey;
    }
    
    public SubsetKey getSubsetKey() {
        return subsetKey;
    }

    public static SubsetProcessURI fromString(String processURIString, SubsetKey subsetKey) {
        return new SubsetProcessURI(processURIString, subsetKey);
    }

    public static SubsetProcessURI fromFile(File f, SubsetKey subsetKey) {
        return new SubsetProcessURI(f.getPath(), subsetKey);
    }
    
    

}
