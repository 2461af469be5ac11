package ie.welvitec.welvitec_android.model.net;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server reply: a success flag, the payload, a message for the user and a code.
 */
public class ResponseServerModel<T> {

    @SerializedName("IsSuccess")
    private boolean isSuccess;

    @SerializedName("Data")
    private T data;

    @SerializedName("UserMessage")
    private String userMessage;

    /**
     * Integer, so this is null when the reply carries no code.
     */
    @SerializedName("Code")
    private Integer code;

    // set when the restaurant list is out of date and must be loaded again
    @SerializedName("ReloadRestaurant")
    private Boolean reloadRestaurant;

    /**
     * A primitive, so a reply without the flag reads as false, which means unsuccessful.
     */
    public boolean isSuccess() {
        return isSuccess;
    }

    public T getData() {
        return data;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public Integer getCode() {
        return code;
    }

    /**
     * Boolean, so null when the flag is omitted; check for null before unboxing.
     */
    public Boolean getReloadRestaurant() {
        return reloadRestaurant;
    }
}
