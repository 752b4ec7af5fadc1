/*
 * Maps the friends ranking reply into a nested tree: the root holds Data, which holds the sections
 * object and the ranking list, and the sections object holds one connect section and one referral
 * section. Readers walk it from the top down, for example
 * getData().getFriendsConnectReferralSections().getReferralSection(). Any object field that was
 * never filled stays null, so each step needs a check. All of these classes have getters only, so
 * a reader cannot change what was parsed.
 */
package com.zalmefen.connect.models;

import java.util.List;

/**
 * Reply of /user/friends/ranking: the connect and referral sections and the friends' ranking.
 */
public class FriendListModel {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private FriendsConnectReferralSections friendsConnectReferralSections;

        private List<UserFriendsRanking> userFriendsRanking;

        public FriendsConnectReferralSections getFriendsConnectReferralSections() {
            return friendsConnectReferralSections;
        }

        public List<UserFriendsRanking> getUserFriendsRanking() {
            return userFriendsRanking;
        }
    }

    public static class FriendsConnectReferralSections {

        private ConnectSection connectSection;

        private ReferralSection referralSection;

        public ConnectSection getConnectSection() {
            return connectSection;
        }

        public ReferralSection getReferralSection() {
            return referralSection;
        }
    }

    public static class ConnectSection {

        private String imageUrl;

        private String message;

        private String shareLink;

        private String shareText;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getMessage() {
            return message;
        }

        public String getShareLink() {
            return shareLink;
        }

        public String getShareText() {
            return shareText;
        }
    }

    /**
     * Inherits the four share fields of ConnectSection, so a referral section also has an image, a
     * message, a link and a share text beside its two smiles strings.
     */
    public static class ReferralSection extends ConnectSection {

        private String smilesNewRegistration;

        private String smilesProductPurchase;

        public String getSmilesNewRegistration() {
            return smilesNewRegistration;
        }

        public String getSmilesProductPurchase() {
            return smilesProductPurchase;
        }
    }

    public static class UserFriendsRanking {

        private long userId;

        private int rank;

        private String name;

        private String profileImage;

        /**
         * Held as a double with no currency of its own.
         */
        private double savings;

        private int smiles;

        /**
         * Read through isMe(); it is a primitive, so it is false when never set.
         */
        private boolean isMe;

        public long getUserId() {
            return userId;
        }

        public int getRank() {
            return rank;
        }

        public String getName() {
            return name;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public double getSavings() {
            return savings;
        }

        public boolean isMe() {
            return isMe;
        }
    }
}
