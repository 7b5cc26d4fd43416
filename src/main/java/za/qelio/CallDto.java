/*
 * A request bean with setters but no getters, so its values leave only through Gson's reflective
 * serialization, which uses the field names as JSON keys.
 */
package za.qelio;

/**
 * The call request: the registered account and its password, the caller's own number and the
 * number to connect it to.
 */
public class CallDto {

    private String account;
    private String password;
    /**
     * Keep this spelling, since Gson emits it as the key first_Phone_Number.
     */
    private String first_Phone_Number;
    private String second_Phone_Number;

    public void setAccount(String account) {
        this.account = account;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFirst_Phone_Number(String first_Phone_Number) {
        this.first_Phone_Number = first_Phone_Number;
    }

    public void setSecond_Phone_Number(String second_Phone_Number) {
        this.second_Phone_Number = second_Phone_Number;
    }
}
