package com.mellaren.domain.network.request;

/**
 * Body of GetFavoritesList: the favourite cars of one user.
 */
public class FavoritesRequest {

    private String ModeOfLanguage;
    private Integer UserID;

    public FavoritesRequest withModeOfLanguage(String modeOfLanguage) {
        ModeOfLanguage = modeOfLanguage;
        return this;
    }

    public FavoritesRequest withUserID(Integer userID) {
        UserID = userID;
        return this;
    }
}
