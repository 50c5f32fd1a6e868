/*
 * Four int constants, 2000 to 2003, serving as distinct status codes.
 */
package com.dorrevik;

public interface CallbackStatus {
    int SUCCESS = 2000;
    int FAIL = 2001;
    int CANCEL = 2002;
    int SWITCH_ACCOUNT_AND_RESTART = 2003;
}
