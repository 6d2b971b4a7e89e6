/*
 * Shared base for the format sources: keeps the FormatSource and the ordered list of
 * FormatResolver objects that subclasses walk in resolve. setResolverList must be called before
 * resolve, which reads the list directly.
 */
package net.ixsavex.basedefiches.format.compute.sources;

import java.util.List;

import net.ixsavex.basedefiches.format.compute.FormatBuilder;
import net.ixsavex.basedefiches.format.compute.FormatResult;
import net.ixsavex.basedefiches.format.compute.FormatSource;

public abstract class ImplFormatSource implements FormatBuilder {

    FormatSource formatSource;
    List resolverList;

    public ImplFormatSource(FormatSource formatSource) {
        this.formatSource = formatSource;
    }

    public void setResolverList(List resolverList) {
        this.resolverList = resolverList;
    }

    @Override
    public FormatSource getFormatSource() {
        return formatSource;
    }

    public abstract FormatResult resolve();

}
