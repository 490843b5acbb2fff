package unnamed;

public final class MovingSprite {
    public int posX, posY;
    public int frame, direction;
    public boolean alive;
    public int width, height;
    public boolean started;
    public boolean finished;
    public boolean paused;
    public boolean flag;
    private int delay = 2;
    public int step = 0;
    private boolean movingRight = false;
    
    public MovingSprite() {
    }

    public MovingSprite(int x, int y, int dir) {
        posX = x;
        posY = y;
        step = 0;
        frame = 0;
        direction = dir;
        alive = true;
        flag = false;
        movingRight = false;
        finished = false;
        started = false;
        // Size comes from the item image at index direction, so direction must be a valid index
        // there and the images must already be loaded.
        width = Stage.itemImages[direction].getWidth();
        height = Stage.itemImages[direction].getHeight();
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
            // Direction 1 steps frame across stage.oilCount, then finishes. Other directions first
            // wobble posY by 2 pixels, then step frame down stage.enemyCount.
            if (direction == 1) {
                if (frame < GameScreen.board.stage.oilCount - 1) frame++;
                else finished = true;
                delay = 1;
            } else if (step < 3) {
                step++;
                if (movingRight) {
                    posY -= 2;
                    movingRight = false;
                } else {
                    posY += 2;
                    movingRight = true;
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
            if (direction == 1) {
                if (frame < GameScreen.board.stage.oilCount - 1) frame++;
                else finished = true;
            } else if (step < 6) {
                // wobble up and down before advancing the frame
                step++;
                if (movingRight) {
                    posY -= 2;
                    movingRight = false;
                } else {
                    posY += 2;
                    movingRight = true;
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
