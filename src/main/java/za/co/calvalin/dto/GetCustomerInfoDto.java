/*
 * Carries a customer's i_customer identifier and name as plain strings, both null until set, with
 * no validation.
 */
package za.co.calvalin.dto;

public class GetCustomerInfoDto {

    private String i_customer;
    private String name;

    public String getI_customer() {
        return i_customer;
    }

    public void setI_customer(String i_customer) {
        this.i_customer = i_customer;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
