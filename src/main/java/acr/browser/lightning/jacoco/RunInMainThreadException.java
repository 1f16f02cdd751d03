/*
 * Unchecked exception that generateAndUploadSync throws when called on the main thread.
 */
package acr.browser.lightning.jacoco;

/**
 * 不能在主线程执行方法错误
 *
 */
public class RunInMainThreadException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RunInMainThreadException(String msg) {
        super(msg);
    }

}
