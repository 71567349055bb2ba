// Stand-in for the host's API: the base of XPath functions written in Java.
package dreisoft.tresos.datamodel2.api.model.xpath;

public abstract class AbstractXPathFunctions {

    /** The string value of an XPath argument. */
    protected static String toString(Object value) {
        return String.valueOf(value);
    }

    /** The value handed back to the XPath evaluation. */
    protected static Object getReturnValue(CurrentContext cc, Object value) {
        return value;
    }
}
