/*
 * Mails an exception's stack trace to an HTTP form endpoint whose address, sender credentials,
 * switch and retry count come from MailConst. sendException builds one URL-encoded body and hands
 * it to post up to MAIL_TRY_COUNT times, stopping at the first attempt that gets HTTP 200. Nothing
 * is thrown back to the caller: encoding and connection errors are printed and swallowed.
 */
package cn.bridaro.module.base.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 异常邮件：mailSwitch打开时把异常堆栈发到邮件接口，失败最多重试MAIL_TRY_COUNT次
 */
public class MailService {

	public static void sendException(Exception e) {
		if (!MailConst.mailSwitch) {
			return;
		}
		try {
			StringWriter trace = new StringWriter();
			e.printStackTrace(new PrintWriter(trace));
			// The subject is the exception's toString, e.g. its class and message; each value is
			// encoded so an & or = inside a trace cannot split the form fields.
			String body = "from=" + URLEncoder.encode(MailConst.from, "UTF-8")
					+ "&pwd=" + URLEncoder.encode(MailConst.pwd, "UTF-8")
					+ "&subject=" + URLEncoder.encode("服务器异常 " + e, "UTF-8")
					+ "&content=" + URLEncoder.encode(trace.toString(), "UTF-8");
			// A retry count of zero or less sends nothing at all.
			for (int i = 0; i < MailConst.MAIL_TRY_COUNT; i++) {
				if (post(body.getBytes("UTF-8"))) {
					return;
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 发送一次，接口返回200为成功 */
	private static boolean post(byte[] body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(MailConst.mail_api_url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body);
			}
			int code = conn.getResponseCode();
			// The reply is read only in debug mode and only for 200, because getInputStream throws
			// for error statuses.
			if (MailConst.mail_debug) {
				StringBuilder answer = new StringBuilder();
				if (code == HttpURLConnection.HTTP_OK) {
					try (BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
						String line;
						while ((line = br.readLine()) != null) {
							answer.append(line);
						}
					}
				}
				System.out.println("mail api answer: " + code + " " + answer);
			}
			return code == HttpURLConnection.HTTP_OK;
		} catch (IOException ex) {
			ex.printStackTrace();
			return false;
		} finally {
			if (conn != null) {
				// Disconnecting after each try releases the connection however the try ended.
				conn.disconnect();
			}
		}
	}
}
