/*
 * Turns user and network events into analytics calls: each nested class fixes one category string
 * and gives callers small static methods that fill in an action, a label and, for some events, a
 * numbered ParamMap of string values. Every path ends in updateEvent, which sends the event
 * through the AnalyticsTracker singleton with a numeric value of zero. init hands the Context to
 * the tracker's smartInitialize; no other method here sets anything up. Search, Suggest and
 * Menu.upAccess read the query text or status from MainViewWrapper.INSTANCE when the call runs, so
 * what they report depends on the state of that wrapper at that moment.
 */
package com.lenovo.search.next.newimplement.utils;

import android.content.Context;

import com.lenovo.lps.reaper.sdk.AnalyticsTracker;
import com.lenovo.lps.reaper.sdk.api.ParamMap;
import com.lenovo.search.next.newimplement.mainpage.MainViewWrapper;

public class UploadData {
    /**
     * The numeric value sent with every event; no public method lets callers change it, so events
     * differ only in category, action, label and parameters.
     */
    private static final int VALUE_ZERO = 0;

    public static void init(Context context) {
        AnalyticsTracker.getInstance().smartInitialize(context);
    }

    /**
     * Private constructor: the class is used only through its static methods and nested classes.
     */
    private UploadData() {

    }

    /**
     * A null paramMap selects the trackEvent overload without parameters, so no null is passed on.
     * For example, Notification.upClick leads to trackEvent("notification", "click", "", 0).
     */
    private static void updateEvent(String category, String action, String label, ParamMap paramMap) {
        if (paramMap != null) {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, VALUE_ZERO, paramMap);
        } else {
            AnalyticsTracker.getInstance().trackEvent(category, action, label, VALUE_ZERO);
        }
    }

    /**
     * Search box events; each one carries the current query text in parameter slot 1.
     */
    public static class Search {

        private static final String CATEGORY = "search";

        private static final String SEARCH_ACTION = "search";
        private static final String CLEAR_ACTION = "clear";
        private static final String VOICE_ACTION = "voice";
        private static final String MENU_ACTION = "menu";
        private static final String FOCUS_ACTION = "focus";
        private static final String REFRESH_ACTION = "refresh";

        private static final String PARAMS_1_SEARCH = "1_search";

        private static final String SEARCH_CLICK_LABEL = "click";
        private static final String SEARCH_ENTER_LABEL = "enter";

        private static final String REFRESH_REFRESH_LABEL = "refresh";
        private static final String REFRESH_STOP_LABEL = "stop";

        /**
         * A new ParamMap is built on every call. The query text is read when the call runs, so the
         * value sent depends on whether the caller reports before or after it changes the box.
         */
        private static void upSearch(String action, String label) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, PARAMS_1_SEARCH, MainViewWrapper.INSTANCE.getQueryText());
            updateEvent(CATEGORY, action, label, paramMap);
        }

        /**
         * Menu, focus and voice events use the wrapper's getStatus result as the label, so their
         * label values come from MainViewWrapper rather than from constants in this class.
         */
        public static void upMenu() {
            upSearch(MENU_ACTION, MainViewWrapper.INSTANCE.getStatus());
        }

        public static void upFocus() {
            upSearch(FOCUS_ACTION, MainViewWrapper.INSTANCE.getStatus());
        }

        public static void upVoice() {
            upSearch(VOICE_ACTION, MainViewWrapper.INSTANCE.getStatus());
        }

        /**
         * Enter and click share the action "search" and differ only by label ("enter" or "click").
         */
        public static void upSearchByEnter() {
            upSearch(SEARCH_ACTION, SEARCH_ENTER_LABEL);
        }

        public static void upSearchByClick() {
            upSearch(SEARCH_ACTION, SEARCH_CLICK_LABEL);
        }

        /**
         * Clear has an empty label; the query text is still attached.
         */
        public static void upClear() {
            upSearch(CLEAR_ACTION, "");
        }

        /**
         * Refresh and stop share the action "refresh" and are told apart by label.
         */
        public static void upRefresh() {
            upSearch(REFRESH_ACTION, REFRESH_REFRESH_LABEL);
        }

        public static void upStop() {
            upSearch(REFRESH_ACTION, REFRESH_STOP_LABEL);
        }

    }

    /**
     * Menu events carry no parameters: upMenu passes null, so updateEvent uses the overload
     * without a ParamMap.
     */
    public static class Menu {

        private static final String CATEGORY = "menu";

        private static final String ACCESS_ACTION = "access";
        private static final String BACK_ACTION = "back";
        private static final String INFO_ACTION = "info";
        private static final String NOTIFICATION_ACTION = "notification";

        private static final String NOTIFICATION_OPEN_LABEL = "open";
        private static final String NOTIFICATION_CLOSE_LABEL = "close";

        private static void upMenu(String action, String label) {
            updateEvent(CATEGORY, action, label, null);
        }

        public static void upAccess() {
            upMenu(ACCESS_ACTION, MainViewWrapper.INSTANCE.getStatus());
        }

        /**
         * A true isChecked gives the label "open" and a false one gives "close".
         */
        public static void upNotification(boolean isChecked) {
            upMenu(NOTIFICATION_ACTION, isChecked ? NOTIFICATION_OPEN_LABEL : NOTIFICATION_CLOSE_LABEL);
        }

        public static void upBack() {
            upMenu(BACK_ACTION, "");
        }

        public static void upInfo() {
            upMenu(INFO_ACTION, "");
        }

    }

    /**
     * Events for the hot keyword list; update, click and more attach parameters, while change
     * sends none.
     */
    public static class Hot {

        private static final String CATEGORY = "hot";

        private static final String UPDATE_ACTION = "update";
        private static final String CLICK_ACTION = "click";
        private static final String CHANGE_ACTION = "change";
        private static final String MORE_ACTION = "more";

        private static final String UPDATE_LABEL_SUCCESS = "success";
        private static final String UPDATE_LABEL_FAIL = "fail";
        private static final String CLICK_LABEL_MAIN = "main";
        private static final String CLICK_LABEL_MORE = "more";

        /**
         * Each key starts with the slot number it is stored under, e.g. "2_error" goes into slot
         * 2.
         */
        private static final String UPDATE_1_COUNT = "1_count";
        private static final String UPDATE_2_ERROR = "2_error";
        private static final String CLICK_1_TYPE = "1_type";
        private static final String CLICK_2_KEYWORD = "2_keyword";
        private static final String CLICK_3_URL = "3_url";
        private static final String MORE_1_COUNT = "1_count";

        private static void upHot(String action, String label, ParamMap paramMap) {
            updateEvent(CATEGORY, action, label, paramMap);
        }

        private static void upUpdate(String label, ParamMap paramMap) {
            upHot(UPDATE_ACTION, label, paramMap);
        }

        /**
         * The error slot is filled with an empty string, so success and failure events carry the
         * same two slots; a count of 12 is sent as "12" and "".
         */
        public static void upUpdateSuccess(int count) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, UPDATE_1_COUNT, String.valueOf(count));
            paramMap.put(2, UPDATE_2_ERROR, "");
            upUpdate(UPDATE_LABEL_SUCCESS, paramMap);
        }

        /**
         * A failure always reports the count "0" and passes info unchanged in slot 2.
         */
        public static void upUpdateFail(String info) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, UPDATE_1_COUNT, "0");
            paramMap.put(2, UPDATE_2_ERROR, info);
            upUpdate(UPDATE_LABEL_FAIL, paramMap);
        }

        /**
         * Main and more clicks share the action "click" and the same three slots (type, keyword,
         * url); only the label differs.
         */
        private static void upClick(String label, String type, String keyword, String url) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, CLICK_1_TYPE, type);
            paramMap.put(2, CLICK_2_KEYWORD, keyword);
            paramMap.put(3, CLICK_3_URL, url);
            upHot(CLICK_ACTION, label, paramMap);
        }

        public static void upClickInMain(String type, String keyword, String url) {
            upClick(CLICK_LABEL_MAIN, type, keyword, url);
        }

        public static void upClickInMore(String type, String keyword, String url) {
            upClick(CLICK_LABEL_MORE, type, keyword, url);
        }

        /**
         * The count is sent as decimal text under an empty label, e.g. 7 becomes "7".
         */
        public static void upMore(int count) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, MORE_1_COUNT, String.valueOf(count));
            upHot(MORE_ACTION, "", paramMap);
        }

        public static void upChange() {
            upHot(CHANGE_ACTION, "", null);
        }

    }

    /**
     * History events use a fixed empty label; the action and the single slot-1 key differ between
     * clear and click.
     */
    public static class History {

        private static final String CATEGORY = "history";

        private static final String CLICK_ACTION = "click";
        private static final String CLEAR_ACTION = "clear";

        private static final String CLICK_1_KEYWORD = "1_keyword";
        private static final String CLEAR_1_COUNT = "1_count";

        private static final String LABEL = "";

        private static void upHistory(String action, ParamMap paramMap) {
            updateEvent(CATEGORY, action, LABEL, paramMap);
        }

        /**
         * The cleared count is sent as text, e.g. 5 becomes "5".
         */
        public static void upClear(int count) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, CLEAR_1_COUNT, String.valueOf(count));
            upHistory(CLEAR_ACTION, paramMap);
        }

        public static void upClick(String keyword) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, CLICK_1_KEYWORD, keyword);
            upHistory(CLICK_ACTION, paramMap);
        }

    }

    /**
     * Card clicks send the card, layout and url in slots 1 to 3 under an empty label.
     */
    public static class Card {

        private static final String CATEGORY = "card";

        private static final String CLICK_ACTION = "click";

        private static final String LABEL = "";

        private static final String CLICK_1_CARD = "1_card";
        private static final String CLICK_2_LAYOUT = "2_layout";
        private static final String CLICK_3_URL = "3_url";

        private static void upCard(String action, ParamMap paramMap) {
            updateEvent(CATEGORY, action, LABEL, paramMap);
        }

        public static void upClick(String card, String layout, String url) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, CLICK_1_CARD, card);
            paramMap.put(2, CLICK_2_LAYOUT, layout);
            paramMap.put(3, CLICK_3_URL, url);
            upCard(CLICK_ACTION, paramMap);
        }
    }

    /**
     * Suggestion events use an empty label; click and expand also carry the query text read from
     * MainViewWrapper when the call runs.
     */
    public static class Suggest {

        private static final String CATEGORY = "suggest";

        /**
         * This constant holds the text "update", so upExpend events appear under the action
         * "update" in the tracker.
         */
        private static final String EXPEND_ACTION = "update";
        private static final String CLICK_ACTION = "click";
        private static final String ACCESS_ACTION = "access";

        private static final String LABEL = "";

        private static final String EXPEND_1_TYPE = "1_type";
        private static final String EXPEND_2_SUM = "2_sum";
        private static final String EXPEND_3_COUNT = "3_count";
        private static final String EXPEND_4_SEARCH = "4_search";

        private static final String CLICK_1_TYPE = "1_type";
        private static final String CLICK_2_KEYWORD = "2_keyword";
        private static final String CLICK_3_SEARCH = "3_search";
        private static final String CLICK_4_URL = "4_url";

        private static void upSuggest(String action, ParamMap paramMap) {
            updateEvent(CATEGORY, action, LABEL, paramMap);
        }

        /**
         * Access sends no parameters, so the overload without a ParamMap is used.
         */
        public static void upAccess() {
            upSuggest(ACCESS_ACTION, null);
        }

        /**
         * The query text goes in slot 3, between the clicked keyword (slot 2) and the url (slot
         * 4), so the typed query and the chosen suggestion are both reported.
         */
        public static void upClick(String type, String keyword, String url) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, CLICK_1_TYPE, type);
            paramMap.put(2, CLICK_2_KEYWORD, keyword);
            paramMap.put(3, CLICK_3_SEARCH, MainViewWrapper.INSTANCE.getQueryText());
            paramMap.put(4, CLICK_4_URL, url);
            upSuggest(CLICK_ACTION, paramMap);
        }

        /**
         * The integers are sent as text. For example, upExpend("web", 10, 3) sends "web", "10",
         * "3" and the current query in slots 1 to 4.
         */
        public static void upExpend(String type, int sum, int count) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, EXPEND_1_TYPE, type);
            paramMap.put(2, EXPEND_2_SUM, String.valueOf(sum));
            paramMap.put(3, EXPEND_3_COUNT, String.valueOf(count));
            paramMap.put(4, EXPEND_4_SEARCH, MainViewWrapper.INSTANCE.getQueryText());
            upSuggest(EXPEND_ACTION, paramMap);
        }

    }

    /**
     * Server events report a url; error events add a code and a message.
     */
    public static class Server {

        private static final String CATEGORY = "server";

        private static final String ACCESS_ACTION = "access";
        private static final String ERROR_ACTION = "error";

        private static final String LABEL = "";

        /**
         * Access and error both store the url under the key "1_url" in slot 1, so it has the same
         * key for both actions.
         */
        private static final String ACCESS_1_URL = "1_url";
        private static final String ERROR_1_URL = "1_url";
        private static final String ERROR_2_ERRCODE = "2_errcode";
        private static final String ERROR_3_INFO = "3_info";

        private static void upServer(String action, ParamMap paramMap) {
            updateEvent(CATEGORY, action, LABEL, paramMap);
        }

        public static void upAccess(String url) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, ACCESS_1_URL, url);
            upServer(ACCESS_ACTION, paramMap);
        }

        /**
         * errcode is sent as decimal text through String.valueOf, so a negative code keeps its
         * minus sign, e.g. -1 becomes "-1".
         */
        public static void upError(String url, int errcode, String info) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, ERROR_1_URL, url);
            paramMap.put(2, ERROR_2_ERRCODE, String.valueOf(errcode));
            paramMap.put(3, ERROR_3_INFO, info);
            upServer(ERROR_ACTION, paramMap);
        }

    }

    /**
     * State jumps are reported as two integers turned into text.
     */
    public static class State {

        private static final String CATEGORY = "state";

        private static final String JUMP_ACTION = "jump";

        private static final String LABEL = "";

        private static final String JUMP_1_FROM = "1_from";
        private static final String JUMP_2_TO = "2_to";

        private static void upState(String action, ParamMap paramMap) {
            updateEvent(CATEGORY, action, LABEL, paramMap);
        }

        /**
         * For example, upJump(1, 3) sends "1" in slot 1 and "3" in slot 2.
         */
        public static void upJump(int from, int to) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, JUMP_1_FROM, String.valueOf(from));
            paramMap.put(2, JUMP_2_TO, String.valueOf(to));
            upState(JUMP_ACTION, paramMap);
        }

    }

    /**
     * Events for resume and pause, both under an empty label.
     */
    public static class Main {

        private static final String CATEGORY = "main";

        private static final String RESUME_ACTION = "resume";
        private static final String PAUSE_ACTION = "pause";

        private static final String LABEL = "";

        /**
         * Both actions use these keys: resume fills slot 1 only, and pause also fills slot 2 with
         * the state.
         */
        private static final String RESUME_1_DID = "1_did";
        private static final String RESUME_2_CURSTATE = "2_curstate";

        private static void upMain(String action, ParamMap paramMap) {
            updateEvent(CATEGORY, action, LABEL, paramMap);
        }

        /**
         * did and state are put in unchanged as slots 1 and 2.
         */
        public static void upPause(String did, String state) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, RESUME_1_DID, did);
            paramMap.put(2, RESUME_2_CURSTATE, state);
            upMain(PAUSE_ACTION, paramMap);
        }

        public static void upResume(String did) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, RESUME_1_DID, did);
            upMain(RESUME_ACTION, paramMap);
        }

    }

    /**
     * Info events carry no parameters; each event is told apart only by its action and label.
     */
    public static class Info {

        private static final String CATEGORY = "info";

        private static final String VERSION_ACTION = "version";
        private static final String UPDATE_ACTION = "update";
        private static final String EXIT_ACTION = "exit";
        private static final String NEW_VERSION_ACTION = "new_version";
        private static final String NO_NEW_VERSION_ACTION = "no_new_version";
        private static final String INSTALL_ACTION = "install";

        /**
         * These labels are shared by the new_version and no_new_version actions.
         */
        private static final String ACCESS_LABEL = "access";
        private static final String CANCEL_LABEL = "cancel";
        private static final String CONFIRM_LABEL = "confirm";

        private static final String VERSION_CLOSE_LABEL = "close";
        private static final String VERSION_OPEN_LABEL = "open";

        private static void upInfo(String action, String label) {
            updateEvent(CATEGORY, action, label, null);
        }

        /**
         * A true isChecked gives the label "open" and a false one gives "close".
         */
        public static void upVersion(boolean isChecked) {
            upInfo(VERSION_ACTION, isChecked ? VERSION_OPEN_LABEL : VERSION_CLOSE_LABEL);
        }

        public static void upUpdate() {
            upInfo(UPDATE_ACTION, "");
        }

        public static void upExit() {
            upInfo(EXIT_ACTION, "");
        }

        /**
         * The private helpers fix the action, so the public methods only pick the label.
         */
        private static void upNewVersion(String label) {
            upInfo(NEW_VERSION_ACTION, label);
        }

        public static void upNewVersionAccess() {
            upNewVersion(ACCESS_LABEL);
        }

        public static void upNewVersionConfirm() {
            upNewVersion(CONFIRM_LABEL);
        }

        public static void upNewVersionCancel() {
            upNewVersion(CANCEL_LABEL);
        }

        private static void upNoNewVersion(String label) {
            upInfo(NO_NEW_VERSION_ACTION, label);
        }

        public static void upNoNewVersionAccess() {
            upNoNewVersion(ACCESS_LABEL);
        }

        public static void upNoNewVersionConfirm() {
            upNoNewVersion(CONFIRM_LABEL);
        }

        public static void upInstall() {
            upInfo(INSTALL_ACTION, "");
        }

    }

    /**
     * Webview access reports the url in slot 1 under an empty label.
     */
    public static class Webview {

        private static final String CATEGORY = "webview";

        private static final String ACCESS_ACTION = "access";

        private static final String LABEL = "";

        private static final String ACCESS_1_URL = "1_url";

        private static void upWebview(String action, ParamMap paramMap) {
            updateEvent(CATEGORY, action, LABEL, paramMap);
        }

        public static void upAccess(String url) {
            ParamMap paramMap = new ParamMap();
            paramMap.put(1, ACCESS_1_URL, url);
            upWebview(ACCESS_ACTION, paramMap);
        }

    }

    /**
     * Notification clicks send no parameters and an empty label.
     */
    public static class Notification {

        private static final String CATEGORY = "notification";

        private static final String CLICK_ACTION = "click";

        private static final String LABEL = "";

        private static void upNotification(String action) {
            updateEvent(CATEGORY, action, LABEL, null);
        }

        public static void upClick() {
            upNotification(CLICK_ACTION);
        }

    }

}
