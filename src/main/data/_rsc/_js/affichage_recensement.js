/*
 * The thesaurus list (motscles/<thesaurus>.html): the select goes to the list of the thesaurus
 * chosen, and the box "options" sends the form to the page it names.
 */
function SelectChange(select) {
    window.location.href = select.options[select.selectedIndex].value + ".html";
}

function setPage(checkbox, page) {
    checkbox.value = page;
}
