/*
 * Declares login and registration callbacks, each taking its data and returning a boolean.
 */
package com.caltevo.util;

import java.util.HashMap;

public interface OnLoginListener {

    /**
     * 用户登陆
     */
    public boolean onLogin(String loginStatus, HashMap<String, Object> list);
    public boolean onRegister(UserInfo userInfo);
}
