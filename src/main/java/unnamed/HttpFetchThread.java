package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import Core.Game;

/**
 * Luong HTTP - xu ly viec tai du lieu tu server
 * Ho tro nhieu loai du lieu (text, byte)
 */
final class HttpFetchThread extends Thread 
{
	private final HttpRequest owner;

	HttpFetchThread(HttpRequest owner) {
		this.owner = owner;
	}

	/**
	 * Ham chay chinh - thuc hien toan bo qua trinh tai du lieu
	 * Dong bo hoa
	 */
	public final synchronized void run() 
	{
		// Xử lý các url tuần tự
		// Vòng lặp chứa mã url.
		urlLoop: while (HttpRequest.getUrls(owner)[0].length() > 0 ) 
		{
			// Works through at most two queued URLs. Slot 0 is the current one and slot 1 the
			// next, and an empty slot 0 ends the loop.
			DataReceiver receiver;
			byte[] data = null;
			// Trả ra khi không ở màn hình nhận dữ liệu.
			if (Game.app.currentScreen.stateId != 9) 
			{
				// The cast below requires the state 9 screen to be a DataReceiver.
				return;
			}
			receiver = ((DataReceiver) Game.app.currentScreen);
			owner.busy = true;

			try {

				// Mở kết nối.
				
				HttpRequest.setConnection(owner, (HttpConnection) Connector.open(HttpRequest.getUrls(owner)[0],
						Connector.READ));

				// Thiết lập tiêu đề user agent
				HttpRequest.getConnection(owner).setRequestProperty("User-Agent", "J2ME;"+ScoreScreen.gameId+"-"+ Game.app.version);
				
				
				// Kiểm tra bị hủy
				if (HttpRequest.getConnection(owner) == null || HttpRequest.isAborted(owner)) 
				{
					// An abort drops this URL. The finally block closes the connection and
					// shifts the queue, and the loop goes on to the URL queued next, if any.
					owner.busy = false;
					HttpRequest.setAborted(owner, false);
					continue urlLoop;
				}

				// Kiểm tra mã phản hồi
				if (HttpRequest.getConnection(owner).getResponseCode() != HttpConnection.HTTP_OK) 
				{
					// On a non-OK status the message is reported and the loop continues. The
					// finally block runs first, so the failing URL is dropped from the queue.
					if (HttpRequest.getConnection(owner).getResponseCode() == HttpConnection.HTTP_NOT_FOUND) 
					{
						HttpRequest.onResult(owner, "Yêu cầu không xác thực!");
						continue urlLoop;
					}
					
					HttpRequest.onResult(owner, "Máy chủ đang rất bận hoặc không sẵn sàng. Vui lòng thử lại sau!");
					continue urlLoop;
					
				}					
				HttpRequest.setStream(owner, HttpRequest.getConnection(owner).openInputStream());
				ByteArrayOutputStream buffer = new ByteArrayOutputStream();
				
				// Kiểm tra bị hủy sau khi mở kết nối
				if (HttpRequest.getStream(owner) == null || HttpRequest.isAborted(owner)) 
				{
					owner.busy = false;
					HttpRequest.setAborted(owner, false);
					continue urlLoop;
				}
				
				// Tải từng byte từ đầu vào
				int ic;
				// The body is read one byte at a time until end of stream.
				while ((ic = HttpRequest.getStream(owner).read()) != -1) { buffer.write(ic); }
				
				// Kiểm tra bị hủy sau khi tải xong
				if (HttpRequest.getStream(owner) == null || HttpRequest.isAborted(owner)) 
				{
					owner.busy = false;
					HttpRequest.setAborted(owner, false);
					continue urlLoop;
				}
				
				data = buffer.toByteArray();
				buffer.close();
				
				// Kiểm tra bị hủy sau khi chuyển đổi dữ liệu
				if (HttpRequest.getStream(owner) == null || HttpRequest.isAborted(owner)) 
				{
					owner.busy = false;
					HttpRequest.setAborted(owner, false);
					continue urlLoop;
				}
			} catch (SecurityException e) {
				// Security and IO failures report a message. Any other exception only resets the
				// busy and aborted flags.
				HttpRequest.onResult(owner, "Không thể kết nối!\nBạn cần cho phép ứng dụng này được phép truy cập mạng!");
			} catch (IOException e) {
				HttpRequest.onResult(owner, "Lỗi truy cập! Vui lòng thử lại sau!");
			} catch (Exception e) {
				owner.busy = false;
				HttpRequest.setAborted(owner, false);
			} finally {
				// Đóng kết nối
				try {
					// Đóng luồng đầu vào và kết nối.
					if (HttpRequest.getStream(owner) != null) HttpRequest.getStream(owner).close();
					if (HttpRequest.getConnection(owner) != null) HttpRequest.getConnection(owner).close();
				} catch (IOException e) {
					System.out.println("HTTTP Error: Huy khong duoc!");
				}
				
				// Đặt lại đầu vào và kết nối về null
				HttpRequest.setStream(owner, null);
				HttpRequest.setConnection(owner,  null);
				
				// Xử lý đầu ra
				if (data != null) 
				{
					// Phân tích dữ liệu dựa trên trạng thái
					if (HttpRequest.getState(owner) == 0) 
					{
						// State 0 delivers the body as UTF-8 text and state 1 as raw bytes. Other
						// states deliver nothing.
						try {
							// Giải mã dữ liệu chuyển đổi thành chuỗi
							receiver.receive(HttpRequest.getCodes(owner)[0], new String(data,"UTF-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} 
					else if (HttpRequest.getState(owner) == 1) 
					{
						// Dữ liệu đầu vào
						receiver.receive(HttpRequest.getCodes(owner)[0], data);
					}
				}
				
				// Xử lý url tiếp theo
				if (HttpRequest.getUrls(owner)[1].length() > 0) 
				{
					// The next URL moves into slot 0 together with its code, state and result slot.
					// Clearing slot 0 ends the loop.
					HttpRequest.getCodes(owner)[0] = HttpRequest.getCodes(owner)[1];
					HttpRequest.getStates(owner)[0] = HttpRequest.getStates(owner)[1];
					owner.results[0] = owner.results[1];
					HttpRequest.getUrls(owner)[0] = HttpRequest.getUrls(owner)[1];
					HttpRequest.getUrls(owner)[1] = "";
				} 
				else 
				{
					HttpRequest.getUrls(owner)[0] = "";
				}
				owner.busy = false;
				HttpRequest.setAborted(owner, false);
			}
		}
	}
}
