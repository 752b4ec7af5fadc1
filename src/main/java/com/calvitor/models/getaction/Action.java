package com.calvitor.models.getaction;

/** A gamification action the service rewards (its name and the points it gives). */
public class Action {
    private String name;
    private String points;

    public String getName() {
        return name;
    }

    public String getPoints() {
        return points;
    }
}
