package za.co.calvalin.dto;

/**
 * Held by TransactionWrapper; nothing in the app reads it.
 */
public class Transaction {
}
