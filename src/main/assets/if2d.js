// Engine script, run before the game's scripts: defaults a game may replace.
var if2d_fuc_ReInput=null;
function modInit(){}
function mainInit(){}
function mainUpdate(){}
