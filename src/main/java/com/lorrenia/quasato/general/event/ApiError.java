/*
 * Carries an API error as an id, a message and a flagged state, all set by the constructor, plus
 * public code, title and description fields that are assigned separately. The check methods
 * compare code, which stays 0 until it is assigned, so each of them returns false until then.
 */
package com.lorrenia.quasato.general.event;

/**
 * Wrapper class for api error
 */
public class ApiError {
    public int code;
    public String title;
    public String description;
    private boolean flagged;
    private String message;
    public long id;

    public ApiError(long id, String message, boolean flagged) {
        this.message = message;
        this.flagged = flagged;
        this.id = id;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 429 is the HTTP status for too many requests.
     */
    public boolean isRateLimited() {
        return code == 429;
    }

    public boolean isError6007(){return code == 6007;}

    public boolean isError6006(){return code == 6006;}
}
