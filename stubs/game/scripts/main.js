// Sample game: a viewport with the block image and a cut of it, a title, a moving block,
// a beep, and a greeting once the player has typed a name (saved as "name").
var hello = -1;

function mainInit() {
	var view = if2d_viewport_creat(40, 120, 400, 300, -1);
	if2d_viewport_setZ(view, 1);
	var bmp = if2d_bmp_creat("images/block.png");
	var block = if2d_sprite_creatISpriteBitmap(bmp, view);
	if2d_sprite_setX(block, 20);
	if2d_sprite_setY(block, 20);
	var cut = if2d_sprite_creatISpriteBCof(if2d_bcof_creat(bmp, 0, 0, 50, 50), view);
	if2d_sprite_setX(cut, 200);
	if2d_sprite_setY(cut, 40);
	if2d_sprite_setZ(cut, 2);

	var title = if2d_sprite_creatISpriteSize(400, 48, 0, 0, 0, 0);
	if2d_sprite_drawTextQ(title, "Sample game", 0, 8, 255, 255, 255, 255, 32);
	if2d_sprite_setX(title, 40);
	if2d_sprite_setY(title, 40);

	var mover = if2d_sprite_creatISpriteBitmap(bmp, -1);
	if2d_sprite_setY(mover, 500);
	if2d_sprite_setSpeedX(mover, 1);
	if2d_sprite_setASpeedX(mover, 0.02);

	hello = if2d_sprite_creatISpriteSize(400, 60, 0, 0, 64, 255);
	if2d_sprite_setX(hello, 40);
	if2d_sprite_setY(hello, 640);
	if2d_sprite_setZ(hello, 3);

	if2d_audio_play("beep", false);
	if2d_fuc_inputText("Your name?");
}

function mainUpdate() {
	if (typeof if2d_fuc_ReInput == "string") {
		var name = if2d_fuc_ReInput;
		if2d_fuc_ReInput = null;
		if2d_rwfile_save("name", name);
		if2d_sprite_drawTextQ(hello, "Hello, " + name + "!", 10, 12, 255, 255, 0, 255, 32);
	}
}
