/*
 * Holds one string constant that other classes reach through this interface.
 */
package ru.selvinor.eve.specialview.app;

public interface Keys {
    public static final String kReview = "REVIEW_KEY_PLACEHOLDER";
}
