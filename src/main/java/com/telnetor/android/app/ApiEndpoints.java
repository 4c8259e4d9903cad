/*
 * Holds the server base address without its trailing slash, the cookie domain, and the relative
 * paths that the Volley screens join to that address. All fields are public, static and writable:
 * AppConfig.setNames writes baseUrl, BASE_URL and domain whenever the server changes, and
 * AppConfig.load may replace domain. The static block makes sure AppConfig has been initialized
 * the first time this class is used.
 */
package com.telnetor.android.app;

/**
 * The server paths of the Volley screens, each joined to baseUrl by its caller. baseUrl, BASE_URL
 * and domain are AppConfig's and follow its setServerUrl; as in the older code, the address has no
 * "/" at its end and each path begins with one.
 */
public class ApiEndpoints {
    /**
     * AppConfig's address with its last "/" cut off, so a base of X/ gives X, and X joined to
     * "/trace.html" has exactly one slash.
     */
    public static String baseUrl;
    /**
     * Set to the same string as baseUrl each time setNames runs.
     */
    public static String BASE_URL;
    /**
     * The host taken from the address, or the stored web cookie domain once AppConfig.load finds
     * one; a later setServerUrl sets it back to the host.
     */
    public static String domain;

    /**
     * Every path here begins with "/" and ends in ".html". None are final, so any code can change
     * them.
     */
    public static String TP_LOGIN_PATH = "/user/tpLogin.html";
    public static String tracePath = "/trace.html";
    public static String addPlacePath = "/travel/addPlace.html";
    public static String addShopPath = "/shop/addShop.html";
    public static String autocompletePath = "/discover/autocomplete.html";
    public static String bindMobilePath = "/user/bindMobile.html";
    public static String bindTpAccountPath = "/user/bindTpAccount.html";
    /**
     * Version segments such as v3 and v4 are part of the string, so moving a call to another
     * version means editing its path here.
     */
    public static String cityListPath = "/city/v3/country/cityList.html";
    public static String contactAddPath = "/user/contactAdd.html";
    public static String createGroupPath = "/group/createGroup.html";
    public static String dailyRecommendsPath = "/index/dailyRecommends.html";
    public static String deletePlacePath = "/travel/deletePlace.html";
    public static String deleteTravelPath = "/travel/deleteTravel.html";
    public static String discoverSearchPath = "/discover/search.html";
    public static String editPlacePath = "/travel/editPlace.html";
    public static String essentialPath = "/index/essential.html";
    public static String experiencePath = "/index/experience.html";
    public static String favorPath = "/user/favor.html";
    public static String feedbackPath = "/feedback.html";
    public static String fillUserInfoPath = "/user/fillUserInfo.html";
    public static String findPlacePath = "/travel/findPlace.html";
    public static String focusShopPath = "/user/focusShop.html";
    public static String focusTagPath = "/user/focusTag.html";
    public static String focusUserPath = "/user/focusUser.html";
    public static String getGroupInfoPath = "/group/getGroupInfo.html";
    public static String groupTotalInfoPath = "/group/groupTotalInfo.html";
    public static String hotwordPath = "/discover/hotword.html";
    public static String itemCityListPath = "/item/citylist.html";
    public static String itemIndexPath = "/item/index.html";
    public static String joinGroupPath = "/group/joinGroup.html";
    public static String kefuPath = "/msg/kefu.html";
    public static String kickUserOutGroupPath = "/group/kickUserOutGroup.html";
    public static String likePlacePath = "/travel/likePlace.html";
    public static String msgListPath = "/msg/findMsgList.html";
    public static String myFocusShopsPath = "/user/v4/myFocusShops.html";
    public static String myFocusTagsPath = "/user/v4/myFocusTags.html";
    public static String myFocusUsersPath = "/user/v4/myFocusUsers.html";
    /**
     * This is the same path as AppConfig.APP_FANSLIST but with a leading "/". It is joined to
     * baseUrl, which has lost its trailing slash, while AppConfig's paths are joined to an address
     * that keeps it.
     */
    public static String myFollowersPath = "/user/v4/myFollowers.html";
    public static String myTotalListInfoPath = "/user/myTotalListInfo.html";
    public static String myTravelsPath = "/user/myTravels.html";
    public static String newMsgCountPath = "/msg/newMsgCount.html";
    public static String passcardCalendarPath = "/passcard/calendar.html";
    public static String passcardEventsPath = "/passcard/events.html";
    public static String possuggestPath = "/poi/possuggest.html";
    public static String publishTravelPath = "/travel/publishTravel.html";
    public static String publishVideoPath = "/travel/publishVideo.html";
    public static String quitGroupPath = "/group/quitGroup.html";
    public static String rankListsPath = "/index/rankLists.html";
    public static String readMsgPath = "/msg/readMsg.html";
    public static String recommendAuthorPath = "/user/v4/recommendAuthor.html";
    /**
     * Matches AppConfig.rec_dishes in the same way and differs only by the leading slash.
     */
    public static String recommendFoodPath = "/shop/recommendFood.html";
    public static String saveTravelPath = "/travel/saveTravel.html";
    public static String sendValidateSmsCodePath = "/user/sendValidateSmsCode.html";
    public static String shareSuccessPath = "/user/shareSuccess.html";
    public static String shopDetailPath = "/shop/shopDetail.html";
    public static String shopReferrerPath = "/shop/shopReferrer.html";
    public static String shopRelatedTravelsPath = "/shop/relatedTravels.html";
    public static String sponsorActivityListPath = "/sponsor/activityList.html";
    public static String sponsorCommentListPath = "/sponsor/commentList.html";
    public static String sponsorDetailPath = "/sponsor/detail.html";
    public static String sponsorFanListPath = "/sponsor/fanList.html";
    public static String suggestTagsPath = "/travel/v4/suggestTags.html";
    public static String tagContributorsPath = "/tag/contributors.html";
    public static String tagDetailPath = "/tag/detail.html";
    public static String tagItemsPath = "/tag/items.html";
    public static String tpRegisterPath = "/user/tpRegister.html";
    public static String travelConfigPath = "/travel/config.html";
    public static String travelDetailPath = "/travel/v4/traveldetail.html";
    public static String travelDraftPath = "/traveldraft/list.html";
    public static String unbindTpAccountPath = "/user/unbindTpAccount.html";
    public static String updateGroupPath = "/group/updateGroup.html";
    public static String userProfilePath = "/user/userProfile.html";
    public static String userPropertiesPath = "/user/userProperties.html";
    public static String userTravelsPath = "/user/userTravels.html";
    /**
     * The last initializer; the static block runs after all of these, in textual order.
     */
    public static String webAuthPath = "/user/webAuth.html";

    static {
        // Loads AppConfig, whose setNames sets baseUrl and BASE_URL too.
        domain = AppConfig.cookieDomain;
    }
}
