/*
 * Keeps the user-facing text as public static strings: the sound prompt, purchase results,
 * loading, score saving, name entry and soft-key labels. ScoreScreen draws several of them, and
 * youHaveLabel is followed by the counted-up score.
 */
package unnamed;

public final class Messages {
    public static String soundPrompt = "Bạn muốn bật âm thanh?";
    public static String purchaseFailed = "Mua thất bại!";
    public static String purchaseSucceeded = "Mua thành công!";
    public static String loadingGame = "Đang tải game...";
    public static String saveSuccess = "Bạn đã lưu điểm lên server thành công!";
    public static String saveFailed = "Lưu điểm không thành công!";
    public static String enterNamePrompt = "hãy nhập tên bạn...";
    public static String saveLabel = "Lưu điểm";
    public static String deleteLabel = "Xóa";
    public static String saveScorePrompt = "Lưu điểm lên server?";
    public static String backToMenuLabel = "Về Menu";
    public static String youHaveLabel = "bạn có $";
    public static String sendLabel = "Gửi";
}
