/*
 * Models the tutorial reply as a chain: the response holds TutorialData, which holds a Tutorial.
 * The Tutorial carries a background image and an ArrayList of TutorialApiItem pages. http_response
 * is an int status carried in the body next to data.
 */
package com.zalmefen.connect.models;

import java.util.ArrayList;

/**
 * Reply of /app/tutorial.
 */
public class TutorialApiResponse {

    private int http_response;

    private TutorialData data;

    public int getHttp_response() {
        return http_response;
    }

    public TutorialData getData() {
        return data;
    }

    public static class TutorialData {

        private Tutorial tutorial;

        public Tutorial getTutorial() {
            return tutorial;
        }
    }

    public static class Tutorial {

        private String background_image;

        /**
         * The returned list is the field itself, so a change a caller makes to it shows through
         * this object.
         */
        private ArrayList<TutorialApiItem> appTutorial;

        public String getBackground_image() {
            return background_image;
        }

        public ArrayList<TutorialApiItem> getAppTutorial() {
            return appTutorial;
        }
    }
}
