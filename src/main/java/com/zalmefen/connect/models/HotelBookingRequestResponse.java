package com.zalmefen.connect.models;

/**
 * Reply to a hotel booking request (/hotel/enquiry): success with the message "success", and in
 * data whether the enquiry was saved and the text to show.
 */
public class HotelBookingRequestResponse {

    private boolean success;
    private String message;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean isEnquirySaved;
        private String message;

        public boolean isIsEnquirySaved() {
            return isEnquirySaved;
        }

        public String getMessage() {
            return message;
        }
    }
}
