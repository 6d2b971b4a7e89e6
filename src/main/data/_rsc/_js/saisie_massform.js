/*
 * The form of indexation of the selected fiches with a motcle (Saisie, page massform): the buttons
 * check or uncheck every box ajout_<corpus> or supp_<corpus> of the corpora of corpusArray
 * (written by the page); a weight typed for a fiche checks its box.
 */
function selection(prefix, checked) {
    for (var i = 0; i < corpusArray.length; i++) {
        var boxes = document.getElementsByName(prefix + "_" + corpusArray[i]);
        for (var j = 0; j < boxes.length; j++) {
            boxes[j].checked = checked;
        }
    }
}

function check(input) {
    if (input.value.length > 0) {
        document.getElementById(input.name.substring("poids_".length)).checked = true;
    }
}
