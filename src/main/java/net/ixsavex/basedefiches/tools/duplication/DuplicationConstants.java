/*
 * Shared sentinel values and error codes for duplication settings.
 */
package net.ixsavex.basedefiches.tools.duplication;

public interface DuplicationConstants {

    /**
     * Both sentinels are below 1, so they never clash with a real idcorpus, which the builder
     * requires to be at least 1.
     */
    public final static int SAMEIDCORPUS = -2;
    public final static int NEWIDCORPUS = -1;
    public final static String ORIGIN_UNKNOWNCORPUS_ERROR = "origin_unknowncorpus";
    public final static String DESTINATION_UNKNOWNCORPUS_ERROR = "destination_unknowncorpus";
    public final static String MISSING_ORIGINFICHE_IDCORPUSERROR = "missing_originfiche_idcorpuserror";
    public final static String EXISTING_DESTINATIONFICHE_IDCORPUSERROR = "existing_destinationfiche_idcorpuserror";

}
