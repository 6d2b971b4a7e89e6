/*
 * Read-only report of a duplication, read by index: errors grouped by key, each with its idcorpus
 * values, and one result per copied fiche pairing origin and destination idcorpus.
 */
package net.ixsavex.basedefiches.tools.duplication;

public interface DuplicationLog {

    public int getErrorCount();

    public DuplicationError getError(int i);

    public int getResultCount();

    public DuplicationResult getResult(int i);


    public interface DuplicationResult {

        public int getOriginIdcorpus();

        public int getDestinationIdcorpus();

    }


    public interface DuplicationError {

        public String getErrorKey();

        public int getIdcorpusCount();

        public int getIdcorpus(int i);

    }

}
