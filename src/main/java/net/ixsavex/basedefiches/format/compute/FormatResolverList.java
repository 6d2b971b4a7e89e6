/*
 * Indexed read access to FormatResolver entries, sized by getFormatResolverCount.
 */
package net.ixsavex.basedefiches.format.compute;

/**
 * Liste immuable de FormatResolver.
 *
 */
public interface FormatResolverList {

    public int getFormatResolverCount();

    public FormatResolver getFormatResolver(int index);

}
