/*
 * Holds the result of a customer operation: a status code and fault message, the customer
 * identifier, mobile number, selfcare login and password, credit limit and company name. Getters
 * and setters have no logic; every field starts null except statusCode, which starts at 0.
 */
package za.co.calvalin.dto;

import java.io.Serializable;

public class CustomerResponse implements Serializable {

    private int statusCode;
    private String faultMessage;
    private String iCustomer;
    private String mobileNubmer;
    private String selfcareLogin;
    private String selfcarePassword;
    /**
     * A String here, whereas AccountResponse stores creditLimit as a float, so copying between the
     * two needs parsing or formatting, and a non-numeric value would fail to parse.
     */
    private String creditLimit;
    private String companyName;

    public String getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getMobileNubmer() {
        return mobileNubmer;
    }

    public void setMobileNubmer(String mobileNubmer) {
        this.mobileNubmer = mobileNubmer;
    }


    public String getFaultMessage() {
        return faultMessage;
    }

    public void setFaultMessage(String faultMessage) {
        this.faultMessage = faultMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getiCustomer() {
        return iCustomer;
    }

    public void setiCustomer(String iCustomer) {
        this.iCustomer = iCustomer;
    }

    public String getSelfcareLogin() {
        return selfcareLogin;
    }

    public void setSelfcareLogin(String selfcareLogin) {
        this.selfcareLogin = selfcareLogin;
    }

    public String getSelfcarePassword() {
        return selfcarePassword;
    }

    public void setSelfcarePassword(String selfcarePassword) {
        this.selfcarePassword = selfcarePassword;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }
}
