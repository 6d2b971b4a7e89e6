/*
 * The links [change] and [remove] of the insertion forms of a corpus (Corpus pages): each one
 * shows or hides its form, the block chgtblock_<name> or suppblock_<name>, hidden at first.
 */
function displayChgt(name) {
    toggleDisplay("chgtblock_" + name);
}

function displaySupp(name) {
    toggleDisplay("suppblock_" + name);
}

function toggleDisplay(id) {
    var block = document.getElementById(id);
    block.style.display = (block.style.display == "none") ? "block" : "none";
}
