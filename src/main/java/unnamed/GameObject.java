/*
 * A plain mutable record for one moving game object: position, animation frame, launch and flight
 * values, flags and size, all read and written directly by other classes.
 */
package unnamed;

public final class GameObject {
    public float x, y;
    public int frame, speed;
    public int flightTime;
    public int type;
    public int index;
    public double velocityX;
    public double velocityY;
    public int launchSpeed;
    public int startX, startY;
    public boolean finished;
    public int group;
    public boolean flying;
    public boolean visible;
    public int width, height;
    public int state;
    public boolean active;
    int direction;
    int timer;

    public GameObject() {
        direction = 1;
        timer = 0;
    }

    /**
     * The third argument goes into group, not state, which is always set to 1. Size comes from the
     * first Stage.sherifImages entry, so those images must already be loaded.
     */
    public GameObject(int x, int y, int state) {
        direction = 1;
        timer = 0;
        this.x = x;
        this.y = y;
        frame = 0;
        flightTime = 3;
        speed = 54;
        group = state;
        flying = false;
        active = true;
        visible = true;
        this.state = 1;
        width = Stage.sherifImages[0].getWidth();
        height = Stage.sherifImages[0].getHeight();
    }
}
