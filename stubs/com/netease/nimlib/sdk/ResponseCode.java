// Stand-in for NetEase's IM SDK: result codes of requests.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    int RES_SUCCESS = 200;
    /** Wrong account or token. */
    int RES_EUIDPASS = 302;
    /** Not allowed: not a member of the team, or muted in it. */
    int RES_FORBIDDEN = 403;
    /** No such account or team. */
    int RES_ENONEXIST = 404;
    /** Not logged in. */
    int RES_UNLOGIN = 408;
    int RES_EXCEPTION = 1000;
}
