package unnamed;

/**
 * Returns a size proportional to the given count.
 */
public class TreeMetricsBase extends Measurer
{
	public int measure(int count)
	{
		int textHeight = 7;
		return count * (textHeight * 100 + 200 + (85 + textHeight));
	}
}
