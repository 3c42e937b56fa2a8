// Stand-in for the maker's SDK user account (io.moj.java.sdk.model.User), with the members the app calls.
package io.moj.java.sdk.model;

import com.google.gson.annotations.SerializedName;
import io.moj.java.sdk.model.values.Email;
import io.moj.java.sdk.model.values.PhoneNumber;
import io.moj.java.sdk.utils.TimeUtils;
import java.io.Serializable;

public class User implements MojioObject, Serializable {
    private String createdOn;

    /** Creation time, in epoch milliseconds. */
    public Long getCreatedOn() {
        return TimeUtils.convertTimestampToMillis(createdOn);
    }

    @SerializedName("id")
    private String Id; // the app's local database keys its rows on a column named Id

    public String getId() {
        return Id;
    }

    private String userName;

    public String getUserName() {
        return userName;
    }

    private String firstName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    private String lastName;

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    private Email[] emails;

    public Email[] getEmails() {
        return emails;
    }

    public void setEmails(Email[] emails) {
        this.emails = emails;
    }

    private PhoneNumber[] phoneNumbers;

    public PhoneNumber[] getPhoneNumbers() {
        return phoneNumbers;
    }
}
