/*
 * Animates one board piece, either a cog or a piston, which share one set of fields. While active,
 * update loops frame through a cog frame set, timed by a delay counter, and render draws the cog
 * image chosen by kind and variant. While inactive and moving, update runs a one-shot piston
 * sequence: a short shake, the piston frames, then smoke frames, after which finished is set.
 * Frame counts, delayReset, speedBoost and the camera offsets come from shared static state on
 * GameScreen, Stage and GameLevel, so update and render both rely on it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Sprite {
    public int posX;
    public int posY;
    public int width;
    public int frame;
    public int variant;
    public int kind;
    public int halfWidth;
    public boolean active;
    public int mode;
    public boolean blocked;
    private int cycle;
    public boolean finished;
    public boolean moving;
    private int delay;
    public int step = 0;
    private boolean toggle = false;

    public Sprite(int posX, int posY, int kind, int variant) {
        this.posX = posX;
        this.posY = posY;
        this.step = 0;
        this.cycle = 0;
        this.frame = 0;
        this.kind = kind;
        this.active = true;
        this.moving = false;
        this.finished = false;
        this.blocked = false;
        this.mode = 1;
        this.variant = variant;
    }

    /**
     * Leaves active, moving and finished false, so update does nothing until a caller sets those
     * fields.
     */
    public Sprite() {
        this.frame = 0;
        this.mode = 1;
    }

    public final void update() {
        if (this.active) {
            // Each pause lasts delay updates, and the frame then changes on the next update. For
            // example, a delayReset of 2 sets delay to 3, so a frame shows for 4 updates.
            if (this.delay > 0) {
                this.delay--;
            } else {
                // Kinds 0 and 1 (max and medium cogs) wrap at largeSetSize and other kinds at
                // smallSetSize, so frame stays inside the set that render picks.
                if (this.kind == 0 || this.kind == 1) {
                    if (this.frame < GameScreen.board.stage.largeSetSize - 1) {
                        this.frame++;
                    } else {
                        this.frame = 0;
                    }
                } else if (this.frame < GameScreen.board.stage.smallSetSize - 1) {
                    this.frame++;
                } else {
                    this.frame = 0;
                }

                if (!GameLevel.speedBoost) {
                    this.delay = GameScreen.board.delayReset + 1;
                } else {
                    this.delay = 10;
                }
            }
            // Resetting step while active means the full shake plays again once the sprite turns
            // inactive and starts moving.
            this.step = 0;
        } else if (this.moving && !this.finished) {
            // The six steps alternate +3 and -3. If toggle starts false, posY ends where it began
            // and toggle ends false again.
            if (this.step < 6) {
                this.step++;

                // Shake up and down before the animation starts
                if (toggle) {
                    this.posY = this.posY - 3;
                    this.toggle = false;
                } else {
                    this.posY = this.posY + 3;
                    this.toggle = true;
                }
            } else if (this.delay > 0) {
                this.delay--;
            } else {
                // Smoke only advances once frame has stopped at the last piston frame. The sprite
                // is finished only after both counters reach their limits, and both are then reset
                // for the next run.
                if (this.frame < GameScreen.board.stage.pistonFrames - 1) {
                    this.frame++;
                    this.finished = false;
                } else if (this.cycle < GameScreen.board.stage.smokeFrames - 1) {
                    this.cycle++;
                } else {
                    this.finished = true;
                    this.moving = false;
                    this.cycle = 0;
                    this.frame = 0;
                }

                if (!GameLevel.speedBoost) {
                    this.delay = GameScreen.board.delayReset + 1;
                } else {
                    this.delay = 10;
                }
            }
        }
    }

    public final void render(Graphics g) {
        if (this.active) {
            if (this.kind == 0) {
                g.drawImage(Stage.maxCogImages[this.variant][this.frame], this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (this.kind == 1) {
                g.drawImage(Stage.mediumCogImages[this.variant][this.frame], this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (this.kind == 2) {
                g.drawImage(Stage.minCogImages[this.variant][this.frame], this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
            } else if (this.kind == 3) {
                g.drawImage(Stage.tripleCogImages[this.variant][this.frame], this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
            }
        } else {
            // Both constructors set mode to 1, so the flipped branch needs mode set to 0 from
            // outside.
            if (this.mode == 0) {
                // Transform 1 is TRANS_MIRROR_ROT180 (vertical flip)
                g.drawRegion(Stage.pistonImages[this.kind][this.frame], 0, 0, Stage.pistonImages[this.kind][this.frame].getWidth(), Stage.pistonImages[this.kind][this.frame].getHeight(), 1, this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
                // Smoke is layered over the piston only on its last frame, while cycle steps
                // through the smoke images. It uses the same transform as the piston.
                if (this.frame == GameScreen.board.stage.pistonFrames - 1) {
                    g.drawRegion(Stage.smokeImages[this.kind][this.cycle], 0, 0, Stage.smokeImages[this.kind][this.cycle].getWidth(), Stage.smokeImages[this.kind][this.cycle].getHeight(), 1, this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
                }
            } else {
                g.drawImage(Stage.pistonImages[this.kind][this.frame], this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
                if (this.frame == GameScreen.board.stage.pistonFrames - 1) {
                    g.drawImage(Stage.smokeImages[this.kind][this.cycle], this.posX + GameLevel.cameraX, this.posY + GameLevel.cameraY, Graphics.HCENTER | Graphics.VCENTER);
                }
            }
        }
    }
}
