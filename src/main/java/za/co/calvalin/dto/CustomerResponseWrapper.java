/*
 * Nests one CustomerResponse under a single property, null until setCustomerResponse stores a
 * reference.
 */
package za.co.calvalin.dto;

public class CustomerResponseWrapper {
    private CustomerResponse customerResponse;

    public CustomerResponse getCustomerResponse() {
        return customerResponse;
    }

    public void setCustomerResponse(CustomerResponse customerResponse) {
        this.customerResponse = customerResponse;
    }
}
