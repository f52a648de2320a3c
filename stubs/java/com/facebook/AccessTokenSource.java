// Stand-in for the Facebook SDK's AccessTokenSource (a parameter type of the AccessToken constructor).
package com.facebook;

public enum AccessTokenSource {
    WEB_VIEW
}
