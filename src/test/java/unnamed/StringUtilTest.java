package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** StringUtil.replaceTokens: every occurrence of each token, in one pass. */
public class StringUtilTest {
	@Test
	public void replaceTokens() {
		// Values pair with tokens by position.
		String[] tokens = {"$A", "$B"};
		assertEquals("x1y2z1", StringUtil.replaceTokens("x$Ay$Bz$A", tokens, new String[] {"1", "2"}));
		// replaced text is not searched again
		assertEquals("$B-", StringUtil.replaceTokens("$A-", tokens, new String[] {"$B", "2"}));
		// a token without a value goes; an empty token matches nothing
		assertEquals("ab", StringUtil.replaceTokens("a$Bb", tokens, new String[] {"1"}));
		// The empty token must not match between characters.
		assertEquals("a$b", StringUtil.replaceTokens("a$b", new String[] {""}, new String[] {"X"}));
		// Null text gives null, not an exception.
		assertNull(StringUtil.replaceTokens(null, tokens, new String[] {"1", "2"}));
	}
}
