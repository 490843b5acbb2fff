package unnamed;

public final class MovingSprite {
    public int posX, posY;
    public int frame, type;
    public boolean alive;
    public int width, height;
    public boolean started;
    public boolean finished;
    public boolean paused;
    public boolean flag;
    private int delay = 2;
    public int step = 0;
    private boolean wobbleUp = false;
    
    public MovingSprite() {
    }

    public MovingSprite(int x, int y, int type) {
        posX = x;
        posY = y;
        step = 0;
        frame = 0;
        this.type = type;
        alive = true;
        flag = false;
        wobbleUp = false;
        finished = false;
        started = false;
        // Size comes from the item image at index type, so type must be a valid index
        // there and the images must already be loaded.
        width = Stage.itemImages[type].getWidth();
        height = Stage.itemImages[type].getHeight();
    }

    /**
     * Does nothing until started. After each move delay is set to 1, so the sprite moves on every
     * second call; the starting delay of 2 makes the first move land on the third call.
     */
    public final void updateFrame() {
        if (!started) return;
        if (paused) {
            if (delay > 0) {
                delay--;
                return;
            }
            // Type 1 steps frame across stage.oilCount, then finishes. Other types first
            // wobble posY by 2 pixels, then step frame down stage.enemyCount.
            if (type == 1) {
                if (frame < GameScreen.board.stage.oilCount - 1) frame++;
                else finished = true;
                delay = 1;
            } else if (step < 3) {
                step++;
                if (wobbleUp) {
                    posY -= 2;
                    wobbleUp = false;
                } else {
                    posY += 2;
                    wobbleUp = true;
                }
            } else if (frame < GameScreen.board.stage.enemyCount - 1) {
                frame++;
            } else {
                finished = true;
            }
            delay = 1;
        } else {
            if (delay > 0) {
                delay--;
                return;
            }
            if (type == 1) {
                if (frame < GameScreen.board.stage.oilCount - 1) frame++;
                else finished = true;
            } else if (step < 6) {
                // wobble up and down before advancing the frame
                step++;
                if (wobbleUp) {
                    posY -= 2;
                    wobbleUp = false;
                } else {
                    posY += 2;
                    wobbleUp = true;
                }
            } else if (frame < GameScreen.board.stage.enemyCount - 1) {
                frame++;
            } else {
                finished = true;
            }
            delay = 1;
        }
    }
}
