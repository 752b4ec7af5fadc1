package com.zalmefen.connect.gamification.utils;

/**
 * The redeeming customer as a redemption hands it on to the gamification action
 * (PlayerController.actionPlayerWithReedeemOffers); no caller reads it yet, so it carries nothing.
 */
public class CustomerInfo {
}
