/*
 * Groups the app-wide content lists and the office location into one object, which Settings wraps.
 * Each getter returns its field as held, without copying, so a list that was never filled comes
 * back null; callers check before iterating.
 */
package com.mellaren.domain.network.response;

import java.util.List;

/**
 * The app-wide content: pages, links, branches, location, notifications, special ads.
 */
public class GeneralSettings {

    private List<Page> Pages;
    private List<SocialNetwork> SocialNetworks;
    private List<Branch> Branches;
    private OurLocation OurLocation;
    private List<Notification> Notifications;
    private List<SpecialAd> SpecialAds;

    public List<Page> getPages() {
        return Pages;
    }

    public List<SocialNetwork> getSocialNetworks() {
        return SocialNetworks;
    }

    public List<Branch> getBranches() {
        return Branches;
    }

    public OurLocation getOurLocation() {
        return OurLocation;
    }

    public List<Notification> getNotifications() {
        return Notifications;
    }

    public List<SpecialAd> getSpecialAds() {
        return SpecialAds;
    }
}
