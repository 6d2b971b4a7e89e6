/*
 * Copies the parts of a BdfUserBean into a BdfUser one at a time: XSL template names by
 * transformation key, stream transformer keys, the default fiche selection options, the abrégé
 * sort type, the table export parameters and the localisation info. A part missing from the bean
 * leaves the user's current value unchanged, except the sort type, which is set in every case.
 */
package fr.belradex.bdfserver.users;

import fr.belradex.bdfserver.beans.BdfUserBean;
import fr.belradex.bdfserver.beans.XslTemplateBean;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;

import java.text.ParseException;

import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.beans.FicheSelectOptionsBean;
import net.ixsavex.basedefiches.selection.beans.SelectionBeanStorage;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.localisation.LocalisationInfoBean;

/**
 * Fills a user from the bean file of its preferences (the older storage format).
 */
public class BdfUserBeanStorage {

    private BdfUserBeanStorage() {
    }

    /**
     * Each part of the bean is optional; a null entry or an unparseable key is skipped.
     */
    public static void fillBdfUser(BdfUser bdfUser, BdfUserBean bean) {
        XslTemplateBean[] xslTemplateBeanArray = bean.getXslTemplateBeanArray();
        if (xslTemplateBeanArray != null) {
            for (XslTemplateBean xslTemplateBean : xslTemplateBeanArray) {
                // An entry without a transformation key is skipped, and a key that does not parse
                // is dropped without any error being reported.
                if ((xslTemplateBean != null) && (xslTemplateBean.getTransformationKey() != null)) {
                    try {
                        bdfUser.setXSLTemplateName(TransformationKey.parse(xslTemplateBean.getTransformationKey()), xslTemplateBean.getTemplateName());
                    } catch (ParseException pe) {
                    }
                }
            }
        }
        String[] streamTransformerKeyArray = bean.getStreamTransformerKeyArray();
        if (streamTransformerKeyArray != null) {
            for (String keyString : streamTransformerKeyArray) {
                try {
                    // Each key is parsed on its own, so one bad key does not stop the keys after
                    // it from being added.
                    bdfUser.putStreamTransformerKey(StreamTransformerKey.parse(keyString));
                } catch (ParseException pe) {
                }
            }
        }
        FicheSelectOptionsBean fsoBean = bean.getDefaultFicheSelectOptionsBean();
        if (fsoBean != null) {
            // The selection options are rebuilt from the bean into a new FicheSelectOptions before
            // being set on the user.
            FicheSelectOptions fso = new FicheSelectOptions();
            SelectionBeanStorage.fill(fso, fsoBean);
            bdfUser.setDefaultFicheSelectOptions(fso);
        }
        bdfUser.setAbregeFicheSortType(bean.getAbregeFicheSortType());
        if (bean.getTableExportParametersBean() != null) {
            bdfUser.setTableExportParametersBean(bean.getTableExportParametersBean());
        }
        // The localisation is set as a new LocalisationInfo built from the bean, and only when the
        // bean has one.
        LocalisationInfoBean localisationInfoBean = bean.getLocalisationInfoBean();
        if (localisationInfoBean != null) {
            bdfUser.setLocalisationInfo(new LocalisationInfo(localisationInfoBean));
        }
    }

}
