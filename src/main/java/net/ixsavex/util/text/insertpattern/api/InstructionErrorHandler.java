package net.ixsavex.util.text.insertpattern.api;

/**
 * ErrorHandler of the pattern parsers, under the name its implementers in the xsltfactory use.
 */
public interface InstructionErrorHandler extends ErrorHandler {

}
