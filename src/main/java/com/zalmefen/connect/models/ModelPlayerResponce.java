/*
 * Holds the member profile reply (success flag, message, and a Data block of names, e-mail, photo,
 * smiles, total savings and redemptions) and passes it on as a Parcelable. writeToParcel and the
 * parcel constructor share a hand-written format: a success byte, the message, a presence byte for
 * data, then the seven Data fields in a fixed order. Only getData and the Data getters expose
 * values.
 */
package com.zalmefen.connect.models;

import android.os.Parcel;
import android.os.Parcelable;

/** The member's profile (GET /user/profile): names, e-mail, photo and totals; handed to the profile pages. */
public class ModelPlayerResponce implements Parcelable {
    private boolean success;
    private String message;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String firstName;
        private String lastName;
        private String email;
        private String profileImage;
        private int smiles;
        private double total_savings;
        private int redemptions;

        public String getFirstName() {
            return firstName;
        }

        public String getLastName() {
            return lastName;
        }

        public String getEmail() {
            return email;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public int getSmiles() {
            return smiles;
        }

        public double getTotal_savings() {
            return total_savings;
        }

        public int getRedemptions() {
            return redemptions;
        }
    }

    /**
     * Mirrors writeToParcel step for step, and the types and order must match exactly; one skipped
     * or extra read shifts every later value. The outer class can set Data's private fields
     * directly because they sit in the same top-level class.
     */
    protected ModelPlayerResponce(Parcel in) {
        success = in.readByte() != 0;
        message = in.readString();
        // A zero byte means data was null when it was written, so data stays null and none of its
        // fields are read.
        if (in.readByte() != 0) {
            data = new Data();
            data.firstName = in.readString();
            data.lastName = in.readString();
            data.email = in.readString();
            data.profileImage = in.readString();
            data.smiles = in.readInt();
            data.total_savings = in.readDouble();
            data.redemptions = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // success is stored as the byte 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(message);
        // Presence marker for data, written before its fields: 0 for null, 1 otherwise, so the
        // reader knows whether the fields follow.
        dest.writeByte((byte) (data == null ? 0 : 1));
        if (data != null) {
            dest.writeString(data.firstName);
            dest.writeString(data.lastName);
            dest.writeString(data.email);
            dest.writeString(data.profileImage);
            dest.writeInt(data.smiles);
            dest.writeDouble(data.total_savings);
            dest.writeInt(data.redemptions);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelPlayerResponce> CREATOR = new Creator<ModelPlayerResponce>() {
        @Override
        public ModelPlayerResponce createFromParcel(Parcel in) {
            return new ModelPlayerResponce(in);
        }

        @Override
        public ModelPlayerResponce[] newArray(int size) {
            return new ModelPlayerResponce[size];
        }
    };
}
