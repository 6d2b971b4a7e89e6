/*
 * Renders a two-column table of the JVM's total, free and maximum memory, with one labelled row
 * per figure.
 */
package fr.belradex.bdfserver.servlets.administration.htmlpages;

import fr.belradex.bdfserver.response.AdministrationResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page code 21: the memory of the Java virtual machine, in kilobytes.
 */
public class MemoryTestPage extends AdministrationHtmlPage {

    public MemoryTestPage(AdministrationResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        // The figures are read from this Runtime as each row is written, so they describe memory
        // at that moment. They can change between rows.
        Runtime runtime = Runtime.getRuntime();
        initResponse(response);
        start();
        appendH1("admin_title_memorytest");
        printMessage();
        startTable();
        printMemoryRow("admin_lib_totalmemory", runtime.totalMemory());
        printMemoryRow("admin_lib_freememory", runtime.freeMemory());
        printMemoryRow("admin_lib_maxmemory", runtime.maxMemory());
        endTable();
        end();
    }

    /**
     * Integer division by 1024 truncates, so 1536 bytes shows as "1 Ko". When maxMemory has no
     * limit it returns Long.MAX_VALUE, which shows as 9007199254740991 Ko.
     */
    private void printMemoryRow(String libKey, long bytes) {
        startRow();
        startCell();
        localize(libKey);
        endCell();
        startCell();
        append(String.valueOf(bytes / 1024));
        append(" Ko");
        endCell();
        endRow();
    }

}
