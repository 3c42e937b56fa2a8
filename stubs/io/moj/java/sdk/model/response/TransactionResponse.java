// Stand-in for the maker's SDK answer to an asynchronous device update (io.moj.java.sdk.model.response.TransactionResponse), with the members the app calls.
package io.moj.java.sdk.model.response;

import java.io.Serializable;

public class TransactionResponse implements Serializable {
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

}
