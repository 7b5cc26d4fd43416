/*
 * Carries account lookup data as four plain strings: id, i_account, login and voipPassword. Each
 * starts null and is reached only through its getter and setter, with no checks or conversions.
 */
package za.co.calvalin.dto;

public class GetAccountInfoDto {

    private String id;
    private String i_account;
    private String login;
    private String voipPassword;

    public String getVoipPassword() {
        return voipPassword;
    }

    public void setVoipPassword(String voipPassword) {
        this.voipPassword = voipPassword;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getI_account() {
        return i_account;
    }

    public void setI_account(String i_account) {
        this.i_account = i_account;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }
}
