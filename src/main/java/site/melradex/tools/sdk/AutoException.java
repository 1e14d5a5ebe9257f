/*
 * Package-private unchecked exception built from a detail message only.
 */
package site.melradex.tools.sdk;

class AutoException extends RuntimeException {
    public AutoException(String detailMessage) {
        super(detailMessage);
    }
}
