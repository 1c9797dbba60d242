/*
 * Holds one row of that table as plain fields with getters and setters. The full constructor sets
 * every field, id and time included. The short one fills nine descriptive fields and leaves id,
 * urlString, tkkRegx, tkFunction, tkKey, cookieKey and contentKey null and time 0, so such an
 * object has no id until one is set.
 */
package com.garmedor.translatelib.db;

/**
 * Entity of table "TRANSLATE_RESOURCE" (TranslateResourceDao): where and how one translation
 * engine is asked. The DAO's column order is the order of the full constructor.
 */
public class TranslateResource {
    /**
     * A Long, so a missing id can be told apart from a value; only setId or the full constructor
     * give it one.
     */
    private Long id;
    private String resource;
    private String requestURL;
    private String requestApi;
    private String urlString;
    private String fromeKey;
    private String toKey;
    private String wordKey;
    private String rule;
    private String parameters;
    /**
     * tkkRegx, tkFunction and tkKey share their names with RulesBean's tkk_regx, tk_function and
     * tk_key; only the full constructor or their setters fill them.
     */
    private String tkkRegx;
    private String tkFunction;
    private String tkKey;
    private String cookieKey;
    private String resolutionRule;
    private String contentKey;
    /**
     * A primitive, so it cannot be null and stays 0 unless the full constructor or setTime sets
     * it.
     */
    private long time;

    /**
     * The parameter order must match the DAO's columns; swapping two String parameters would still
     * compile but would store the values in the wrong columns.
     */
    public TranslateResource(Long id, String resource, String requestURL, String requestApi, String urlString,
            String fromeKey, String toKey, String wordKey, String rule, String parameters, String tkkRegx,
            String tkFunction, String tkKey, String cookieKey, String resolutionRule, String contentKey, long time) {
        this.id = id;
        this.resource = resource;
        this.requestURL = requestURL;
        this.requestApi = requestApi;
        this.urlString = urlString;
        this.fromeKey = fromeKey;
        this.toKey = toKey;
        this.wordKey = wordKey;
        this.rule = rule;
        this.parameters = parameters;
        this.tkkRegx = tkkRegx;
        this.tkFunction = tkFunction;
        this.tkKey = tkKey;
        this.cookieKey = cookieKey;
        this.resolutionRule = resolutionRule;
        this.contentKey = contentKey;
        this.time = time;
    }

    /**
     * The parameters come in a different order from the fields: parameters is fourth, ahead of
     * fromeKey, toKey, wordKey and rule, and resolutionRule is last. Every argument is a String,
     * so the compiler would not catch a mix-up.
     */
    public TranslateResource(String resource, String requestURL, String requestApi, String parameters,
            String fromeKey, String toKey, String wordKey, String rule, String resolutionRule) {
        this.resource = resource;
        this.requestURL = requestURL;
        this.requestApi = requestApi;
        this.parameters = parameters;
        this.fromeKey = fromeKey;
        this.toKey = toKey;
        this.wordKey = wordKey;
        this.rule = rule;
        this.resolutionRule = resolutionRule;
    }

    public Long getId() {
        return id;
    }

    /**
     * Setting null here leaves the object without an id again, like one made by the short
     * constructor.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getRequestURL() {
        return requestURL;
    }

    public void setRequestURL(String requestURL) {
        this.requestURL = requestURL;
    }

    public String getRequestApi() {
        return requestApi;
    }

    public void setRequestApi(String requestApi) {
        this.requestApi = requestApi;
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

    public String getFromeKey() {
        return fromeKey;
    }

    public void setFromeKey(String fromeKey) {
        this.fromeKey = fromeKey;
    }

    public String getToKey() {
        return toKey;
    }

    public void setToKey(String toKey) {
        this.toKey = toKey;
    }

    public String getWordKey() {
        return wordKey;
    }

    public void setWordKey(String wordKey) {
        this.wordKey = wordKey;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public String getParameters() {
        return parameters;
    }

    public void setParameters(String parameters) {
        this.parameters = parameters;
    }

    public String getTkkRegx() {
        return tkkRegx;
    }

    public void setTkkRegx(String tkkRegx) {
        this.tkkRegx = tkkRegx;
    }

    public String getTkFunction() {
        return tkFunction;
    }

    public void setTkFunction(String tkFunction) {
        this.tkFunction = tkFunction;
    }

    public String getTkKey() {
        return tkKey;
    }

    public void setTkKey(String tkKey) {
        this.tkKey = tkKey;
    }

    public String getCookieKey() {
        return cookieKey;
    }

    public void setCookieKey(String cookieKey) {
        this.cookieKey = cookieKey;
    }

    public String getResolutionRule() {
        return resolutionRule;
    }

    public void setResolutionRule(String resolutionRule) {
        this.resolutionRule = resolutionRule;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public long getTime() {
        return time;
    }

    /**
     * The value is not checked, so zero or negative times are kept as given.
     */
    public void setTime(long time) {
        this.time = time;
    }
}
