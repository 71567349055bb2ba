// Stand-in for the host's API: the error of an API call that cannot be carried out.
package dreisoft.tresos.lib2.api.log;

public class APIInvalidOperationException extends Exception {
}
