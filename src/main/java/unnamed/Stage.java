/*
 * Builds one level's row of wheels and the shots placed along paths next to them, keeps the sprite
 * images shared by every Stage, and draws it all. The constructor loads the static images, derives
 * rim-offset tables from image sizes and lays out four wheels 180 px apart. It then fills shots
 * for every wheel but the last through planShots and places the sherif object on top of wheel 0.
 * planShots writes sample points into the shared shotPoints buffer and builds each shot sprite
 * from them, so calls must not interleave. unloadImages nulls the static arrays so that the next
 * constructor loads them again.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Stage {
  /**
   * Drives both the wheel layout and shot planning; every nextInt(n) yields 0..n-1, and the count
   * ranges below rely on that.
   */
  public Random random = new Random();
  
  // Rim offsets per wheel kind, one entry per 5 degrees around the wheel.
  public static int[][] angleOffsetsFirst;
  
  /**
   * These tables, like angleOffsetsFirst, are filled once by the first constructor from image
   * widths. unloadImages does not clear them, so later stages reuse them even after the images
   * reload.
   */
  public static int[][] angleOffsetsSecond;
  
  public static int[][] angleOffsetsThird;
  
  /**
   * Index 0 is {46, 0}, right of centre. Index 18 is straight below, 36 is to the left and 54
   * straight above, so index n lies n*5 degrees clockwise on screen, the order planShots assumes.
   */
  public static int[][] angleOffsetsFourth = {
    {46, 0},  {50, 4},  {52, 8},  {56, 13},  {59, 19},  {55, 23},  {51, 28},  {48, 33},  {45, 38},
    {42, 42},  {38, 46},  {35, 51},  {30, 52},  {24, 52},  {19, 52},  {14, 52},  {10, 52},  {5, 52},  {0, 52},  {-4, 52},
    {-8, 52},  {-13, 52},  {-20, 52},  {-25, 52},  {-30, 52},  {-35, 52},  {-38, 49},  {-41, 45},  {-43, 40},  {-45, 35},
    {-49, 30},  {-51, 26},  {-54, 21},  {-56, 16},  {-52, 10},  {-48, 5},  {-45, 0},  {-42, -3},  {-40, -6},  {-38, -8},
    {-36, -12},  {-33, -15},  {-32, -19},  {-29, -21},  {-27, -25},  {-24, -29},  {-21, -32},  {-19, -36},  {-17, -40},
    {-14, -44},  {-11, -47},  {-9, -50},  {-6, -52},  {-3, -52},  {0, -52},  {4, -52},  {8, -51},  {11, -48},  {14, -44},
    {16, -40},  {19, -36},  {22, -33},  {25, -29},  {28, -25},  {30, -22},  {32, -19},  {35, -16},  {37, -13},
    {39, -10},  {41, -7},  {42, -5},  {44, -2}
  };
  
  /**
   * Half the image width of the starting wheel's kind. It is wheel 0's x, and every wheel's x is
   * this plus 180 per index.
   */
  private int halfWidth;
  public int cogTypeCount = 3;
  /**
   * The wheels' third constructor argument is drawn as nextInt(variantCount - 1), so it is 0..2.
   */
  private int variantCount = 4;
  public Sprite[] wheels;
  public int wheelCount;
  /**
   * Index of the wheel the sherif is placed on; the constructor sets it to 0 before placement.
   */
  public int currentWheel;
  public GameObject sherif;
  /**
   * Launch speed in planShots's arc formula, in pixels per time unit along the launch angle;
   * gravity is fixed at 1 through the 0.5*t*t term.
   */
  private int projectileSpeed = 15;
  /**
   * When set, the next dynamic arc gives its first shot a type of 2 or 3, marks that wheel blocked
   * and clears the flag, so each setting places one bonus.
   */
  public boolean pendingBonus;
  /**
   * Frames per cog kind: the max and medium sets use largeSetSize, the min and triple sets
   * smallSetSize; unloadImages walks the same bounds.
   */
  public int largeSetSize = 6;
  public int smallSetSize = 3;
  public static Image[][] maxCogImages;
  public static Image[][] mediumCogImages;
  public static Image[][] minCogImages;
  public static Image[][] tripleCogImages;
  public static Image[] sherifImages;
  public static Image[][] pistonImages;
  private int pistonTypes = 2;
  public int pistonFrames = 4;
  public int smokeFrames = 4;
  public static Image[][] smokeImages;
  public static Image[] itemImages;
  private int itemCount = 5;
  private int sherifFrameCount = 18;
  private int startType;
  public static Image[] oilImages;
  public int oilCount = 3;
  public static Image[] enemyImages;
  public int enemyCount = 5;
  public static Image[] propellerImages;
  public int propellerCount = 3;
  /**
   * Scratch values that planShots overwrites on every call. burstSize steers how many ordinary
   * shots an arc gets, and extraShots how many type-4 shots are added.
   */
  private int burstSize;
  private int extraShots;
  /**
   * One array of shot sprites per wheel index. planShots replaces a whole row at a time, and draw
   * skips a null row.
   */
  public MovingSprite[][] shots;
  public static Image[] rollImages;
  public int rollFrameCount = 4;
  public static Image effectImage;
  public Spawner comboEffect;
  /**
   * Eight {x, y} slots reused by every planShots call. Sprites receive the coordinates as ints, so
   * rewriting the slots later does not move planned shots. pointCount and the fixed patterns (5 or
   * 6 points) must stay at or below 8.
   */
  private int[][] shotPoints = { {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1} };
  /**
   * Trig of the current launch angle. elapsedTime is the arc loop's running time and pointCount
   * the number of arc samples written.
   */
  private double sinAngle;
  private double cosAngle;
  private int elapsedTime = 0;
  private int pointCount;
  
  /**
   * Order matters here. Images load first because the rim tables and halfWidth read image widths.
   * Then come the wheels, then the shots array before planAllShots writes into it, and the sherif
   * last since it reads a wheel's posY.
   */
  public Stage()
  {
    loadImages();
    // The rims of the three round cog kinds: the cog's radius plus the ball's half-width, in
    // percent of the circle table's radius of 100.
    if (angleOffsetsFirst == null) {
      CircleTable circle = new CircleTable();
      int ball = sherifImages[0].getWidth() / 2;
      angleOffsetsFirst = circle.scaledPoints(maxCogImages[0][0].getWidth() / 2 + ball, 72);
      angleOffsetsSecond = circle.scaledPoints(mediumCogImages[0][0].getWidth() / 2 + ball, 72);
      angleOffsetsThird = circle.scaledPoints(minCogImages[0][0].getWidth() / 2 + ball, 72);
    }
    this.startType = this.random.nextInt(2);
    this.startType = 2;
    
    // createWheels forces wheel 0 to startType, so this is wheel 0's own half width as well as its
    // x.
    if (this.startType == 0) {
      this.halfWidth = (maxCogImages[0][0].getWidth() / 2);
    } else if (this.startType == 1) {
      this.halfWidth = (mediumCogImages[0][0].getWidth() / 2);
    } else if (this.startType == 2) {
      this.halfWidth = (minCogImages[0][0].getWidth() / 2);
    }
    
    this.pendingBonus = false;
    // wheelCount sizes both wheels and shots. The last wheel sits at halfWidth +
    // (wheelCount-1)*180, and planShots aims that wheel's arc back at wheel 0.
    this.wheelCount = 4;
    this.currentWheel = 0;
    this.extraShots = 0;
    this.wheels = new Sprite[this.wheelCount];
    
    createWheels();
    
    this.shots = new MovingSprite[this.wheelCount][];
    System.out.println();
    // Fills shots[0..wheelCount-2]. shots[wheelCount-1] stays null until a caller plans it, which
    // draw tolerates.
    planAllShots();
    
    // Index 54 is the top of the rim: planShots's mapping gives 360 - 54*5 = 90 degrees.
    // this.halfWidth equals wheel 0's posX (halfWidth + 0*180), so with currentWheel 0 the x
    // matches the wheel.
    if (this.wheels[this.currentWheel].kind == 0) {
      this.sherif = new GameObject(this.halfWidth + angleOffsetsFirst[54][0], this.wheels[this.currentWheel].posY + angleOffsetsFirst[54][1], this.currentWheel);
    }
    else if (this.wheels[this.currentWheel].kind == 1) {
      this.sherif = new GameObject(this.halfWidth + angleOffsetsSecond[54][0], this.wheels[this.currentWheel].posY + angleOffsetsSecond[54][1], this.currentWheel);
    }
    else {
      this.sherif = new GameObject(this.halfWidth + angleOffsetsThird[54][0], this.wheels[this.currentWheel].posY + angleOffsetsThird[54][1], this.currentWheel);
    }
    
    this.comboEffect = new Spawner();
  }
  
  /**
   * Loads only when one of the seven checked arrays is null, so further stages reuse the static
   * images. The smoke, oil, enemy and roll arrays are reloaded only together with them.
   */
  private void loadImages() {
    if ((maxCogImages == null) || (mediumCogImages == null) || (minCogImages == null) || (tripleCogImages == null) || (sherifImages == null) || (pistonImages == null) || (itemImages == null)) {
      // One try covers every file, so an IOException stops at the failing file and prints a
      // message. Each array is assigned before its loop, so the array in progress stays non-null
      // with null entries, and later arrays keep their previous value.
      try
      {
        maxCogImages = new Image[this.cogTypeCount][this.largeSetSize];
        for (int i = 0; i < this.cogTypeCount; i++) {
          for (int j = 0; j < this.largeSetSize; j++) {
            // Names join the two indexes as digits; for example, i 1 and j 5 give
            // /CogWheel/max15.png.
            maxCogImages[i][j] = Image.createImage("/CogWheel/max" + i + j + ".png");
          }
        }
        
        mediumCogImages = new Image[this.cogTypeCount][this.largeSetSize];
        for (int i = 0; i < this.cogTypeCount; i++) {
          for (int j = 0; j < this.largeSetSize; j++) {
            mediumCogImages[i][j] = Image.createImage("/CogWheel/medium" + i + j + ".png");
          }
        }
        
        minCogImages = new Image[this.cogTypeCount][this.smallSetSize];
        for (int i = 0; i < this.cogTypeCount; i++) {
          for (int j = 0; j < this.smallSetSize; j++) {
            minCogImages[i][j] = Image.createImage("/CogWheel/min" + i + j + ".png");
          }
        }
        
        tripleCogImages = new Image[this.cogTypeCount][this.smallSetSize];
        for (int i = 0; i < this.cogTypeCount; i++) {
          for (int j = 0; j < this.smallSetSize; j++) {
            tripleCogImages[i][j] = Image.createImage("/CogWheel/triple" + i + j + ".png");
          }
        }
        
        pistonImages = new Image[this.pistonTypes][this.pistonFrames];
        for (int i = 0; i < this.pistonTypes; i++) {
          for (int j = 0; j < this.pistonFrames; j++) {
            pistonImages[i][j] = Image.createImage("/piston/piston" + i + j + ".png");
          }
        }
        
        // Sized by pistonFrames but filled up to smokeFrames. Both are 4, and smokeFrames must not
        // exceed pistonFrames.
        smokeImages = new Image[this.pistonTypes][this.pistonFrames];
        for (int i = 0; i < this.pistonTypes; i++) {
          for (int j = 0; j < this.smokeFrames; j++) {
            smokeImages[i][j] = Image.createImage("/piston/smoke" + i + j + ".png");
          }
        }
        
        sherifImages = new Image[this.sherifFrameCount];
        for (int i = 0; i < this.sherifFrameCount; i++) {
          sherifImages[i] = Image.createImage("/Sherif/" + i + ".png");
        }
        
        itemImages = new Image[this.itemCount];
        for (int i = 0; i < this.itemCount; i++) {
          itemImages[i] = Image.createImage("/Items/" + i + ".png");
        }
        
        oilImages = new Image[this.oilCount];
        for (int i = 0; i < this.oilCount; i++) {
          oilImages[i] = Image.createImage("/Items/oil" + i + ".png");
        }
        
        enemyImages = new Image[this.enemyCount];
        for (int i = 0; i < this.enemyCount; i++) {
          enemyImages[i] = Image.createImage("/Items/enemy" + i + ".png");
        }
        
        rollImages = new Image[this.rollFrameCount];
        for (int i = 0; i < this.rollFrameCount; i++) {
          rollImages[i] = Image.createImage("/Sherif/roll" + i + ".png");
        }
      }
      catch (IOException ex) {
        System.out.println("Load image fail!!!!!!!!!");
      }
    }
  }
  
  /**
   * Loads once for all stages. On failure the image stays null, draw skips the effect, and the
   * next call tries again.
   */
  public static void loadEffectImage()
  {
    try
    {
      if (effectImage == null)
        effectImage = Image.createImage("/effect.png");
    } catch (IOException ex) {
      System.out.println("Load image effect combo fail!!!!!!!!!");
    }
  }
  
  /**
   * The array is assigned before loading, so after an IOException it stays non-null with null
   * entries and later calls do not retry.
   */
  public final void loadPropellerImages() {
    if (propellerImages == null) {
      propellerImages = new Image[this.propellerCount];
      try {
        for (int i = 0; i < this.propellerCount; i++)
          propellerImages[i] = Image.createImage("/propeller" + i + ".png");
      }
      catch (IOException ex) {
        System.out.println("Load image propeller fail!!!!!!!!!");
      }
    }
  }
  
  /**
   * Places wheels 180 px apart from halfWidth, each 70, 80 or 90 px above the screen bottom, with
   * random third and fourth constructor arguments. It then adjusts kind in three steps; order
   * matters because each later step can undo an earlier one.
   */
  private void createWheels() {
    for (int i = 0; i < this.wheelCount; i++) {
      this.wheels[i] = new Sprite(this.halfWidth + i * 180, Core.Game.screenHeight - 70 - this.random.nextInt(3) * 10, this.random.nextInt(this.variantCount - 1), this.random.nextInt(this.cogTypeCount));
      
      // Two kind-0 wheels in a row get wheel i rerolled to kind 1 or 2. Wheel i-1 already holds
      // its final kind here, but the inactive override below can still set wheel i back to 0.
      if ((i > 0) && (this.wheels[i].kind == this.wheels[(i - 1)].kind) && (this.wheels[(i - 1)].kind == 0)) {
        this.wheels[i].kind = (this.random.nextInt(2) + 1);
      }
      
      // Wheel 0 takes startType, overriding the roll and the reroll, unless the inactive override
      // below applies.
      if (i == 0)
        this.wheels[0].kind = this.startType;
      // Inactive wheels get their kind from mode: mode 1 gives kind 0, any other mode gives kind
      // 1.
      if (!this.wheels[i].active)
      {
        if (this.wheels[i].mode == 1)
          this.wheels[i].kind = 0;
        else {
          this.wheels[i].kind = 1;
        }
      }
      
      // halfWidth is half the image width for the wheel's kind. planShots uses it as the
      // radius, and draw uses it to offset the label. Kind 3 picks the piston image by mode, and
      // any kind above 3 uses the triple image.
      if (this.wheels[i].kind == 0) {
        this.wheels[i].halfWidth = (maxCogImages[0][0].getWidth() / 2);
      }
      else if (this.wheels[i].kind == 1) {
        this.wheels[i].halfWidth = (mediumCogImages[0][0].getWidth() / 2);
      }
      else if (this.wheels[i].kind == 2) {
        this.wheels[i].halfWidth = (minCogImages[0][0].getWidth() / 2);
      }
      else if (this.wheels[i].kind == 3)
      {
        if (this.wheels[i].mode == 1)
          this.wheels[i].halfWidth = (pistonImages[0][0].getWidth() / 2);
        else {
          this.wheels[i].halfWidth = (pistonImages[1][0].getWidth() / 2);
        }
      }
      else this.wheels[i].halfWidth = (tripleCogImages[0][0].getWidth() / 2);
    }
  }
  
  /**
   * Fills shots[shotIndex] for wheel wheelIndex. With isDynamic, the shots sit on a ballistic arc
   * launched from the rim, with counts chosen by how high the next wheel stands. Otherwise they
   * sit on a fixed line chosen by the wheel's mode and start paused. Each sprite's third argument
   * is its type: 0 or 1 ordinary, 2 or 3 bonus, 4 extra.
   */
  public final void planShots(int wheelIndex, int shotIndex, boolean isDynamic) {
    if (isDynamic)
    {
      // Restarting at 0 makes the arc begin at the rim; the loop below adds 3 per sample.
      this.elapsedTime = 0;
      int startX = 0;
      int startY = 0;
      int angleIndex = 0;
      
      // The last wheel has no right-hand neighbour, so it aims at wheel 0 instead. The neighbour's
      // posY is compared with this wheel's posY plus or minus its halfWidth. A
      // neighbour lower than the bottom rim gives index 57 with 8 points. One lower within the
      // rim, or level, gives 58 with 7. One higher within the rim gives 58 to 60. One above the
      // top rim gives 60 with only 2 points. burstSize is always 0..pointCount, and pointCount
      // must not exceed the 8 rows of shotPoints.
      if (wheelIndex == this.wheelCount - 1) {
        if (this.wheels[wheelIndex].posY == this.wheels[0].posY) {
          angleIndex = 58;
          this.burstSize = this.random.nextInt(8);
          this.pointCount = 7;
        }
        else if ((this.wheels[0].posY < this.wheels[wheelIndex].posY) && (this.wheels[0].posY >= this.wheels[wheelIndex].posY - this.wheels[wheelIndex].halfWidth))
        {
          angleIndex = this.random.nextInt(3) + 58;
          if (angleIndex == 58) {
            this.burstSize = this.random.nextInt(6);
            this.pointCount = 5;
          }
          else if (angleIndex == 59) {
            this.burstSize = this.random.nextInt(5);
            this.pointCount = 4;
          }
          else {
            this.burstSize = this.random.nextInt(4);
            this.pointCount = 3;
          }
        }
        else if ((this.wheels[0].posY > this.wheels[wheelIndex].posY) && (this.wheels[0].posY <= this.wheels[wheelIndex].posY + this.wheels[wheelIndex].halfWidth)) {
          angleIndex = 58;
          this.burstSize = this.random.nextInt(8);
          this.pointCount = 7;
        } else if (this.wheels[0].posY < this.wheels[wheelIndex].posY - this.wheels[wheelIndex].halfWidth) {
          angleIndex = 60;
          this.burstSize = this.random.nextInt(3);
          this.pointCount = 2;
        } else if (this.wheels[0].posY > this.wheels[wheelIndex].posY + this.wheels[wheelIndex].halfWidth) {
          angleIndex = 57;
          this.burstSize = this.random.nextInt(9);
          this.pointCount = 8;
        }
      }
      else if (this.wheels[wheelIndex].posY == this.wheels[(wheelIndex + 1)].posY) {
        angleIndex = 58;
        this.burstSize = this.random.nextInt(8);
        this.pointCount = 7;
      }
      else if ((this.wheels[(wheelIndex + 1)].posY < this.wheels[wheelIndex].posY) && (this.wheels[(wheelIndex + 1)].posY >= this.wheels[wheelIndex].posY - this.wheels[wheelIndex].halfWidth))
      {
        angleIndex = this.random.nextInt(3) + 58;
        if (angleIndex == 58) {
          this.burstSize = this.random.nextInt(6);
          this.pointCount = 5;
        }
        else if (angleIndex == 59) {
          this.burstSize = this.random.nextInt(5);
          this.pointCount = 4;
        }
        else {
          this.burstSize = this.random.nextInt(4);
          this.pointCount = 3;
        }
      }
      else if ((this.wheels[(wheelIndex + 1)].posY > this.wheels[wheelIndex].posY) && (this.wheels[(wheelIndex + 1)].posY <= this.wheels[wheelIndex].posY + this.wheels[wheelIndex].halfWidth)) {
        angleIndex = 58;
        this.burstSize = this.random.nextInt(8);
        this.pointCount = 7;
      } else if (this.wheels[(wheelIndex + 1)].posY < this.wheels[wheelIndex].posY - this.wheels[wheelIndex].halfWidth) {
        angleIndex = 60;
        this.burstSize = this.random.nextInt(3);
        this.pointCount = 2;
      } else if (this.wheels[(wheelIndex + 1)].posY > this.wheels[wheelIndex].posY + this.wheels[wheelIndex].halfWidth) {
        angleIndex = 57;
        this.burstSize = this.random.nextInt(9);
        this.pointCount = 8;
      }
      
      // startX and startY are the rim point at angleIndex for this kind's table. A kind above 3
      // matches no branch and leaves them at 0.
      if (this.wheels[wheelIndex].kind == 0) {
        startX = this.wheels[wheelIndex].posX + angleOffsetsFirst[angleIndex][0];
        startY = this.wheels[wheelIndex].posY + angleOffsetsFirst[angleIndex][1];
      }
      else if (this.wheels[wheelIndex].kind == 1) {
        startX = this.wheels[wheelIndex].posX + angleOffsetsSecond[angleIndex][0];
        startY = this.wheels[wheelIndex].posY + angleOffsetsSecond[angleIndex][1];
      }
      else if (this.wheels[wheelIndex].kind == 2) {
        startX = this.wheels[wheelIndex].posX + angleOffsetsThird[angleIndex][0];
        startY = this.wheels[wheelIndex].posY + angleOffsetsThird[angleIndex][1];
      }
      else if (this.wheels[wheelIndex].kind == 3) {
        startX = this.wheels[wheelIndex].posX + angleOffsetsFourth[angleIndex][0];
        startY = this.wheels[wheelIndex].posY + angleOffsetsFourth[angleIndex][1];
      }
      
      // A burst of 0 still yields one or two shots. One in 5 gives a single extra shot. Otherwise
      // a further 1-in-5 draw gives two shots with one extra. Otherwise there are one or two
      // ordinary shots. The final loop counts these extras down.
      if (this.burstSize == 0) {
        if (this.random.nextInt(5) == 2) {
          this.extraShots = 1;
          this.shots[shotIndex] = new MovingSprite[this.extraShots];
        }
        else if (this.random.nextInt(5) == 2) {
          this.extraShots = 1;
          this.shots[shotIndex] = new MovingSprite[this.extraShots + 1];
        }
        else {
          this.extraShots = 0;
          this.shots[shotIndex] = new MovingSprite[this.random.nextInt(2) + 1];
        }
      }
      else if (this.burstSize == 1) {
        if (this.random.nextInt(5) == 2) {
          this.extraShots = 1;
          this.shots[shotIndex] = new MovingSprite[this.burstSize + 1];
        }
        else {
          this.extraShots = 0;
          this.shots[shotIndex] = new MovingSprite[this.burstSize + 1];
        }
      }
      else
      {
        // One in 5 of the time the arc may get one extra (nextInt(2)). If the total would pass
        // pointCount-1, burstSize is at least pointCount-1 here. Then (pointCount - burstSize -
        // 1)/2 is 0/2 or -1/2, which Java truncates to 0, so the extra is dropped. Example:
        // pointCount 7, burstSize 6 and one extra give 7 > 6, then 0/2 = 0.
        if (this.random.nextInt(5) == 2) {
          this.extraShots = this.random.nextInt(2);
          
          if (this.burstSize + this.extraShots > this.pointCount - 1)
          {
            if ((this.pointCount - this.burstSize - 1) / 2 < 2)
              this.extraShots = ((this.pointCount - this.burstSize - 1) / 2);
            else {
              this.extraShots = this.random.nextInt(3);
            }
          }
        }
        else {
          this.extraShots = 0;
        }
        // The length is burstSize + extraShots, at most pointCount, so the point index
        // pointCount-1-i below never goes negative.
        this.shots[shotIndex] = new MovingSprite[this.burstSize + this.extraShots];
      }
      
      // Turns the clockwise table index into a counterclockwise angle. Index 58 gives 70 degrees,
      // whose cos 0.342 and sin 0.940 send the arc right and up. Index 57 gives 75 degrees and
      // index 60 gives 60.
      int angle = 360 - angleIndex * 5;
      
      this.sinAngle = Math.sin(Math.toRadians(angle));
      this.cosAngle = Math.cos(Math.toRadians(angle));
      
      // Sample points along a ballistic arc leaving the wheel rim.
      for (int t = 0; t < this.pointCount; t++) {
        // Example at index 58 from rim point (100, 200): t 3 gives (115, 162) and t 6 gives (130,
        // 133). The rise stops near t 14 (15*sin), after which the 0.5*t*t term pulls the points
        // back down.
        this.elapsedTime += 3;
        int x = (int)(startX + this.projectileSpeed * this.cosAngle * this.elapsedTime);
        int y = (int)(startY + 0.5D * (this.elapsedTime * this.elapsedTime) - this.projectileSpeed * this.sinAngle * this.elapsedTime);
        
        this.shotPoints[t][0] = x;
        this.shotPoints[t][1] = y;
      }
      
      // Shots are laid from the far end of the arc back toward the rim, shot i at point
      // pointCount-1-i. The first extraShots shots are type 4, except that shot 0 becomes the
      // bonus when pendingBonus is set; the rest are ordinary.
      if (this.burstSize != 0) {
        int count = 0;
        for (int i = 0; i < this.shots[shotIndex].length; i++) {
          if (this.extraShots > 0)
          {
            if (count < this.extraShots)
            {
              if ((this.pendingBonus) && (i == 0)) {
                this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], this.random.nextInt(2) + 2);
                
                this.wheels[wheelIndex].blocked = true;
                this.shots[shotIndex][i].step = 0;
                this.shots[shotIndex][i].paused = false;
                this.shots[shotIndex][i].alive = true;
                this.pendingBonus = false;
              }
              else {
                this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], 4);
                this.shots[shotIndex][i].alive = true;
                this.shots[shotIndex][i].step = 0;
                this.shots[shotIndex][i].paused = false;
              }
              count++;
            } else {
              this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], this.random.nextInt(2));
              this.shots[shotIndex][i].alive = true;
              this.shots[shotIndex][i].step = 0;
              this.shots[shotIndex][i].paused = false;
            }
          } else if ((this.pendingBonus) && (i == 0)) {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], this.random.nextInt(2) + 2);
            this.wheels[wheelIndex].blocked = true;
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].step = 0;
            this.shots[shotIndex][i].paused = false;
            this.pendingBonus = false;
          }
          else {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], this.random.nextInt(2));
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].step = 0;
            this.shots[shotIndex][i].paused = false;
          }
        }
      }
      else {
        // For a burst of 0, a pending bonus takes shot 0 without using an extra. Extras then fill
        // the next slots while extraShots counts down.
        for (int i = 0; i < this.shots[shotIndex].length; i++) {
          if ((this.pendingBonus) && (i == 0)) {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], this.random.nextInt(2) + 2);
            this.shots[shotIndex][i].step = 0;
            this.shots[shotIndex][i].paused = false;
            this.wheels[wheelIndex].blocked = true;
            this.shots[shotIndex][i].alive = true;
            this.pendingBonus = false;
          }
          else if (this.extraShots > 0) {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], 4);
            
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].step = 0;
            this.shots[shotIndex][i].paused = false;
            this.extraShots -= 1;
          } else {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(this.pointCount - 1 - i)][0], this.shotPoints[(this.pointCount - 1 - i)][1], this.random.nextInt(2));
            
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].step = 0;
            this.shots[shotIndex][i].paused = false;
          }
        }
      }
      
    }
    else
    {
      // Mode 0 places 2..5 shots on a line rising 25 px per 20 px to the right. While the pool of
      // 0..2 lasts, each shot has a 1-in-2 chance of being type 4. Shot i takes point 4-i, so the
      // first shot is the farthest.
      if (this.wheels[wheelIndex].mode == 0) {
        this.burstSize = (this.random.nextInt(4) + 2);
        int extraPool = this.random.nextInt(3);
        this.shots[shotIndex] = new MovingSprite[this.burstSize];
        int x0 = this.wheels[wheelIndex].posX;
        int y0 = this.wheels[wheelIndex].posY;
        for (int i = 0; i < 5; i++) {
          x0 += 20;
          y0 -= 25;
          // Only the first point loops here, pushed up until it is 10 px above the wheel top. For
          // example, posY 300 and halfWidth 40 give y 250, 225, 200, 175, 150, with x from
          // posX+40 in steps of 20.
          while (y0 > this.wheels[wheelIndex].posY - this.wheels[wheelIndex].halfWidth - 10)
          {
            x0 += 20;
            y0 -= 25;
          }
          this.shotPoints[i][0] = x0;
          this.shotPoints[i][1] = y0;
        }
        
        for (int i = 0; i < this.burstSize; i++) {
          if (extraPool > 0) {
            if (this.random.nextInt(2) == 1) {
              this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(4 - i)][0], this.shotPoints[(4 - i)][1], 4);
              this.shots[shotIndex][i].alive = true;
              this.shots[shotIndex][i].paused = true;
              this.shots[shotIndex][i].step = 0;
              extraPool--;
            } else {
              this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(4 - i)][0], this.shotPoints[(4 - i)][1], this.random.nextInt(2));
              
              this.shots[shotIndex][i].alive = true;
              this.shots[shotIndex][i].paused = true;
              this.shots[shotIndex][i].step = 0;
            }
          } else {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(4 - i)][0], this.shotPoints[(4 - i)][1], this.random.nextInt(2));
            
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].paused = true;
            this.shots[shotIndex][i].step = 0;
          }
        }
      } else if (this.wheels[wheelIndex].mode == 1) {
        // Mode 1 places 2..6 shots on a level line at posY, 30 px apart, starting 20 px past the
        // right edge; posX 100 and halfWidth 40 give x 160, 190, up to 310. At most one shot is
        // type 4. The random number is drawn for every shot because it is tested before the pool.
        // Shot i takes point 5-i.
        this.burstSize = (this.random.nextInt(5) + 2);
        int extraPool = this.random.nextInt(2);
        this.shots[shotIndex] = new MovingSprite[this.burstSize];
        int x0 = this.wheels[wheelIndex].posX + this.wheels[wheelIndex].halfWidth + 20;
        int y0 = this.wheels[wheelIndex].posY;
        
        for (int i = 0; i < 6; i++) {
          this.shotPoints[i][0] = (x0 + i * 30);
          this.shotPoints[i][1] = y0;
        }
        for (int i = 0; i < this.burstSize; i++) {
          if ((this.random.nextInt(2) == 1) && 
            (extraPool > 0)) {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(5 - i)][0], this.shotPoints[(5 - i)][1], 4);
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].paused = true;
            this.shots[shotIndex][i].step = 0;
            extraPool--;
          }
          else {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(5 - i)][0], this.shotPoints[(5 - i)][1], this.random.nextInt(2));
            
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].paused = true;
            this.shots[shotIndex][i].step = 0;
          }
          
        }
      }
      else
      {
        // Any other mode mirrors mode 0 downward. The first point is pushed until it is at least
        // 10 px below the wheel bottom; posY 300 and halfWidth 40 give y 350, 375, 400, 425, 450.
        this.burstSize = (this.random.nextInt(4) + 2);
        int extraPool = this.random.nextInt(3);
        this.shots[shotIndex] = new MovingSprite[this.burstSize];
        int x0 = this.wheels[wheelIndex].posX;
        int y0 = this.wheels[wheelIndex].posY;
        for (int i = 0; i < 5; i++) {
          x0 += 20;
          y0 += 25;
          while (y0 < this.wheels[wheelIndex].posY + this.wheels[wheelIndex].halfWidth + 10)
          {
            x0 += 20;
            y0 += 25;
          }
          this.shotPoints[i][0] = x0;
          this.shotPoints[i][1] = y0;
        }
        
        for (int i = 0; i < this.burstSize; i++) {
          if (extraPool > 0) {
            if (this.random.nextInt(2) == 1) {
              this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(4 - i)][0], this.shotPoints[(4 - i)][1], 4);
              this.shots[shotIndex][i].alive = true;
              this.shots[shotIndex][i].paused = true;
              this.shots[shotIndex][i].step = 0;
              extraPool--;
            } else {
              this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(4 - i)][0], this.shotPoints[(4 - i)][1], this.random.nextInt(2));
              
              this.shots[shotIndex][i].alive = true;
              this.shots[shotIndex][i].paused = true;
              this.shots[shotIndex][i].step = 0;
            }
          } else {
            this.shots[shotIndex][i] = new MovingSprite(this.shotPoints[(4 - i)][0], this.shotPoints[(4 - i)][1], this.random.nextInt(2));
            
            this.shots[shotIndex][i].alive = true;
            this.shots[shotIndex][i].paused = true;
            this.shots[shotIndex][i].step = 0;
          }
        }
      }
    }
  }
  
  /**
   * shotIndex equals the wheel index, so shots[i] belongs to wheel i, and the last wheel is
   * skipped.
   */
  private void planAllShots() {
    for (int i = 0; i < this.wheelCount - 1; i++) {
      planShots(i, i, true);
    }
  }
  
  /**
   * Layers back to front: combo effect, active wheels, live shots, sherif, then inactive wheels.
   * The effect is drawn without the camera offset, while shots and the sherif add
   * GameLevel.cameraX/Y. Anchor 3 (HCENTER | VCENTER) centres each image on its point.
   */
  public final void draw(Graphics g) {
    if ((this.comboEffect != null) && 
      (effectImage != null) && (this.comboEffect.active)) {
      g.drawImage(effectImage, this.comboEffect.x, this.comboEffect.y, 3);
    }
    if (this.wheels != null) {
      for (int i = 0; i < this.wheelCount; i++) {
        if ((this.wheels[i] != null) && (this.wheels[i].active)) {
          this.wheels[i].render(g);
        }
      }
    }
    
    if ((this.shots != null) && (this.wheels != null)) {
      for (int i = 0; i < this.wheelCount; i++) {
        if (this.shots[i] != null) {
          for (int j = 0; j < this.shots[i].length; j++) {
            if ((this.shots[i][j] != null) && (this.shots[i][j].alive)) {
              // A type of 1 or 4 shows the item image until the shot has started, then oil or
              // enemy frames. Every type indexes itemImages, so it must stay below itemCount
              // (5).
              if (((this.shots[i][j].type != 1) && (this.shots[i][j].type != 4)) || (!this.shots[i][j].started))
                g.drawImage(itemImages[this.shots[i][j].type], this.shots[i][j].posX + GameLevel.cameraX, this.shots[i][j].posY + GameLevel.cameraY, 3);
              else if (this.shots[i][j].type == 1)
                g.drawImage(oilImages[this.shots[i][j].frame], this.shots[i][j].posX + GameLevel.cameraX, this.shots[i][j].posY + GameLevel.cameraY, 3);
              else
                g.drawImage(enemyImages[this.shots[i][j].frame], this.shots[i][j].posX + GameLevel.cameraX, this.shots[i][j].posY + GameLevel.cameraY, 3);
            }
          }
        }
      }
    }
    // speed acts as a 72-step direction index mapped onto 18 frames. Values 54..71 draw frames
    // 0..17 untransformed. Values 0..16, 17..34 and 35..52 count frames down from 16 or 17, with
    // Sprite transforms 1, 4 and 2 (TRANS_MIRROR_ROT180, TRANS_MIRROR_ROT270, TRANS_MIRROR). Value
    // 53 draws frame 17 with transform 7. Example: speed 20 draws frame 14 with transform 4; other
    // values draw nothing.
    if (this.sherif != null)
      if (sherifImages != null)
      {
        if (this.sherif.active)
        {
          if (!this.sherif.flying)
          {
            if ((this.sherif.speed > 53) && (this.sherif.speed <= 71)) {
              g.drawImage(sherifImages[(this.sherif.speed - 54)], (int)(this.sherif.x + GameLevel.cameraX), (int)(this.sherif.y + GameLevel.cameraY), 3);
            }
            else if ((this.sherif.speed >= 0) && (this.sherif.speed < 17)) {
              g.drawRegion(sherifImages[(16 - this.sherif.speed)], 0, 0, sherifImages[(16 - this.sherif.speed)].getWidth(), sherifImages[(16 - this.sherif.speed)].getHeight(), 1, (int)(this.sherif.x + GameLevel.cameraX), (int)(this.sherif.y + GameLevel.cameraY), 3);
            }
            else if ((this.sherif.speed >= 17) && (this.sherif.speed < 35)) {
              g.drawRegion(sherifImages[(34 - this.sherif.speed)], 0, 0, sherifImages[(34 - this.sherif.speed)].getWidth(), sherifImages[(34 - this.sherif.speed)].getHeight(), 4, (int)(this.sherif.x + GameLevel.cameraX), (int)(this.sherif.y + GameLevel.cameraY), 3);
            }
            else if ((this.sherif.speed >= 35) && (this.sherif.speed < 53)) {
              g.drawRegion(sherifImages[(52 - this.sherif.speed)], 0, 0, sherifImages[(52 - this.sherif.speed)].getWidth(), sherifImages[(52 - this.sherif.speed)].getHeight(), 2, (int)(this.sherif.x + GameLevel.cameraX), (int)(this.sherif.y + GameLevel.cameraY), 3);
            }
            else if (this.sherif.speed == 53) {
              g.drawRegion(sherifImages[17], 0, 0, sherifImages[17].getWidth(), sherifImages[17].getHeight(), 7, (int)(this.sherif.x + GameLevel.cameraX), (int)(this.sherif.y + GameLevel.cameraY), 3);
            }
          }
          else
          {
            // While flying, frame must stay below rollFrameCount (4).
            g.drawImage(rollImages[this.sherif.frame], (int)(this.sherif.x + GameLevel.cameraX), (int)(this.sherif.y + GameLevel.cameraY), 3);
          }
        }
        
        // Drawn even when the sherif is inactive. Anchor 33 (HCENTER | BOTTOM) puts the
        // propeller's bottom centre 5 px above the sherif's point, and timer must stay below
        // propellerCount (3).
        if ((GameScreen.board.dead) && (propellerImages != null)) {
          g.drawImage(propellerImages[this.sherif.timer], (int)(this.sherif.x + GameLevel.cameraX), (int)(this.sherif.y + GameLevel.cameraY - 5.0F), 33);
        }

      }
    // Inactive wheels are drawn last, above everything else, each with a black label built from
    // its index.
    if (this.wheels != null) {
      for (int i = 0; i < this.wheelCount; i++) {
        if ((this.wheels[i] != null) && (!this.wheels[i].active)) {
          this.wheels[i].render(g);
          
          g.setColor(0);
          g.drawString(">>>>" + i, this.wheels[i].posX + this.wheels[i].halfWidth, this.wheels[i].posY + this.wheels[i].halfWidth, 0);
        }
      }
    }
  }
  
  /**
   * Once the array is null, loadPropellerImages loads the frames again.
   */
  public final void unloadPropellerImages() {
    if (propellerImages != null) {
      for (int i = 0; i < this.propellerCount; i++) {
        propellerImages[i] = null;
      }
      propellerImages = null;
    }
  }
  
  /**
   * loadEffectImage reloads the image on its next call.
   */
  public static void unloadEffectImage() {
    effectImage = null;
  }
  
  /**
   * Clears images shared by every Stage, and every array must be loaded: a null one throws
   * NullPointerException at its first element. The rim-offset tables are kept, and the next
   * constructor reloads the images because loadImages finds the arrays null.
   */
  public final void unloadImages()
  {
    for (int i = 0; i < this.cogTypeCount; i++) {
      for (int j = 0; j < this.largeSetSize; j++) {
        maxCogImages[i][j] = null;
      }
    }
    maxCogImages = null;
    
    for (int i = 0; i < this.cogTypeCount; i++) {
      for (int j = 0; j < this.largeSetSize; j++) {
        mediumCogImages[i][j] = null;
      }
    }
    mediumCogImages = null;
    
    for (int i = 0; i < this.cogTypeCount; i++) {
      for (int j = 0; j < this.smallSetSize; j++) {
        minCogImages[i][j] = null;
      }
    }
    minCogImages = null;
    
    for (int i = 0; i < this.cogTypeCount; i++) {
      for (int j = 0; j < this.smallSetSize; j++) {
        tripleCogImages[i][j] = null;
      }
    }
    tripleCogImages = null;
    
    for (int i = 0; i < this.pistonTypes; i++) {
      for (int j = 0; j < this.pistonFrames; j++) {
        pistonImages[i][j] = null;
      }
    }
    pistonImages = null;
    
    for (int i = 0; i < this.pistonTypes; i++) {
      for (int j = 0; j < this.smokeFrames; j++) {
        smokeImages[i][j] = null;
      }
    }
    smokeImages = null;
    
    for (int i = 0; i < this.itemCount; i++) {
      itemImages[i] = null;
    }
    itemImages = null;
    
    for (int i = 0; i < this.sherifFrameCount; i++) {
      sherifImages[i] = null;
    }
    sherifImages = null;
    
    for (int i = 0; i < this.oilCount; i++) {
      oilImages[i] = null;
    }
    oilImages = null;
    
    for (int i = 0; i < this.enemyCount; i++) {
      enemyImages[i] = null;
    }
    enemyImages = null;
    
    for (int i = 0; i < this.rollFrameCount; i++) {
      rollImages[i] = null;
    }
    rollImages = null;
  }
}
