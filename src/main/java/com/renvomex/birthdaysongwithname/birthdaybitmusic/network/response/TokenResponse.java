/*
 * Typed reply for sendToken, holding only a status code and a message.
 */
package com.renvomex.birthdaysongwithname.birthdaybitmusic.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TokenResponse implements Serializable {

    @SerializedName("status")
    public int status;

    @SerializedName("message")
    public String message;


}
