/*
 * Sends one bug report as an SMTP session over a plain socket to the host and port in the public
 * static fields. step writes one CRLF-ended line and passes control to reply, which checks the
 * numeric code. send chains these steps with &&, so the first wrong code ends the chain, and any
 * exception, such as a refused connection, gives false.
 */
package renmevel.v1_0.beta;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

/**
 * E-mails bug reports to the developers over SMTP.
 */
public class Mailer {

	public static String SMTP_HOST = "localhost";
	public static int SMTP_PORT = 25;
	public static String SENDER = "factionsystem@localhost";
	public static String RECIPIENT = "developers@localhost";

	/**
	 * True only when the mail server accepted the message.
	 */
	public static boolean send(String server, String ip, String version, String report, String reporter, int players) {
		try {
			Socket s = new Socket(SMTP_HOST, SMTP_PORT);
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				Writer out = new OutputStreamWriter(s.getOutputStream(), "UTF-8");
				// The body ends with CRLF and a lone dot, and step adds the final CRLF, which
				// closes the DATA section.
				String message = "From: <" + SENDER + ">\r\nTo: <" + RECIPIENT + ">\r\nSubject: Bug report from " + server + "\r\n\r\n"
						+ "Server: " + server + "\r\nIP: " + ip + "\r\nVersion: " + version + "\r\nReporter: " + reporter + "\r\nPlayers online: " + players + "\r\nReport: " + report + "\r\n.";
				boolean sent = reply(in, 220) && step(in, out, "HELO localhost", 250) && step(in, out, "MAIL FROM:<" + SENDER + ">", 250)
						&& step(in, out, "RCPT TO:<" + RECIPIENT + ">", 250) && step(in, out, "DATA", 354) && step(in, out, message, 250);
				// QUIT is sent even after a failed step, and its reply does not affect the result.
				step(in, out, "QUIT", 221);
				return sent;
			}
			finally {
				s.close();
			}
		}
		catch (Exception e) {
			return false;
		}
	}

	static boolean step(BufferedReader in, Writer out, String line, int code) throws Exception {
		out.write(line + "\r\n");
		out.flush();
		return reply(in, code);
	}

	// Reads a reply, including the lines of a multi-line one, and checks its code
	static boolean reply(BufferedReader in, int code) throws Exception {
		// A '-' as the fourth character marks a continuation line, so for code 250 the line
		// "250-SIZE" is skipped and "250 OK" passes the check; end of stream gives false.
		String line;
		do
			line = in.readLine();
		while ( line != null && line.length() > 3 && line.charAt(3) == '-' );
		return line != null && line.startsWith(code + "");
	}

}
