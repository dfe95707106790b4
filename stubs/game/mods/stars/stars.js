// Mod "stars": a small yellow star block at (x, y)
function stars_make(x, y) {
	var s = if2d_sprite_creatISpriteSize(16, 16, 255, 220, 0, 255);
	if2d_sprite_setX(s, x);
	if2d_sprite_setY(s, y);
	if2d_sprite_setZ(s, 5);
	return s;
}
