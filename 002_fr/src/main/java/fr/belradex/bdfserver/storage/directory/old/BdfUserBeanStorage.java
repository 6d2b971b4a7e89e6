/*
 * Converts a decoded legacy BdfUserBean into a BdfUserDef for a given RedacteurKey by feeding each
 * bean field into a BdfUserDefBuilder and building once at the end. Conversion is lenient: null
 * arrays, null entries and null sub-beans are skipped, and keys that fail to parse are dropped
 * without any report, so a partly damaged file still yields a definition.
 */
package fr.belradex.bdfserver.storage.directory.old;

import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.users.BdfUserDef;
import fr.belradex.bdfserver.users.BdfUserDefBuilder;

import java.text.ParseException;

import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.localisation.LocalisationInfoBean;

public class BdfUserBeanStorage {


    /**
     * Private, so the class is used only through its static conversion.
     */
    private BdfUserBeanStorage() {
    }

    public static BdfUserDef toBdfUserDef(BdfUserBean bean, RedacteurKey redacteurKey) {
        BdfUserDefBuilder builder = new BdfUserDefBuilder(redacteurKey);
        XslTemplateBean[] xslTemplateBeanArray = bean.getXslTemplateBeanArray();
        if (xslTemplateBeanArray != null) {
            for (int i = 0; i < xslTemplateBeanArray.length; i++) {
                XslTemplateBean xslTemplateBean = xslTemplateBeanArray[i];
                // An entry is kept only if it and its transformation key are non-null and the key
                // parses; its template name is passed on unchecked.
                if (xslTemplateBean != null) {
                    String keyString = xslTemplateBean.getTransformationKey();
                    if (keyString != null) {
                        // A ParseException skips just this entry; the loop goes on with the next
                        // one.
                        try {
                            builder.setXSLTemplateName(TransformationKey.parse(keyString), xslTemplateBean.getTemplateName());
                        } catch (ParseException pe) {
                        }
                    }
                }
            }
        }
        String[] streamTransformerKeyArray = bean.getStreamTransformerKeyArray();
        if (streamTransformerKeyArray != null) {
            for (int i = 0; i < streamTransformerKeyArray.length; i++) {
                try {
                    // Same rule for stream keys: an unparseable entry is skipped and the remaining
                    // ones are still added.
                    builder.putStreamTransformerKey(StreamTransformerKey.parse(streamTransformerKeyArray[i]));
                } catch (ParseException pe) {
                }
            }
        }
        FicheSelectOptionsBean fsoBean = bean.getDefaultFicheSelectOptionsBean();
        if (fsoBean != null) {
            // A fresh FicheSelectOptions is filled from the bean by SelectionBeanStorage.fill
            // before it reaches the builder.
            FicheSelectOptions fso = new FicheSelectOptions();
            SelectionBeanStorage.fill(fso, fsoBean);
            builder.setDefaultFicheSelectOptions(fso);
        }
        // Always set, so a bean that never received a sort type passes its default of 0.
        builder.setAbregeFicheSortType(bean.getAbregeFicheSortType());
        // The export parameters bean goes to the builder as the same object, null included.
        builder.setTableExportParametersBean(bean.getTableExportParametersBean());
        LocalisationInfoBean localisationInfoBean = bean.getLocalisationInfoBean();
        if (localisationInfoBean != null) {
            builder.setLocalisationInfo(new LocalisationInfo(localisationInfoBean));
        }
        return builder.toBdfUserDef();
    }


}
