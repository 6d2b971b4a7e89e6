/*
 * The links + and - of the weights page of a motcle (Thesaurus, page ponderation): they raise or
 * lower by one the number of the field in the same row, where empty stands for 0 (a weight of 1).
 * errorMessage is written by the page.
 */
function plus(link) {
    changePoids(link, 1);
}

function moins(link) {
    changePoids(link, -1);
}

function changePoids(link, delta) {
    var input = link.parentNode.parentNode.getElementsByTagName("input")[0];
    var text = input.value.replace(/^\s+|\s+$/g, "");
    var value = (text.length == 0) ? 0 : Number(text);
    if ((isNaN(value)) || (value < 0) || (Math.floor(value) != value)) {
        alert(errorMessage);
        return;
    }
    value = value + delta;
    input.value = (value > 0) ? String(value) : "";
}
