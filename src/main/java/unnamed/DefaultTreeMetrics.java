package unnamed;

/**
 * Measurer using the default tree metrics.
 */
public class DefaultTreeMetrics extends TreeMetricsBase
{	
}
