/*
 * Nests one CustomerAccountResponse; the field has package access, so other dto classes can read
 * or set it without the accessors.
 */
package za.co.calvalin.dto;

public class CustomerAccountResponseWrapper {
    CustomerAccountResponse customerAccountResponse;

    public CustomerAccountResponse getCustomerAccountResponse() {
        return customerAccountResponse;
    }

    public void setCustomerAccountResponse(CustomerAccountResponse customerAccountResponse) {
        this.customerAccountResponse = customerAccountResponse;
    }
}
