package com.caltevo.util;

/**
 * A user registered through a third-party login (the parameter of OnLoginListener.onRegister).
 */
public class UserInfo {
}
