/*
 * Response envelope for a message fetch: its "data" object is parsed into
 * ResponseGetAllMessagesBodyData, which holds the messages, the deleted ids and the "upto" value.
 */
package com.fenleren.estaed.api.models.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenleren.estaed.api.models.BasicResponse;

public class ResponseGetAllMessages extends BasicResponse {
    /**
     * Null if the reply carries no "data", so reading either list needs a null check first.
     */
    @SerializedName("data")
    @Expose
    private ResponseGetAllMessagesBodyData responseGetAllMessagesBodyData;

    public ResponseGetAllMessagesBodyData getResponseGetAllMessagesBodyData() {
        return responseGetAllMessagesBodyData;
    }

    public void setResponseGetAllMessagesBodyData(ResponseGetAllMessagesBodyData responseGetAllMessagesBodyData) {
        this.responseGetAllMessagesBodyData = responseGetAllMessagesBodyData;
    }

}
