/*
 * The fiche selection form (FicheSelectWriter) of the Selection and Scrutari export pages. The
 * radios "all" / "selection" show or hide the detail block FS_<list>; the link of a restricted
 * motcle condition shows its full thesaurus select; addNewSelection adds a motcle condition from
 * the hidden template FS_parMotcle_nnn, numbered after the last one.
 */
var SLC_Fiche = {};

SLC_Fiche.displayDetailDivFS = function (radio, idDetail) {
    // the motcle conditions name their block after the number of the radio: motcle_all_2 gives
    // FS_thesaurusList_2
    if (idDetail == "_motscles") {
        idDetail = "thesaurusList_" + radio.name.substring("motcle_all_".length);
    }
    document.getElementById("FS_" + idDetail).style.display = (radio.value == "1") ? "none" : "block";
};

SLC_Fiche.displayThesaurusSelect = function (suffix) {
    document.getElementById("FS_thesaurusSelect_" + suffix).style.display = "inline";
    document.getElementById("FS_thesaurusSelectLink_" + suffix).style.display = "none";
};

/*
 * The picker of the condition (SLC_CORE, with jQuery) offers the thesauri checked or selected.
 */
SLC_Fiche.checkPiocheurSelection = function (element) {
    if ((!window.SLC_CORE) || (!SLC_CORE.subsets)) {
        return;
    }
    var names = [];
    var elements = element.form.elements[element.name];
    elements = (elements.length && !elements.options) ? elements : [elements];
    for (var i = 0; i < elements.length; i++) {
        var e = elements[i];
        if (e.options) {
            for (var j = 0; j < e.options.length; j++) {
                if (e.options[j].selected) {
                    names.push(e.options[j].value);
                }
            }
        } else if (e.checked) {
            names.push(e.value);
        }
    }
    SLC_CORE.subsets["motcle_input_" + element.name.substring("motcle_selection_".length)] = names.join(",");
};

SLC_Fiche.addNewSelection = function () {
    var template = document.getElementById("FS_parMotcle_nnn");
    var number = 1;
    while (document.getElementById("FS_parMotcle_" + number)) {
        number++;
    }
    var fieldset = document.createElement("fieldset");
    fieldset.className = template.className;
    fieldset.id = "FS_parMotcle_" + number;
    fieldset.innerHTML = template.innerHTML.replace(/nnn/g, number);
    template.parentNode.insertBefore(fieldset, template);
    if (number > 1) {
        document.getElementById("FS_motsclesMode").style.display = "inline";
    }
};
