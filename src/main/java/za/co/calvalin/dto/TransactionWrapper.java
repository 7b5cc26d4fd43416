/*
 * Holds one Transaction; the field has package access, so dto classes can bypass the setter.
 */
package za.co.calvalin.dto;

public class TransactionWrapper {
    Transaction transaction;

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
