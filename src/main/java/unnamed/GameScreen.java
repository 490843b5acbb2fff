package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Game;
import Core.Keys;
import Core.SaveStore;
import Core.Screen;
import Core.TouchButtons;

/**
 * Screen for one game session: holds the score, the board and a seven-entry top-score table, which
 * are loaded from and saved to the shared SaveStore.
 */
public final class  GameScreen extends Screen
{
	// Trạng thái game
	public static boolean gameOver;
	public static int score;
	private Image inImage;
	public static Image bgImage;
	public static GameLevel board;
	private int[] topScores = new int[7];
	private boolean saveEnabled = true;
	public static BgTile[] bgTiles;
	public BgTile[] nextBgTiles;
	public static int tileCount = 3;
	private Image okButton;
	private Image skyBuffer;
	private int bufferHeight;
	private int skyColumns;
	public boolean levelReady = true;

	// ========== KHỞI TẠO ========================================
	
	public GameScreen(int i) {
		
		// Passing 6 turns saving off. init then keeps the score read from the store instead of
		// resetting it to 0, and skips writing the start flag.
		if(i==6)
		{
			saveEnabled = false;
		}else{
			saveEnabled = true;
		}		
	}

	public final void init() 
	{
		// Xoá trạng thái phím
		Keys.clear();

		// ========== ĐẶT TRẠNG THÁI BAN ĐẦU ==========
		gameOver = false;
		score = 0;
		for (int i = 0; i < topScores.length; i++) topScores[i] = 0;

		// ========== TẢI TÀI NGUYÊN ĐỒ HOẠ ==========
		if (inImage == null) 
		{
			// Images load only on the first init, or after releaseResources has cleared inImage.
			// An IOException stops the remaining loads and leaves the later images null.
			try 
			{	
				String f = "/";
				inImage = Image.createImage(f + "in.png");
				Image.createImage(f + "out.png");
				Image.createImage(f + "board.png");
				Image.createImage(f + "bt_cancel.png");
				Image.createImage(f + "bt_check.png");
				
				// Ảnh nền
				bgImage = Image.createImage(f + "bg.png");
				// Tải ảnh nút OK cho giao diện màn hình cảm ứng.
				okButton = Image.createImage(f + "button_ok.png");

			} 
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		// Tạo nền xếp hình
		bgTiles = new BgTile[tileCount];
		this.nextBgTiles = new BgTile[tileCount];
		for (int i = 0; i < tileCount; i++) {
			// Tiles sit side by side, one background width apart. For example, a width of 240
			// gives x = 0, 240 and 480.
			bgTiles[i] = new BgTile(bgImage.getWidth() * i, Game.screenHeight);
		}

		// ========== KHỞI TẠO BÀN CHƠI ==========
		board = new GameLevel(this);
		
		// Thiết lập điểm cao
		SaveStore rs = Game.app.store;
        // Reads the seven top scores, then the last score. If open(false) fails, the table keeps
        // the zeros set above.
        if (rs.open(false))
        {
        	rs.beginRead();
        	for (int i = 0; i < topScores.length; i++) {
        		this.topScores[i] = rs.readInt();
			}
        	score = rs.readInt();
        	
        	// Ghi cờ đánh dấu khi bắt đầu ván mới
            if (saveEnabled) {
            	rs.writeBoolean(true);
			}
            rs.close();
            board.reset();
        }
        else
        {
        	board.reset();
        }
        // Đặt lại điểm khi bắt đầu ván mới
        if(this.saveEnabled)
        {
        	// Only a save-enabled session starts from 0. With saving off, the stored score carries
        	// over.
        	score = 0;
        }
        this.rebuildLayout();

		// Khởi tạo nhạc nền 
		sound.playLoop(0, -1);
		
		// Cập nhật 2 softkey cho màn hình cảm ứng
		this.layoutSoftKeys();
	}

	/**
	 * bg sky buffer
	 */
	public final void rebuildLayout()
	{
		setViewArea(320,260,Game.touchScreen ? 0 : 20);
		// Số cột cần vẽ để lấp đầy chiều rộng màn hình
		this.skyColumns = Game.screenWidth / 240 + 1;
		// Cập nhật kích thước buffer trời
		this.bufferHeight = Game.screenHeight;
		// Tạo lại buffer theo kích thước màn hình
		if (skyBuffer != null)
		{
			skyBuffer = null;
		}
		skyBuffer = Image.createImage(Game.screenWidth, Game.screenHeight);
		Graphics skyG = skyBuffer.getGraphics();

		try
		{
			// The sky image is drawn at every row offset, so each pass covers the one before. If
			// loading fails, the buffer stays as it was created.
			Image skySrc = Image.createImage("/sky.png");
			// Vẽ từng dòng theo chiều cao buffer
			for (int dy = 0; dy < bufferHeight; dy++)
			{
				// vẽ lặp lại đủ số cột
				for (int col = 0; col < skyColumns; col++)
				{
					skyG.drawImage(skySrc, col * 240, dy, 0);
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Nulling the images makes the next init reload them. The board must exist, so init has to
	 * have run first.
	 */
	public final void releaseResources() 
	{
		inImage = null;
		okButton = null;
		bgImage = null;
		skyBuffer = null;
        board.release();
	}
	
	// ========== VÒNG LẶP GAME ========================================
	/* (non-Javadoc)
	 * @see Core.Screen#onPointerPressed(int, int)
	 */
	public final void onPointerPressed(int x, int y)
	{
	}
	
	/* (non-Javadoc)
	 * @see Core.Screen#onPointerReleased(int, int)
	 */
	public final void onPointerReleased(int x, int y)
	{
		
	}

	/* (non-Javadoc)
	 * @see Core.Screen#onMenuKey(int, int, int)
	 */
	public final void onMenuKey(int index, int left, int top)
	{
		// Any menu key makes the OK button visible from then on.
		GameState2.softKeyShown = true;
  
		// Nút giữa: kích hoạt
		if (index == 101 && board != null) 
		{
			// 101 is the centre touch button added in layoutSoftKeys.
			board.launch();
		}
	}

	/* (non-Javadoc)
	 * @see Core.Screen#onKeyCommand(int, int, int)
	 */
	public final void onKeyCommand(int index, int x, int y) 
	{
		// Touch commands become key presses. Codes 19 and 20 are consumed in updateFrame.
		switch (index) {
		case 0:
			Keys.press(19);
			return;
		case 2:
			Keys.press(20);
			return;
		case 100:
			Keys.press(1);
			break;
		}
	}

	// Hitbox softkey chỉ hiển thị khi cảm ứng nên không cần lưu bố cục trước đó.

	public final void layoutSoftKeys() 
	{
        if (!Game.touchScreen)
        {
        	return;
        }
        
		// Clear existing softkeys
		TouchButtons.clear();
		
		int btnSize = 50;
		
		TouchButtons.add(2, Game.screenWidth - btnSize, Game.screenHeight - btnSize, btnSize, btnSize);
		
		// Center button, 60px wide and 50px high
		int btnWidth = 60;
		// width / 2 - 30 centres the 60-pixel-wide button.
		TouchButtons.add(101, (Game.screenWidth / 2) - 30, Game.screenHeight - btnSize, btnWidth, btnSize);
	}

	/* (non-Javadoc)
	 * @see Core.Screen#renderFrame(Graphics)
	 */
    public final void renderFrame(Graphics g) 
    {
 
		// Vẽ màu nền mặc định
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		
		g.drawImage(skyBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
		
		// Xếp hình background
		if (bgTiles != null) {
			for (int i = 0; i < tileCount; i++) {
				BgTile tile = bgTiles[i];
				if (tile == null) continue;
				Image bg = bgImage;
				if (bg == null) continue;
				// Each tile stands on the bottom screen edge.
				g.drawImage(bg, tile.posX, Game.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
			}
		}
		board.render(g);
		
		// Vẽ lớp phủ trong vùng hiển thị.
		g.setClip(viewX, viewY, viewWidth, viewHeight);
		drawOverlay(g);
		// The score and these images sit outside the view area, so the clip is the whole screen.
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		
		// Vẽ điểm
		NumberRenderer.draw(g, score, Game.screenWidth -7, 10, Graphics.RIGHT | Graphics.VCENTER, false);
		g.drawImage(this.inImage, Game.screenWidth - 7, Game.screenHeight - 7, Graphics.BOTTOM | Graphics.RIGHT);
		
		// Vẽ nút OK khi softkey đã hiển thị.
		if (GameState2.softKeyShown) {
			g.drawImage(this.okButton, Game.screenWidth / 2, Game.screenHeight - 7, Graphics.BOTTOM | Graphics.HCENTER);
		}
    }

	/* (non-Javadoc)
	 * @see Core.Screen#updateFrame()
	 */
    public final void updateFrame() 
    {
		// Update logic
		if (!gameOver && !levelReady)
		{
			// This runs after a life is lost, while levelReady is false. With no lives left the
			// game ends. Otherwise the saved snapshot is restored once and levelReady is set back
			// to true.
			if (GameLevel.lives <= 0) 
			{
				gameOver = true;
			}
			else if (GameLevel.lives > 0 && !board.dead && board != null && board.stage != null)
			{
				//Set vi tri vat/khong gian
				board.scrollX = board.savedScrollX;
				board.scrollY = board.savedScrollY;
				GameLevel.cameraX = board.scrollX;
				GameLevel.cameraY = board.scrollY;
				
				//spritwheel
				board.stage.wheels = board.savedObstacles;
				board.stage.shots = board.savedItems;
				
				//bg
				bgTiles = nextBgTiles;
				
				//con sherif
				board.stage.sherif.speed = 54;
				board.stage.sherif.group = 0;
				board.stage.currentWheel = 0;
				board.stage.sherif.flying = false;
				
				board.phase = 0;
				
				board.onGround = true;
	            
				board.stage.sherif.visible = true;
				
				levelReady = true;
	            
				board.stage.loadPropellerImages();
				
				GameLevel.launched = false;
				
				GameLevel.lives--;
	          
				if(board.bonusPending)
				{
					board.bonusCharges--;
				}
	            
				// The restored arrays now belong to the stage. New ones are allocated so the next
				// snapshot does not write into them.
				board.savedObstacles = new Sprite[board.stage.wheelCount];
				board.savedItems = new MovingSprite[board.stage.wheelCount][];
				
				nextBgTiles = new BgTile[tileCount];
				
				// The ground offset table depends on the wheel kind: kinds 0, 1 and 2 each have
				// their own, and any other kind uses the fourth. The row is picked by angle, which
				// is 54 here.
				if (board.stage.wheels[board.stage.sherif.group].kind == 0)
				{
					board.stage.sherif.x = board.stage.wheels[board.stage.sherif.group].posX;
					board.groundY = board.stage.wheels[board.stage.sherif.group].posY + Stage.angleOffsetsFirst[board.stage.sherif.speed][1];
				}
				else if (board.stage.wheels[board.stage.sherif.group].kind == 1)
				{
					board.stage.sherif.x = board.stage.wheels[board.stage.sherif.group].posX;
					board.groundY = board.stage.wheels[board.stage.sherif.group].posY + Stage.angleOffsetsSecond[board.stage.sherif.speed][1];
				}
				else if (board.stage.wheels[board.stage.sherif.group].kind == 2)
				{
					board.stage.sherif.x = board.stage.wheels[board.stage.sherif.group].posX;
					board.groundY = board.stage.wheels[board.stage.sherif.group].posY + Stage.angleOffsetsThird[board.stage.sherif.speed][1];
				}
				else
				{
					board.stage.sherif.x = board.stage.wheels[board.stage.sherif.group].posX;
					board.groundY = board.stage.wheels[board.stage.sherif.group].posY + Stage.angleOffsetsFourth[board.stage.sherif.speed][1];
				}
				
				// Setting dead keeps the restore branch from running again until it is cleared.
				board.dead = true;
				
				if(Game.model != 45 && Game.brand != 7 && Game.model != 21)
				{
					sound.play(4);
				}
				
				// The sherif starts 150 pixels below groundY, because y grows downward.
				board.stage.sherif.y = board.groundY + 150;
			}
		}
		if (Keys.isPressed((short)20) && !gameOver)
		{
			openState((short)3);
			Keys.clear();
		} 
		else if(Keys.isPressed((short)19))
		{
			openState((short)25);
			Keys.clear();
		}
		// Kiểm tra trạng thái kết thúc
		if (gameOver) 
		{
			// The cast requires state 12 to be a ScoreScreen.
			System.out.println(">>>>--------Test score>>>>" +score);
			board.release();
			saveScores();
			switchScreen((short)12);
			((ScoreScreen)Game.app.currentScreen).setScore(0,score);
			Keys.clear();
		} 
		// Cập nhật game
		else 
		{
			board.update();
		}
    }

	/**
	 * Inserts into the descending table, shifting lower entries down and dropping the last. A tie
	 * goes below the existing entry, and a score not above any entry is not stored. For example,
	 * inserting 5 into [9,5,3,0,0,0,0] gives [9,5,5,3,0,0,0].
	 */
	public final void insertScore(int score)
	{
		System.out.println(">>>>>start update top score!>>>>>" +topScores.length+ ">>>>" +score);
		for(int i =0;i<topScores.length;i++)
		{
			System.out.println(">>>>>---------start update-------->>>>>>");
			if(score > topScores[i])
			{
				for(int j =topScores.length - 1;j>i;j--)
				{
					topScores[j]=topScores[j-1];
				}
				topScores[i]=score;
				return;
				
			}
		}
		for(int k=0;k<topScores.length;k++)
		{
			System.out.println(">>>>>-----Here------>>>>>" +k+ ">>>>" +topScores[k]);			
		}
	}
	public final void saveScores()
	{
		SaveStore rs = Game.app.store;
		if (rs.open(true)) 
		{
			int totalSaveLen = 0;
			
			// The record is a flag byte, seven ints and the score, so 1 + 7*4 + 4 = 33 bytes are
			// committed.
			boolean nothingToContinue = gameOver || score == 0;
			
			rs.writeBoolean(nothingToContinue);
			totalSaveLen++;
			
			for (int i = 0; i < topScores.length; i++) 
			{
				rs.writeInt(topScores[i]);
				System.out.println(">>>>Test score>>>>>>" + i + ">>>>>" + topScores[i]);
				totalSaveLen += 4;
			}
			
			rs.writeInt(score);
			totalSaveLen += 4;
			
			rs.commit(totalSaveLen, (byte)7);
			rs.close();
		}
	}
	
}
