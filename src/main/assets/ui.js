// Engine script, run after the game's scripts: small helpers for games.
// ui_text(text,x,y,z): a transparent sprite sized to the text, which is drawn in the default
// size and colour (if2d_val_setFontSize/setFontColor); returns the sprite id.
function ui_text(text,x,y,z){
	var wh=if2d_sprite_getDrawTextSize(text,false,0,1).split(",");
	var id=if2d_sprite_creatISpriteSize(+wh[0],+wh[1],0,0,0,0);
	if2d_sprite_drawText(id,text,0,0,0,0,0,0,0,false,0);
	if2d_sprite_setX(id,x);
	if2d_sprite_setY(id,y);
	if2d_sprite_setZ(id,z);
	return id;
}
