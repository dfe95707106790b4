stars_make(440, 20);
