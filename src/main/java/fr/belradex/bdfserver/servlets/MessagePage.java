/*
 * Renders a page titled Message, styled by message.css, that shows the message of the preceding
 * command and nothing else.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/**
 * Page 101 : le seul message de la commande qui précède.
 */
public class MessagePage extends BdfHtmlPage {

    public MessagePage(BdfResponseParameters bdfResponseParameters) {
        super(bdfResponseParameters);
    }

    @Override
    public String getTitle() {
        return "Message";
    }

    @Override
    public String getCssThemeFile() {
        return "message.css";
    }

    @Override
    public String getFormAction() {
        return null;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // initResponse comes first, setting the writer the later calls write to; without a command
        // message the page body stays empty.
        initResponse(response);
        start();
        printMessage();
        end();
    }

}
