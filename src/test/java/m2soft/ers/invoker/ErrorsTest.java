/*
 * Checks error texts and invoker settings. messageIn switches the user.language system property
 * around one ErrorMessage.get call, so the assertions need ErrorMessage to pick its text by the
 * property's value at each call. The exception test builds its expected messages from the same
 * lookup.
 */
package m2soft.ers.invoker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import m2soft.ers.invoker.resource.ErrorMessage;
import m2soft.ers.invoker.socket.RemoteAgentInvoker;

class ErrorsTest {

	/**
	 * Restores the earlier language in finally, so a failing lookup can't leave the property
	 * changed for later tests.
	 */
	static String messageIn(String language) {
		String saved = System.getProperty("user.language");
		System.setProperty("user.language", language);
		try {
			return ErrorMessage.get("90001");
		} finally {
			System.setProperty("user.language", saved);
		}
	}

	@Test
	void messageComesFromTheBundleOfUserLanguage() {
		assertEquals("서버 접속에 실패했습니다", messageIn("ko"));
		assertEquals("サーバーへの接続に失敗しました", messageIn("ja"));
		// A language with no text of its own gets the English one, and an unknown code gives a
		// fixed fallback text.
		assertEquals("Failed to connect to the server", messageIn("fr"));
		assertEquals("message not found", ErrorMessage.get("12345"));
	}

	@Test
	void exceptionMessageNamesCodeTextAndInfo() {
		InvokerException withInfo = new InvokerException("90002", "fail to send");
		InvokerException withoutInfo = new InvokerException("90003");

		// The message is "[ERS-code] text", with the info added in parentheses only when it was
		// given.
		assertEquals("[ERS-90002] " + ErrorMessage.get("90002") + "(fail to send)", withInfo.getMessage());
		assertEquals("[ERS-90003] " + ErrorMessage.get("90003"), withoutInfo.getMessage());
		assertNull(withoutInfo.getErrorInfo());
	}

	@Test
	void settingsRejectOutOfRangeValues() {
		// Port 1 is never contacted, because the setters check their range on their own: 0
		// attempts and negative timeouts are refused.
		RemoteAgentInvoker invoker = new RemoteAgentInvoker("localhost", 1);

		assertThrows(IllegalArgumentException.class, () -> invoker.setReconnectionCount(0));
		assertThrows(IllegalArgumentException.class, () -> invoker.setConnectTimeout(-1));
		assertThrows(IllegalArgumentException.class, () -> invoker.setReadTimeout(-1));
	}
}
