/*
 * Opens the picker (Pioche) of a field, as the links written by AppelantWriter call it:
 * pioche(category, appelant, subsets, limite, prefixe[, param]). The picker writes its choice back
 * into the element of id appelant. The categories of the links name the picked items (motcle,
 * fiche, redacteur); the other ones (langue, pays) are those of the Pioche action.
 */
function pioche(category, appelant, subsets, limite, prefixe, param) {
    var categories = {motcle: "thesaurus", fiche: "corpus", redacteur: "sphere"};
    var url = prefixe + "Pioche?category=" + (categories[category] || category) + "&appelant=" + encodeURIComponent(appelant) + "&subsets=" + encodeURIComponent(subsets) + "&limite=" + limite;
    if (param) {
        url += "&param=" + encodeURIComponent(param);
    }
    var w = window.open(url, "pioche_" + appelant, "resizable=yes,scrollbars=yes,width=430,height=470");
    w.focus();
}
