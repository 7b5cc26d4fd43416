/*
 * Nests one AccountResponse under a single property, null until setAccountResponse stores a
 * reference.
 */
package za.co.calvalin.dto;

public class AccountResponseWrapper {
    private AccountResponse accountResponse;

    public AccountResponse getAccountResponse() {
        return accountResponse;
    }

    public void setAccountResponse(AccountResponse accountResponse) {
        this.accountResponse = accountResponse;
    }
}
