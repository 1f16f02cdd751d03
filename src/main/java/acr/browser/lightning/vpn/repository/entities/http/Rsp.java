/*
 * Holds a response's return code and two messages; isSuccess accepts only codes 1000 and 0.
 */
package acr.browser.lightning.vpn.repository.entities.http;

public class Rsp {

    protected int retCode;

    protected String retMsg;

    protected String toatMsg;

    public int getRetCode() {
        return retCode;
    }

    /**
     * An unset retCode stays 0 by Java default, so a response that never set it also reads as
     * success.
     */
    public boolean isSuccess() {
        return retCode == 1000 || retCode == 0;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public void setToatMsg(String toatMsg) {
        this.toatMsg = toatMsg;
    }
}
