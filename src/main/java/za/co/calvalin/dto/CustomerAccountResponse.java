/*
 * Pairs a CustomerResponse with an AccountResponse; both start null and are set independently, so
 * either can be present without the other, and nothing checks that their iCustomer values match.
 */
package za.co.calvalin.dto;

public class CustomerAccountResponse {

    private CustomerResponse createCustomerResponse;
    private AccountResponse createAccountResponse;

    public CustomerResponse getCreateCustomerResponse() {
        return createCustomerResponse;
    }

    public void setCreateCustomerResponse(CustomerResponse createCustomerResponse) {
        this.createCustomerResponse = createCustomerResponse;
    }

    public AccountResponse getCreateAccountResponse() {
        return createAccountResponse;
    }

    public void setCreateAccountResponse(AccountResponse createAccountResponse) {
        this.createAccountResponse = createAccountResponse;
    }
}
