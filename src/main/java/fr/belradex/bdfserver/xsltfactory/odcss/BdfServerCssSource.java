package fr.belradex.bdfserver.xsltfactory.odcss;

import fr.belradex.bdfserver.BdfServer;

import net.ixsavex.opendocument.css.parse.CssSource;

/**
 * Sources CSS fournies par le serveur (URL « bdf: »), résolues par BdfCssSourceUtils.
 */
public class BdfServerCssSource {

    private BdfServerCssSource() {
    }

    public static boolean isBdfServerCssSourceUrl(String url) {
        return BdfCssSourceUtils.isBdfCssSource(url);
    }

    public static CssSource getBdfServerCssSource(String url, BdfServer bdfServer) {
        return BdfCssSourceUtils.getBdfCssSource(url, bdfServer);
    }

}
