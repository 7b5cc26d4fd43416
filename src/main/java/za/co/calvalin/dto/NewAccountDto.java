/*
 * A plain mutable bean for a new account's first and last name. Each getter returns exactly what
 * its setter last stored, with no checks or trimming.
 */
package za.co.calvalin.dto;

/**
 * The names of a new account. Both fields stay null until their setters run.
 */
public class NewAccountDto {

    private String firstName;
    private String lastName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
