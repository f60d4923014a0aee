package com.zk.haoayi.server;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A multipart/form-data body, as the app's MultipartEntity uploads send it: text fields and files.
 */
public class Multipart {

	public final Map<String, String> fields = new HashMap<String, String>();
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();

	public Multipart(String contentType, byte[] body) {
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		byte[] mark = boundary.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, mark, 0);
		while (start >= 0) {
			int headStart = start + mark.length + 2;
			int next = indexOf(body, mark, headStart);
			if (next < 0)
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			byte[] content = new byte[next - 2 - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = attribute(head, "name");
			if (head.contains("filename=")) {
				files.put(name, content);
			} else {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String head, String key) {
		int i = head.indexOf(" " + key + "=\"") + key.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j])
					continue outer;
			}
			return i;
		}
		return -1;
	}
}
