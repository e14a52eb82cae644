/*
 * A checked exception with no fields, message or constructors of its own.
 */
package g.a.a.network;

public class ApiException extends Exception {
}
