/*
 * Stores an uploaded file as an inner resource, named by the request, through the server's inner
 * resource storage. The check step is empty, so all validation happens in doConfigurationCommand,
 * in this order: the name, then the file, then parsing the name. A non-empty upload is saved and
 * reported with a done message, and page 1104 is shown in either case.
 */
package fr.belradex.bdfserver.servlets.configuration;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.resources.InnerResource;

import java.io.IOException;

import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.request.FileValue;

public class ResourceUpdateCommand extends AbstractConfigurationCommand {

    public static final String RSCNAME_PARAMNAME = "rscname";
    public static final String RSCFILE_PARAMNAME = "rscfile";

    public ResourceUpdateCommand() {

    }

    @Override
    public void doConfigurationCommand() throws ParameterException {
        // rscname and rscfile are both required (24). A name that InnerResource cannot parse
        // throws 45.
        String rscNameString = requestMap.getParameter(RSCNAME_PARAMNAME);
        if (rscNameString == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, RSCNAME_PARAMNAME);
        }
        FileValue fileValue = requestMap.getFileValue(RSCFILE_PARAMNAME);
        if (fileValue == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, RSCFILE_PARAMNAME);
        }
        // The name is parsed only after both parameters are present, so a missing file is reported
        // as 24 even when the name is also invalid.
        InnerResource innerResource = InnerResource.parse(rscNameString);
        if (innerResource == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "rscname = " + rscNameString);
        }
        boolean done = false;
        // An empty upload saves nothing and shows no done message.
        if (fileValue.length() > 0) {
            try {
                bdfServer.getInnerResourceStorage().saveResource(innerResource, fileValue.getInputStream());
                done = true;
            } catch (IOException ioe) {
                // The IOException is rethrown wrapped, so this method keeps its throws clause
                // limited to ParameterException.
                throw new NestedIOException(ioe);
            }
        }
        // Reached both after a successful save and for an empty upload that was never read.
        fileValue.free();
        responseParameters.setHtmlPageCode((short) 1104);
        if (done) {
            responseParameters.setDoneMessage("configuration_done_rsc", null);
        }
    }

    /**
     * No checks here, so mayBeDone depends only on the fresh response parameters built by the base
     * class.
     */
    @Override
    protected void checkConfigurationParameters() throws ParameterException {

    }

    public static String getCommandString() {
        return "ResourceUpdate";
    }

}
