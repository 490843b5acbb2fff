package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import Core.Game;
import Core.Screen;
import Core.TouchButtons;

/**
 * Gioi thieu game - hien thi thong tin ve game, nha phat hanh va ung dung
 * Co chuc nang cuon tu dong noi dung
 */
public final class AboutScreen extends Screen
{
	// ========== HINH ANH ==========
	private Image backImage = null;		// Nut quay lai
	private Image backdrop;				// Hinh nen background
	private Image titleImage;				// Tieu de
	
	// ========== TRANG THAI CUON ==========
	private int scrollY = viewY + viewHeight - 30;	// Vi tri cuon hien tai
	private boolean scrollPaused = false;		// Dung cuon khi true
	
	// ========== DU LIEU NOI DUNG ==========
	// Mang chua tieu de va noi dung ve game
	private String[][] ABOUT_SECTIONS = {
		// Tieu de va phien ban
		{ "Hiệp sĩ ốc vít", "Phiên bản " + Game.app.version },
		// Gioi thieu nha phat trien
		{ "Giới thiệu chung", 
			"Được thành lập từ năm 2010 từ một bộ phận của Example Holdings" +
			", Sample Games ra đời với mục tiêu cung cấp những sản phẩm game" +
			" và ứng dụng trên điện thoại di động, game trên nền Flash, wap phục vụ nhu cầu giải trí của" +
			" người Việt. Với đội ngũ không ngừng phát triển về chất lượng cũng như số lượng, Sample Games" +
			" chọn cho mình hướng đi riêng trước việc ngày càng nhiều đơn vị nhảy vào thị trường game," +
			" đó là xây dựng game gắn với truyền thống văn hóa, lịch sử, xã hội của người Việt. Cho đến" +
			" nay, Sample Games đã vươn lên thành một trong những nhà cung cấp game và ứng dụng" +
			" hàng đầu cho các Công ty viễn thông tại Việt Nam như Example Mobile, Sample Telecom...." },
		// Chuan bi choi game
	 {"Chuẩn bị chơi","Vốn là 1 tay săn tiền thưởng khét tiếng ngoài" +
			" không gian, Vincent rong ruổi khắp các nơi trên thế giới để săn đuổi những tên tội phạm" +
			" khét tiếng lấy tiền thưởng."},
	// Cach choi game
	 {"Cách chơi","Người chơi dùng phím OK (phím 5) để nhảy."},
		// Lap trinh
		{ "Lập trình", "Lê Văn Bình" },
		// Do hoa
		{ "Đồ họa", "Phạm Thị Cúc" },
		// Kiem thu
		{ "Kiểm thử phần mềm", "Đỗ Minh Đức" },
		// Ban quyen
		{ "Bản quyền", "Sample Games" }
	};
	private String[][] wrappedLines = null;	// Noi dung da xuong dong THEO TUNG PHAN DOAN
	private int introOffset = 0;
	// ========== KHOI TAO ==========

	/**
	 * Khoi tao man hinh gioi thieu
	 * Thiet lap vi tri bat dau cuon o giua vung hien thi
	 */
	public final void init() 
	{
		// The starting scroll position is the middle of the view area, replacing the field's
		// initial value.
		scrollY = viewY + (viewHeight >> 1);
		// Tai tai nguyen
		try {
			// Load failures are ignored, and the images not yet loaded stay null.
			backImage = Image.createImage("/IGP/back.png");
			backdrop = Image.createImage("/main_splash/backmenu.png");
			titleImage = Image.createImage("/menu/m_gioithieu.png");
		} catch (IOException e) {
		}
		rebuildLayout();
	}
	/**
	 * Chia noi dung van ban thanh cac dong nho
	 */
	public final void rebuildLayout()
	{
		// Cap phat theo so phan doan roi wrap tung phan doan
		wrappedLines = new String[ABOUT_SECTIONS.length][];
		for (int i = 0; i < wrappedLines.length; i++) {
			// Only the body text is wrapped, to the view width minus 80. Titles are drawn
			// unwrapped.
			wrappedLines[i] = Game.app.font.wrap(ABOUT_SECTIONS[i][1], viewWidth - 80);
		}
	}
	public final void releaseResources() 
	{
		backImage = null;
		titleImage = null;
		// wrappedLines must already exist, so init has to have run first.
		for (int i = 0; i < wrappedLines.length; i++) {
			wrappedLines[i] = null;
		}
		backdrop = null;
	}
	

	// Hitbox softkey chi hien thi khi cam ung nen khong can luu bo cuc truoc do.

	public final void layoutSoftKeys()
	{
		TouchButtons.add(2, Game.screenWidth - 50, Game.screenHeight - 50, 50, 50);
	}
	
	// ========== OVERRIDE SOFTKEY ==========
	
	/* (non-Javadoc)
	 * @see Core.Screen#onCommand(int)
	 */
	public final void onCommand(int i)
	{
		switch (i) 
		{
		// Quay lai menu.
		case 17:
		case 20:
			// The cast requires state 1 to be a GameState2. The mode is set after refresh.
			switchScreen((short)1);
			((GameState2) Game.app.currentScreen).refresh();
			GameState2.nextScreen = 2 ;
			return;
		// Chuyển đổi dừng cuộn.
		case 18:
			scrollPaused = !scrollPaused;
			break;
		}
	}
	// ========== HE THONG DIEU KHIEN ==========
	
	/**
	 * Override phuong thuc xu ly su kien phim
	 * @param i Index phim
	 */
	public final void onMenuKey(int i, int x, int y)
	{
		// Phim linh hoat (-1) - Chuyen che do dung cuon
		if (i == -1) {
			scrollPaused = !scrollPaused;
			return;
		} 
		// Nut quay lai
		else if (i == 2)
		{
			onCommand(17);
		}
	}
	public final void updateFrame()
	{
		if (introOffset < 150) 
		{
			// Each frame adds a quarter of the remaining distance. The +4 keeps every step at
			// least 1, so the value reaches exactly 150 without passing it. For example, 0 becomes
			// 38, then 67.
			introOffset += (150 - introOffset + 4) >> 2;
		}

	}
	/* (non-Javadoc)
	 * @see Core.Screen#renderFrame(Graphics)
	 */
	public final void renderFrame(Graphics g) 
	{
		
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		
		g.drawImage(backdrop, Game.screenWidth/2, Game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(titleImage, Game.screenWidth/2 - 8,13, Graphics.HCENTER | Graphics.VCENTER);
		// The clip keeps text off the top 40 and bottom 50 pixels of the view, where the title and
		// back button sit.
		g.setClip(viewX, viewY + 40, viewWidth, viewHeight - 90);
		
		int i = 0;
		// The local copy walks down through the sections. Only the scroll step below changes the
		// field.
		int scrollY = this.scrollY;
		// Vòng lặp chính để vẽ các thông tin về trò chơi
		for (i = 0; i < ABOUT_SECTIONS.length; i++) 
		{
			// Kiểm tra xem mục thông tin có nằm trong màn hình không
			if (scrollY > (viewY + 20) && scrollY < (viewY + (viewHeight - 40))) 
			{
				// Only rows strictly between viewY + 20 and viewY + viewHeight - 40 are drawn.
				drawLabel(g, ABOUT_SECTIONS[i][0], viewX + (viewWidth >> 1), scrollY, 2, 0);
			}
			int contentY = scrollY + (Game.app.titleFont.lineHeight + 10);
			int j = 0;
			// Vòng lặp để vẽ các dòng của mục thông tin
			while (j < wrappedLines[i].length) {
				// Kiểm tra xem dòng văn bản có nằm trong màn hình không
				if (contentY > (viewY + 20) && contentY < (viewY + (viewHeight - 40))) 
				{
					drawText(g, wrappedLines[i][j], viewX + (viewWidth >> 1), contentY, 2, 0xFFFFFF);
				}
				contentY += Game.app.font.lineHeight;
				j++;
			
			}
			// This leaves one blank line between sections.
			scrollY = contentY + Game.app.font.lineHeight;
			
		}
		
		// Cập nhật vị trí vẽ tiếp theo cho các mục thông tin
		if (!scrollPaused) {
			// After the loop, scrollY is the end of the text. Once that has passed above the top
			// limit, the text restarts at viewY + viewHeight - 20. Otherwise it moves up one pixel
			// each rendered frame.
			if (scrollY < (viewY + 20)) 
			{
				this.scrollY = viewY + viewHeight - 20;
			} else 
			{
				this.scrollY--;
			}
		}
		
		drawOverlay(g);
		
		// Vẽ nút Back
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.drawImage(backImage, Game.screenWidth - 10, Game.screenHeight - 5, Graphics.RIGHT | Graphics.BOTTOM);
	}
}
