package unnamed;

/**
 * Quan ly danh sach tat ca cac file am thanh trong game
 * Cung cap truy cap tinh cua
 * mang ten file va so luong am thanh
 */
public final class SoundFiles
{
	// ========== HANG SO MANG ==========
	/** Danh sach tat ca cac duong dan file am thanh */
	public static final String[] SOUND_FILES = { 
		"background.wav",	// Nhac nen chinh
		"confirm.wav",		// Am thanh xac nhan
		"eatitem.wav",		// Am thanh an vat pham
		"pistonexplore.wav",	// Am thanh no piston
		"propeller.wav" 	// Am thanh canh quat
	};
	
	/** Tong so luong am thanh */
	public static final int SOUND_COUNT = SOUND_FILES.length;
}
