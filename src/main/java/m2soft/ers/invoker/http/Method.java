package m2soft.ers.invoker.http;

/**
 * The request method of <code>HttpInvoker</code>; <code>toString()</code> gives its HTTP name.
 */
public enum Method {
	POST, GET
}
