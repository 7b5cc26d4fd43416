/*
 * Holds the result of an account operation as plain mutable fields: a status code and fault
 * message for the outcome, account and customer identifiers, VoIP and selfcare credentials,
 * balance and credit figures, and the holder's names and email. Nothing is computed. Each getter
 * returns what its setter last stored, and toString renders every field as one string.
 */
package za.co.calvalin.dto;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so default Java serialisation covers the whole object
 * with no custom handling.
 */
public class AccountResponse implements Serializable {
    /**
     * Starts at 0 until setStatusCode is called; the class gives no meaning to particular codes
     * and does not tie them to faultMessage.
     */
    private int statusCode;
    private String iAccount;
    private String accountId;
    private String voipNumber;
    private String voipPassword;
    private String faultMessage;
    /**
     * Balance and credit limit are float, so amounts carry binary rounding (0.1f is stored as
     * about 0.100000001); both start at 0.0.
     */
    private float balance;
    private float creditLimit;
    private String iCustomer;
    private String mobileNubmer;
    private String selfcareLogin;
    private String selfcarePassword;
    private String firstname;
    private String lastname;
    /**
     * Kept alongside firstname and lastname; nothing here builds one from the others, so they can
     * disagree.
     */
    private String customer_name;
    private String email;


    /**
     * Reads the flag declared further down; it is false unless setUnlimitedCredit(true) has run,
     * and it is independent of creditLimit.
     */
    public boolean isUnlimitedCredit() {
        return unlimitedCredit;
    }

    public void setUnlimitedCredit(boolean unlimitedCredit) {
        this.unlimitedCredit = unlimitedCredit;
    }

    /**
     * The explicit false matches the boolean default. Although it is declared here after its
     * accessors, toString still prints it last.
     */
    private boolean unlimitedCredit=false;

    public String getiCustomer() {
        return iCustomer;
    }

    public void setiCustomer(String iCustomer) {
        this.iCustomer = iCustomer;
    }

    public String getMobileNubmer() {
        return mobileNubmer;
    }

    public void setMobileNubmer(String mobileNubmer) {
        this.mobileNubmer = mobileNubmer;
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



    public float getBalance() {
        return balance;
    }

    public void setBalance(float balance) {
        this.balance = balance;
    }

    public float getCreditLimit() {
        return creditLimit;
    }

    public void setCreditLimit(float creditLimit) {
        this.creditLimit = creditLimit;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getFaultMessage() {
        return faultMessage;
    }

    public void setFaultMessage(String faultMessage) {
        this.faultMessage = faultMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getiAccount() {
        return iAccount;
    }

    public void setiAccount(String iAccount) {
        this.iAccount = iAccount;
    }

    public String getVoipNumber() {
        return voipNumber;
    }

    public void setVoipNumber(String voipNumber) {
        this.voipNumber = voipNumber;
    }

    public String getVoipPassword() {
        return voipPassword;
    }

    public void setVoipPassword(String voipPassword) {
        this.voipPassword = voipPassword;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public String toString() {
        // Builds a single line with each field in declaration order except unlimitedCredit, which
        // comes last; strings are wrapped in single quotes, so a null one prints as 'null', and
        // the voip and selfcare passwords appear as stored.
        return "AccountResponse{" +
                "statusCode=" + statusCode +
                ", iAccount='" + iAccount + '\'' +
                ", accountId='" + accountId + '\'' +
                ", voipNumber='" + voipNumber + '\'' +
                ", voipPassword='" + voipPassword + '\'' +
                ", faultMessage='" + faultMessage + '\'' +
                ", balance=" + balance +
                ", creditLimit=" + creditLimit +
                ", iCustomer='" + iCustomer + '\'' +
                ", mobileNubmer='" + mobileNubmer + '\'' +
                ", selfcareLogin='" + selfcareLogin + '\'' +
                ", selfcarePassword='" + selfcarePassword + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", customer_name='" + customer_name + '\'' +
                ", email='" + email + '\'' +
                ", unlimitedCredit=" + unlimitedCredit +
                '}';
    }
}
